// Stand-in for the Baidu Location SDK class com.baidu.location.BDAbstractLocationListener, which no
// registry here serves. LocationClient calls onReceiveLocation on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
