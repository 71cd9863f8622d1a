// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMGroupManager. The
// in-process chat service has no groups: loading finds none, and no group change is ever reported.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

public class EMGroupManager {

    EMGroupManager() {
    }

    /** Loads the stored groups of the current user into memory; there are none. */
    public void loadAllGroups() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
    }
}
