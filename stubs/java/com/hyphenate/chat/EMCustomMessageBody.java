// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMCustomMessageBody:
// a custom event name with string parameters, kept as given; stored like any chat message.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMCustomMessageBody extends EMMessageBody {
    private String event;
    private Map<String, String> params = new HashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    public String event() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    @Override
    EMMessageBody copy() {
        EMCustomMessageBody copy = (EMCustomMessageBody) super.copy();
        copy.params = new HashMap<>(params);
        return copy;
    }
}
