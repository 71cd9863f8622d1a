// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMCmdMessageBody:
// a command action; CMD messages reach the peer's onCmdMessageReceived and are not stored.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;
    private Map<String, String> params = new HashMap<>();

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    @Override
    EMMessageBody copy() {
        EMCmdMessageBody copy = (EMCmdMessageBody) super.copy();
        copy.params = new HashMap<>(params);
        return copy;
    }
}
