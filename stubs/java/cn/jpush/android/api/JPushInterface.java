// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush), which no reachable registry serves. There is
// no push server here: the alias calls are recorded in memory (the alias this device would be
// reached under) and logged, nothing is sent.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static String sAlias;

    private JPushInterface() {
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        Log.i(TAG, "setAlias sequence=" + sequence + " alias=" + alias + " (recorded, not sent)");
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias sequence=" + sequence + " alias=" + sAlias + " (recorded, not sent)");
        sAlias = null;
    }
}
