// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMTextMessageBody:
// the text of a TXT message, kept as given.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
