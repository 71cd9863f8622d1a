// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMVoiceMessageBody:
// a voice recording attachment and its length in seconds, kept as given.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private int length;

    public EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile);
        this.length = duration;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
