// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMChatManager, which no
// registry here serves. The in-process chat service: sending stores the message in the sender's
// conversation with the receiver and a copy in the receiver's conversation with the sender, reports
// SUCCESS through the message's status callback and hands the copy to the message listeners
// registered for the receiver, all on the main thread. Unread counts, read marks, recall, deletion
// and attachment downloads work on that store. Conversations are those of the current user.
package com.hyphenate.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves chat for the logged-in user entirely inside the process through ChatServer, not over a
 * network as the SDK does. Every call starts from client.getCurrentUser(), so with nobody logged
 * in, lookups give null, false, an empty map or zero, and sending, acking and recalling fail with
 * USER_NOT_LOGIN. sendMessage checks and stores the message. On the main thread, deliver then
 * copies it into the receiver's conversation, marks it SUCCESS and calls the receiver's listeners.
 * Read acks and recalls change both users' stores in the same way. downloadAttachment reads an
 * attachment's URL on its own thread into a per-user directory.
 */
public class EMChatManager {
    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    // ---- listeners ----

    /** The listener receives what is sent to the user logged in now (or to the next one to log in). */
    public void addMessageListener(EMMessageListener listener) {
        if (listener != null) {
            ChatServer.addListener(client.getCurrentUser(), listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        if (listener != null) {
            ChatServer.removeListener(listener);
        }
    }

    // ---- conversations ----

    /** Loads the current user's conversations; each shows only its newest message until more are loaded. */
    public void loadAllConversations() {
        String me = client.getCurrentUser();
        if (me == null) {
            return;
        }
        synchronized (ChatServer.LOCK) {
            for (EMConversation conversation : ChatServer.store(me).values()) {
                conversation.resetLoaded();
            }
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        String me = client.getCurrentUser();
        if (me == null) {
            return new LinkedHashMap<>();
        }
        synchronized (ChatServer.LOCK) {
            return new LinkedHashMap<>(ChatServer.store(me));
        }
    }

    /** The current user's conversation with that peer, or null when there is none. */
    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        String me = client.getCurrentUser();
        if (me == null || TextUtils.isEmpty(id)) {
            return null;
        }
        return ChatServer.conversation(me, id, createIfNotExists);
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        String me = client.getCurrentUser();
        if (me == null || username == null) {
            return false;
        }
        synchronized (ChatServer.LOCK) {
            EMConversation removed = ChatServer.store(me).remove(username);
            if (removed != null && deleteMessages) {
                removed.clearAllMessages();
            }
            return removed != null;
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public EMMessage getMessage(String messageId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(messageId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    // ---- sending ----

    public void sendMessage(final EMMessage message) {
        if (message == null) {
            return;
        }
        final String me = client.getCurrentUser();
        String problem = null;
        int code = EMError.EM_NO_ERROR;
        if (me == null) {
            code = EMError.USER_NOT_LOGIN;
            problem = "not logged in";
        } else if (TextUtils.isEmpty(message.getTo())) {
            code = EMError.MESSAGE_INVALID;
            problem = "message has no receiver";
        } else if (message.getBody() instanceof EMFileMessageBody && !prepareAttachment((EMFileMessageBody) message.getBody())) {
            code = EMError.FILE_NOT_FOUND;
            problem = "attachment not found";
        }
        if (me != null) {
            message.setFrom(me);
        }
        message.setDirection(EMMessage.Direct.SEND);
        message.setUnread(false);
        if (problem != null) {
            message.setStatus(EMMessage.Status.FAIL);
            final int errorCode = code;
            final String description = problem;
            ChatServer.postMain(new Runnable() {
                @Override
                public void run() {
                    EMCallBack callback = message.getMessageStatusCallback();
                    if (callback != null) {
                        callback.onError(errorCode, description);
                    }
                }
            });
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            ChatServer.conversation(me, message.getTo(), true).store(message);
        }
        ChatServer.postMain(new Runnable() {
            @Override
            public void run() {
                deliver(message, me);
            }
        });
    }

    /** The "upload": an attachment with no remote URL is offered at its local file's URI. */
    private static boolean prepareAttachment(EMFileMessageBody body) {
        String local = body.getLocalUrl();
        boolean localExists = !TextUtils.isEmpty(local) && new File(local).exists();
        if (TextUtils.isEmpty(body.getRemoteUrl())) {
            if (!localExists) {
                return false;
            }
            // Unlike the SDK, nothing is uploaded: the remote URL becomes the local file's file:
            // URI, which downloadAttachment can later read through URLConnection.
            body.setRemoteUrl(Uri.fromFile(new File(local)).toString());
        }
        if (body instanceof EMVideoMessageBody) {
            EMVideoMessageBody video = (EMVideoMessageBody) body;
            if (TextUtils.isEmpty(video.getThumbnailUrl()) && !TextUtils.isEmpty(video.getLocalThumb())
                    && new File(video.getLocalThumb()).exists()) {
                video.setThumbnailUrl(Uri.fromFile(new File(video.getLocalThumb())).toString());
            }
        } else if (body instanceof EMImageMessageBody) {
            EMImageMessageBody image = (EMImageMessageBody) body;
            if (TextUtils.isEmpty(image.getThumbnailUrl())) {
                String thumb = image.thumbnailLocalPath();
                image.setThumbnailUrl(!TextUtils.isEmpty(thumb) && new File(thumb).exists()
                        ? Uri.fromFile(new File(thumb)).toString() : body.getRemoteUrl());
            }
        }
        return true;
    }

    private void deliver(EMMessage message, String sender) {
        String receiver = message.getTo();
        EMMessage copy = message.copyForReceiver();
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null && message.getBody() instanceof EMFileMessageBody) {
            // Progress is reported only once, at 100 with an empty status, rather than step by
            // step as a real upload would report it.
            callback.onProgress(100, "");
        }
        if (message.getType() != EMMessage.Type.CMD) {
            ChatServer.conversation(receiver, sender, true).store(copy);
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
        List<EMMessage> received = Collections.singletonList(copy);
        for (EMMessageListener listener : ChatServer.listeners(receiver)) {
            if (message.getType() == EMMessage.Type.CMD) {
                listener.onCmdMessageReceived(received);
            } else {
                listener.onMessageReceived(received);
            }
        }
    }

    // ---- read state, recall ----

    /** Tells the sender that the current user has read that message: it becomes acked on the sender's side. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMConversation senderSide = ChatServer.conversation(to, me, false);
        final EMMessage original = senderSide == null ? null : senderSide.getMessage(messageId, false);
        EMConversation mine = ChatServer.conversation(me, to, false);
        EMMessage own = mine == null ? null : mine.getMessage(messageId, false);
        if (own != null) {
            own.setAcked(true);
        }
        if (original == null) {
            return;
        }
        original.setAcked(true);
        final List<EMMessageListener> listeners = ChatServer.listeners(to);
        ChatServer.postMain(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    listener.onMessageRead(Collections.singletonList(original));
                }
            }
        });
    }

    public void setVoiceMessageListened(EMMessage message) {
        if (message != null) {
            message.setListened(true);
        }
    }

    /**
     * Takes back a message the current user sent: it leaves both sides' conversations and the
     * receiver's listeners get onMessageRecalled.
     */
    public void recallMessage(EMMessage message) throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        if (message == null || message.direct() != EMMessage.Direct.SEND || !me.equals(message.getFrom())) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "only a message the current user sent can be recalled");
        }
        if (message.status() != EMMessage.Status.SUCCESS) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "the message was not sent");
        }
        final String receiver = message.getTo();
        EMMessage receiverCopy;
        synchronized (ChatServer.LOCK) {
            EMConversation mine = ChatServer.conversation(me, receiver, false);
            if (mine != null) {
                mine.removeMessage(message.getMsgId());
            }
            EMConversation theirs = ChatServer.conversation(receiver, me, false);
            receiverCopy = theirs == null ? null : theirs.getMessage(message.getMsgId(), false);
            if (theirs != null) {
                theirs.removeMessage(message.getMsgId());
            }
        }
        final EMMessage recalled = receiverCopy != null ? receiverCopy : message;
        ChatServer.postMain(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : ChatServer.listeners(receiver)) {
                    listener.onMessageRecalled(Collections.singletonList(recalled));
                }
            }
        });
    }

    // ---- attachments ----

    /**
     * Fetches the attachment of a message into a local file (on a worker thread) unless its local
     * file is already there; the message's status callback reports the outcome and the body's
     * localUrl points at the file.
     */
    public void downloadAttachment(final EMMessage message) {
        if (message == null) {
            return;
        }
        final EMCallBack callback = message.getMessageStatusCallback();
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.MESSAGE_INVALID, "message has no attachment");
            }
            return;
        }
        final EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        final String owner = client.getCurrentUser();
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        message.setStatus(EMMessage.Status.INPROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String local = body.getLocalUrl();
                    if (TextUtils.isEmpty(local) || !new File(local).isFile() || new File(local).length() == 0) {
                        if (TextUtils.isEmpty(body.getRemoteUrl())) {
                            throw new IOException("no remote URL");
                        }
                        File target = targetFile(owner, message, body);
                        fetch(body.getRemoteUrl(), target);
                        body.setLocalUrl(target.getAbsolutePath());
                        body.setFileLength(target.length());
                    }
                    body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
                    message.setStatus(EMMessage.Status.SUCCESS);
                    if (callback != null) {
                        callback.onProgress(100, "");
                        callback.onSuccess();
                    }
                } catch (IOException | RuntimeException e) {
                    body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
                    message.setStatus(EMMessage.Status.FAIL);
                    if (callback != null) {
                        callback.onError(EMError.FILE_DOWNLOAD_FAILED, String.valueOf(e.getMessage()));
                    }
                }
            }
        }, "EMChatManager-download").start();
    }

    private File targetFile(String owner, EMMessage message, EMFileMessageBody body) {
        Context context = client.getContext();
        // Without a Context, the stub falls back to the java.io.tmpdir directory instead of app
        // storage.
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(new File(base, "hyphenate"), owner == null ? "_" : owner);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = base;
        }
        String name = body.getFileName();
        if (TextUtils.isEmpty(name)) {
            String path = Uri.parse(body.getRemoteUrl()).getLastPathSegment();
            name = TextUtils.isEmpty(path) ? "attachment" : path;
        }
        return new File(dir, message.getMsgId() + "_" + name);
    }

    private static void fetch(String url, File target) throws IOException {
        File partial = new File(target.getPath() + ".part");
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        InputStream in = connection.getInputStream();
        try {
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!partial.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }
}
