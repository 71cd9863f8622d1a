// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMContactManager. The
// in-process chat service keeps no contact roster (the app's friends live on its backend): the
// contact listeners are kept but never called.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private final List<EMContactListener> listeners = new CopyOnWriteArrayList<>();

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeContactListener(EMContactListener listener) {
        listeners.remove(listener);
    }
}
