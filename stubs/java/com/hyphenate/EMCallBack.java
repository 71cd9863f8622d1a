// Stand-in for the Hyphenate (Easemob) chat SDK 3.x interface com.hyphenate.EMCallBack, which no
// registry here serves. Results of login, logout, sending and attachment downloads come back here.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
