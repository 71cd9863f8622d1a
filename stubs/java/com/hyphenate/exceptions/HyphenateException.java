// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.exceptions.HyphenateException,
// thrown by the in-process chat service (missing message attribute, recall of an unknown message...).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public HyphenateException(String description) {
        this(com.hyphenate.EMError.GENERAL_ERROR, description);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
