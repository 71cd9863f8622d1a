// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.Marker: an icon at a position, drawn with
// its bottom centre on the point; tapping its icon reaches the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        super(map);
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position != null) {
            this.position = position;
            map.invalidate();
        }
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            this.icon = icon;
            map.invalidate();
        }
    }
}
