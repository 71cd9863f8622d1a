// Stand-in for the Hyphenate (Easemob) chat SDK 3.x interface com.hyphenate.EMConnectionListener.
// The in-process service reports onConnected after each successful login.
package com.hyphenate;

public interface EMConnectionListener {
    default void onConnected() {
    }

    /** errorCode is one of EMError (e.g. USER_LOGIN_ANOTHER_DEVICE, USER_REMOVED). */
    default void onDisconnected(int errorCode) {
    }
}
