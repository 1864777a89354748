/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK. The served io.hyphenate:hyphenate-chat:3.9.2 AAR
 * loads its native library (libhyphenate, built for Android only) as soon as EMClient is used, and
 * Robolectric cannot load it. This is a small in-process replacement: the chat room manager: rooms
 * are joined and left by id, and only by a logged-in user.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.HashSet;
import java.util.Set;

public class EMChatRoomManager {

    private final EMClient client;
    private final Set<String> joined = new HashSet<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        if (client.getCurrentUser() == null) {
            callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        synchronized (joined) {
            joined.add(roomId);
        }
        callback.onSuccess(new EMChatRoom(roomId));
    }

    public void leaveChatRoom(String roomId) {
        synchronized (joined) {
            joined.remove(roomId);
        }
    }

    void leaveAll() {
        synchronized (joined) {
            joined.clear();
        }
    }
}
