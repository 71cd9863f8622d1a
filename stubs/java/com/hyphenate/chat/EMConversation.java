// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMConversation, which
// no registry here serves. One user's conversation with one peer in the in-process chat service:
// the stored messages (oldest first), unread counts, the ext field, and the "loaded into memory"
// window that getAllMessages shows and loadMoreMsgFromDB widens (older pages, oldest first).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;
    /** Every stored message, oldest first. */
    private final List<EMMessage> messages = new ArrayList<>();
    /** How many of the newest messages are loaded into memory (what getAllMessages returns). */
    private int loadedCount;
    private String extField = "";

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public String getExtField() {
        synchronized (ChatServer.LOCK) {
            return extField;
        }
    }

    public void setExtField(String ext) {
        synchronized (ChatServer.LOCK) {
            extField = ext == null ? "" : ext;
        }
    }

    /** Received messages not yet marked read. */
    public int getUnreadMsgCount() {
        synchronized (ChatServer.LOCK) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.direct() == EMMessage.Direct.RECEIVE && message.isUnread()) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (ChatServer.LOCK) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
        }
    }

    public int getAllMsgCount() {
        synchronized (ChatServer.LOCK) {
            return messages.size();
        }
    }

    /**
     * Up to pageSize stored messages older than startMsgId (the newest ones when startMsgId is null
     * or empty), oldest first; they join the loaded window.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (ChatServer.LOCK) {
            int end = messages.size();
            if (startMsgId != null && !startMsgId.isEmpty()) {
                end = indexOf(startMsgId);
                if (end < 0) {
                    return new ArrayList<>();
                }
            }
            int start = Math.max(0, end - Math.max(0, pageSize));
            loadedCount = Math.max(loadedCount, messages.size() - start);
            return new ArrayList<>(messages.subList(start, end));
        }
    }

    public EMMessage getLastMessage() {
        synchronized (ChatServer.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public EMMessage getLatestMessageFromOthers() {
        synchronized (ChatServer.LOCK) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) {
                    return messages.get(i);
                }
            }
            return null;
        }
    }

    public EMMessage getMessage(String messageId, boolean markAsRead) {
        synchronized (ChatServer.LOCK) {
            EMMessage message = find(messageId);
            if (message != null && markAsRead) {
                message.setUnread(false);
            }
            return message;
        }
    }

    public void removeMessage(String messageId) {
        synchronized (ChatServer.LOCK) {
            int index = indexOf(messageId);
            if (index >= 0) {
                if (index >= messages.size() - loadedCount) {
                    loadedCount--;
                }
                messages.remove(index);
            }
        }
    }

    public void clearAllMessages() {
        synchronized (ChatServer.LOCK) {
            messages.clear();
            loadedCount = 0;
        }
    }

    // ---- service internals ----

    /** Stores a message in time order; a new message is always loaded into memory. */
    void store(EMMessage message) {
        synchronized (ChatServer.LOCK) {
            if (find(message.getMsgId()) != null) {
                return;
            }
            int index = messages.size();
            while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
                index--;
            }
            messages.add(index, message);
            loadedCount = Math.min(messages.size(), Math.max(loadedCount, messages.size() - index));
        }
    }

    /** Back to what a fresh load shows: only the newest message in memory. */
    void resetLoaded() {
        synchronized (ChatServer.LOCK) {
            loadedCount = Math.min(1, messages.size());
        }
    }

    List<EMMessage> stored() {
        synchronized (ChatServer.LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(messages));
        }
    }

    private EMMessage find(String messageId) {
        int index = indexOf(messageId);
        return index < 0 ? null : messages.get(index);
    }

    private int indexOf(String messageId) {
        if (messageId == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(messages.get(i).getMsgId())) {
                return i;
            }
        }
        return -1;
    }
}
