/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK. The served io.hyphenate:hyphenate-chat:3.9.2 AAR
 * loads its native library (libhyphenate, built for Android only) as soon as EMClient is used, and
 * Robolectric cannot load it. This is a small in-process replacement: the chat manager. Each message
 * listener belongs to the user logged in when it was added. A message sent while a user is logged in
 * is handed, on the main thread, to the listeners of the other users, as an IM server does not
 * return a message to its sender; nothing is sent while nobody is logged in.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;
    private final Map<EMMessageListener, String> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void sendMessage(final EMMessage message) {
        String sender = client.getCurrentUser();
        if (sender == null) {
            return;
        }
        final List<EMMessageListener> receivers = new ArrayList<>();
        synchronized (listeners) {
            for (Map.Entry<EMMessageListener, String> listener : listeners.entrySet()) {
                if (!sender.equals(listener.getValue())) {
                    receivers.add(listener.getKey());
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : receivers) {
                    listener.onMessageReceived(new ArrayList<>(Collections.singletonList(message)));
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        synchronized (listeners) {
            if (!listeners.containsKey(listener)) {
                listeners.put(listener, client.getCurrentUser());
            }
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Conversations live only in this process's memory, so there is nothing stored to load. */
    public void loadAllConversations() {
    }
}
