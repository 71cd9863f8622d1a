// Stand-in for the Hyphenate (Easemob) chat SDK 3.x interface com.hyphenate.EMMessageListener.
// The in-process chat service (com.hyphenate.chat.EMChatManager) calls these on the main thread for
// the user the messages are for. Only onMessageReceived must be written; the others default to no-op.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    /** New chat messages for the user these listeners belong to. */
    void onMessageReceived(List<EMMessage> messages);

    /** Command messages (type CMD); they are delivered but never stored in a conversation. */
    default void onCmdMessageReceived(List<EMMessage> messages) {
    }

    /** The peer has read these messages sent by the listening user (see EMChatManager.ackMessageRead). */
    default void onMessageRead(List<EMMessage> messages) {
    }

    /** The sender recalled these messages; they are already gone from the conversation. */
    default void onMessageRecalled(List<EMMessage> messages) {
    }
}
