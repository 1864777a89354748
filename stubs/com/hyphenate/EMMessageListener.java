/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK. The served io.hyphenate:hyphenate-chat:3.9.2 AAR
 * loads its native library (libhyphenate, built for Android only) as soon as EMClient is used, and
 * Robolectric cannot load it. This is a small in-process replacement: told of the messages sent in
 * this process.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
