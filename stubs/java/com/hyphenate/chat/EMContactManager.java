// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMContactManager. The
// in-process chat service keeps no contact roster (the app's friends live on its backend), so no
// contact change is ever reported.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
    }

    public void removeContactListener(EMContactListener listener) {
    }
}
