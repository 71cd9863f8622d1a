// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.EMError: the error codes
// the in-process chat service reports through EMCallBack.onError and HyphenateException.
package com.hyphenate;

public class EMError {
    public static final int EM_NO_ERROR = 0;
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int FILE_NOT_FOUND = 400;
    public static final int FILE_INVALID = 401;
    public static final int FILE_DOWNLOAD_FAILED = 402;
    public static final int MESSAGE_INVALID = 500;
}
