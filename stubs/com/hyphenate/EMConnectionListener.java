/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK. The served io.hyphenate:hyphenate-chat:3.9.2 AAR
 * loads its native library (libhyphenate, built for Android only) as soon as EMClient is used, and
 * Robolectric cannot load it. This is a small in-process replacement: told when the client connects
 * (login) and disconnects (logout).
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
