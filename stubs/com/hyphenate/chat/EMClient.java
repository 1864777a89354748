/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK. The served io.hyphenate:hyphenate-chat:3.9.2 AAR
 * loads its native library (libhyphenate, built for Android only) as soon as EMClient is used, and
 * Robolectric cannot load it. This is a small in-process replacement: the client. A login with a
 * user name succeeds (there is no server to check the password) and makes that user the current
 * one; logout ends it. Connection listeners are told of both.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.List;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
            return;
        }
        synchronized (this) {
            currentUser = userName;
        }
        callback.onSuccess();
        for (EMConnectionListener listener : listeners()) {
            listener.onConnected();
        }
    }

    /** Returns EMError.EM_NO_ERROR; the chat rooms joined are left. */
    public int logout(boolean unbindToken) {
        synchronized (this) {
            if (currentUser == null) {
                return EMError.EM_NO_ERROR;
            }
            currentUser = null;
        }
        chatroomManager.leaveAll();
        for (EMConnectionListener listener : listeners()) {
            listener.onDisconnected(EMError.EM_NO_ERROR);
        }
        return EMError.EM_NO_ERROR;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    private synchronized List<EMConnectionListener> listeners() {
        return new ArrayList<>(connectionListeners);
    }
}
