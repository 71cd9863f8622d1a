// Stand-in for the Baidu Map SDK class com.baidu.mapapi.SDKInitializer, which no registry here
// serves. The stand-in map needs no native library or key check; it keeps the context and the
// coordinate type the app sets.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static volatile Context context;
    private static volatile CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type == null ? CoordType.BD09LL : type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}
