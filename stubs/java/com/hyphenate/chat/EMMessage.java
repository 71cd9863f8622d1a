// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMMessage, which no
// registry here serves. A message of the in-process chat service (see EMChatManager): sender,
// receiver, body, status, read/ack flags and extension attributes. status() and getStatus() both
// exist so Java calls and Kotlin property syntax (message.status = ...) work.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    private long localTime = msgTime;
    private EMMessageBody body;
    private volatile EMCallBack messageStatusCallback;
    private boolean unread;
    private boolean acked;
    private boolean delivered;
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

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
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

    public static EMMessage createFileSendMessage(String filePath, String username) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        return createSend(Type.FILE, new EMFileMessageBody(filePath), username);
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

    public long localTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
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

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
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

    public void setAttribute(String attribute, int value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, long value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, boolean value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, double value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, float value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, JSONObject value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, JSONArray value) {
        attributes.put(attribute, value);
    }

    /** All attributes, in the order they were set. */
    public Map<String, Object> ext() {
        return new LinkedHashMap<>(attributes);
    }

    private Object attribute(String attribute) throws HyphenateException {
        if (!attributes.containsKey(attribute)) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " not found");
        }
        return attributes.get(attribute);
    }

    public String getStringAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        return value == null ? null : value.toString();
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        try {
            return getStringAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public int getIntAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " is not an int");
        }
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        try {
            return getIntAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " is not a long");
        }
    }

    public long getLongAttribute(String attribute, long defaultValue) {
        try {
            return getLongAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public double getDoubleAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " is not a number");
        }
    }

    public double getDoubleAttribute(String attribute, double defaultValue) {
        try {
            return getDoubleAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.parseBoolean(text);
        }
        throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " is not a boolean");
    }

    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        try {
            return getBooleanAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public JSONObject getJSONObjectAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return new JSONObject(String.valueOf(value));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " is not a JSON object");
        }
    }

    public JSONArray getJSONArrayAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        try {
            return new JSONArray(String.valueOf(value));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "attribute " + attribute + " is not a JSON array");
        }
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
        copy.localTime = System.currentTimeMillis();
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
