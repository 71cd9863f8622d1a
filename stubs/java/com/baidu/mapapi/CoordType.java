// Stand-in for the Baidu Map SDK enum com.baidu.mapapi.CoordType: the coordinate system the map
// takes LatLng values in.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
