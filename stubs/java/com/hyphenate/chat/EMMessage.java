// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMMessage, which no
// registry here serves. A message of the in-process chat service (see EMChatManager): sender,
// receiver, body, status, read/ack flags and extension attributes. status() and getStatus() both
// exist so Java calls and Kotlin property syntax (message.status = ...) work.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

    private final Type type;
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private volatile Status status = Status.CREATE;
    private String msgId = String.valueOf(NEXT_ID.incrementAndGet());
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private volatile EMCallBack messageStatusCallback;
    private boolean unread;
    private boolean acked;
    private boolean listened;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    // ---- factories ----

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    private static EMMessage createSend(Type type, EMMessageBody body, String to) {
        EMMessage message = createSendMessage(type);
        message.body = body;
        message.to = to;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSend(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        EMImageMessageBody body = new EMImageMessageBody(new File(filePath));
        body.setSendOriginalImage(sendOriginalImage);
        return createSend(Type.IMAGE, body, username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        return createSend(Type.VOICE, new EMVoiceMessageBody(new File(filePath), timeLength), username);
    }

    public static EMMessage createVideoSendMessage(String videoFilePath, String imageThumbPath, int timeLength,
                                                   String username) {
        if (videoFilePath == null || !new File(videoFilePath).exists()) {
            return null;
        }
        EMVideoMessageBody body = new EMVideoMessageBody(videoFilePath, imageThumbPath, timeLength,
                new File(videoFilePath).length());
        return createSend(Type.VIDEO, body, username);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress,
                                                      String username) {
        return createSend(Type.LOCATION, new EMLocationMessageBody(locationAddress, latitude, longitude), username);
    }

    // ---- identity and routing ----

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getUserName() {
        return conversationId();
    }

    /** The peer of the conversation this message belongs to, seen from the side that holds it. */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    // ---- status ----

    public Status status() {
        return status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    // ---- attributes ----

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    /** All attributes, in the order they were set. */
    public Map<String, Object> ext() {
        return new LinkedHashMap<>(attributes);
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        if (!attributes.containsKey(attribute)) {
            return defaultValue;
        }
        Object value = attributes.get(attribute);
        return value == null ? null : value.toString();
    }

    // ---- service internals ----

    /** The copy the receiver's store gets: same id, time, body values and attributes, unread. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.chatType = chatType;
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body == null ? null : body.copy();
        if (copy.body instanceof EMFileMessageBody) {
            // The receiver has only the remote URL until it downloads the attachment.
            EMFileMessageBody file = (EMFileMessageBody) copy.body;
            file.setLocalUrl(null);
            file.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.PENDING);
            if (file instanceof EMVideoMessageBody) {
                ((EMVideoMessageBody) file).setLocalThumb(null);
            }
        }
        copy.status = Status.SUCCESS;
        copy.unread = true;
        copy.attributes.putAll(attributes);
        return copy;
    }

    @Override
    public String toString() {
        return "EMMessage{id=" + msgId + ", type=" + type + ", from=" + from + ", to=" + to + ", status=" + status
                + ", body=" + body + "}";
    }
}
