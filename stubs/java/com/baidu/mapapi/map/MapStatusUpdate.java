// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdate: a change of map status,
// applied with BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
