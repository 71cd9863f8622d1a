// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.OverlayOptions: the description of an
// overlay that BaiduMap.addOverlay(s) turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
