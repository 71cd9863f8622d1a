// Stand-in for the Hyphenate (Easemob) chat SDK 3.x class com.hyphenate.chat.EMClient, which no
// registry here serves (the real SDK is native code talking to Easemob's servers). It fronts an
// in-process chat service: login checks nothing beyond what the app passes (a user name and a
// password, both non-empty) and makes that name the current user; messages, conversations and
// listeners live in this process (see EMChatManager). Callbacks arrive on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile Context context;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Called once from the application's onCreate. A new application instance (as in a fresh test
     * run in the same JVM) starts from an empty service: nobody logged in, no conversations.
     */
    public void init(Context context, EMOptions options) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (ChatServer.LOCK) {
            if (this.context != null && this.context != app) {
                ChatServer.reset();
                currentUser = null;
            }
            this.context = app;
        }
    }

    Context getContext() {
        return context;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        final int error;
        final String description;
        synchronized (ChatServer.LOCK) {
            if (TextUtils.isEmpty(username)) {
                error = EMError.INVALID_USER_NAME;
                description = "invalid user name";
            } else if (TextUtils.isEmpty(password)) {
                error = EMError.INVALID_PASSWORD;
                description = "invalid password";
            } else if (currentUser != null && !currentUser.equals(username)) {
                error = EMError.USER_ALREADY_LOGIN;
                description = "another user is already logged in: " + currentUser;
            } else {
                error = EMError.EM_NO_ERROR;
                description = null;
                currentUser = username;
                ChatServer.bindUnbound(username);
            }
        }
        ChatServer.postMain(new Runnable() {
            @Override
            public void run() {
                if (error != EMError.EM_NO_ERROR) {
                    if (callback != null) {
                        callback.onError(error, description);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    /** Ends the session; the user's conversations stay in the service for the next login. */
    public int logout(boolean unbindToken) {
        currentUser = null;
        return EMError.EM_NO_ERROR;
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            ChatServer.postMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
