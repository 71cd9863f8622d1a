// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMMessageBody, the base
// of every message body. The in-process service copies a body when it hands a message to the peer,
// so each side may change its own copy (e.g. the receiver's localUrl after a download).
package com.hyphenate.chat;

public abstract class EMMessageBody implements Cloneable {

    EMMessageBody copy() {
        try {
            return (EMMessageBody) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
