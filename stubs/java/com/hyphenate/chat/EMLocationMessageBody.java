// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMLocationMessageBody:
// a position (latitude, longitude) and its address text, kept as given.
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
    private String address;
    private double latitude;
    private double longitude;

    public EMLocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
