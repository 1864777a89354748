/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK. The served io.hyphenate:hyphenate-chat:3.9.2 AAR
 * loads its native library (libhyphenate, built for Android only) as soon as EMClient is used, and
 * Robolectric cannot load it. This is a small in-process replacement: the chat manager. A message
 * sent while a user is logged in is handed, on the main thread, to the message listeners registered
 * in this process; nothing is sent while nobody is logged in.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void sendMessage(final EMMessage message) {
        if (client.getCurrentUser() == null) {
            return;
        }
        final List<EMMessageListener> receivers;
        synchronized (listeners) {
            receivers = new ArrayList<>(listeners);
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
            if (!listeners.contains(listener)) {
                listeners.add(listener);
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
