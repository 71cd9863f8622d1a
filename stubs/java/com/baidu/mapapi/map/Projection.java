// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.Projection: between positions and view
// pixels, in spherical Mercator around the map's target, at 2^(zoom-18) pixels per metre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double R = 6378137.0;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private static double mercX(double lng) {
        return R * Math.toRadians(lng);
    }

    private static double mercY(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    private double scale() {
        return Math.pow(2, map.getMapStatus().zoom - 18);
    }

    /**
     * Positions go through Mercator around the target only; the rotation and overlook that a Baidu
     * map status can carry are not taken into account here.
     */
    public Point toScreenLocation(LatLng position) {
        if (position == null) {
            return null;
        }
        LatLng target = map.getMapStatus().target;
        double scale = scale();
        double x = map.viewWidth() / 2.0 + (mercX(position.longitude) - mercX(target.longitude)) * scale;
        double y = map.viewHeight() / 2.0 - (mercY(position.latitude) - mercY(target.latitude)) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        LatLng target = map.getMapStatus().target;
        double scale = scale();
        double mx = mercX(target.longitude) + (point.x - map.viewWidth() / 2.0) / scale;
        double my = mercY(target.latitude) - (point.y - map.viewHeight() / 2.0) / scale;
        double lng = Math.toDegrees(mx / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(my / R)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
