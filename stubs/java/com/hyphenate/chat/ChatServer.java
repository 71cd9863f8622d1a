// Part of the stand-in for the Hyphenate (Easemob) chat SDK 3.x (not a class of the real SDK): the
// in-process chat "server" behind EMClient. It keeps every user's conversations and the message
// listeners registered for each user, so one process can hold several users' sides of a chat.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatServer {
    static final Object LOCK = new Object();

    /** user -> (peer -> conversation) */
    private static final Map<String, Map<String, EMConversation>> STORES = new LinkedHashMap<>();
    /** user -> message listeners registered while that user was logged in */
    private static final Map<String, List<EMMessageListener>> LISTENERS = new LinkedHashMap<>();
    /** message listeners registered while nobody was logged in; the next login takes them */
    private static final List<EMMessageListener> UNBOUND = new ArrayList<>();

    private ChatServer() {
    }

    static void reset() {
        synchronized (LOCK) {
            STORES.clear();
            LISTENERS.clear();
            UNBOUND.clear();
        }
    }

    static Map<String, EMConversation> store(String user) {
        synchronized (LOCK) {
            Map<String, EMConversation> store = STORES.get(user);
            if (store == null) {
                store = new LinkedHashMap<>();
                STORES.put(user, store);
            }
            return store;
        }
    }

    static EMConversation conversation(String user, String peer, boolean create) {
        synchronized (LOCK) {
            Map<String, EMConversation> store = store(user);
            EMConversation conversation = store.get(peer);
            if (conversation == null && create) {
                conversation = new EMConversation(peer, EMConversation.EMConversationType.Chat);
                store.put(peer, conversation);
            }
            return conversation;
        }
    }

    static void addListener(String user, EMMessageListener listener) {
        synchronized (LOCK) {
            removeListener(listener);
            if (user == null) {
                UNBOUND.add(listener);
            } else {
                List<EMMessageListener> list = LISTENERS.get(user);
                if (list == null) {
                    list = new ArrayList<>();
                    LISTENERS.put(user, list);
                }
                list.add(listener);
            }
        }
    }

    static void removeListener(EMMessageListener listener) {
        synchronized (LOCK) {
            UNBOUND.remove(listener);
            for (List<EMMessageListener> list : LISTENERS.values()) {
                list.remove(listener);
            }
        }
    }

    /** At login the listeners registered while nobody was logged in become the user's. */
    static void bindUnbound(String user) {
        synchronized (LOCK) {
            List<EMMessageListener> pending = new ArrayList<>(UNBOUND);
            UNBOUND.clear();
            for (EMMessageListener listener : pending) {
                addListener(user, listener);
            }
        }
    }

    static List<EMMessageListener> listeners(String user) {
        synchronized (LOCK) {
            List<EMMessageListener> list = user == null ? null : LISTENERS.get(user);
            return list == null ? new ArrayList<EMMessageListener>() : new ArrayList<>(list);
        }
    }

    static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
