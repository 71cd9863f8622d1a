// Stand-in for the Baidu Location SDK class com.baidu.location.Address: the structured address of a
// fix, in public final fields as the SDK has them.
package com.baidu.location;

public class Address {
    public final String country;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;
    /** The whole address in one string. */
    public final String address;

    public Address(String country, String province, String city, String district, String street,
                   String streetNumber, String address) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.address = address;
    }
}
