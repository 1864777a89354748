/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK. The served io.hyphenate:hyphenate-chat:3.9.2 AAR
 * loads its native library (libhyphenate, built for Android only) as soon as EMClient is used, and
 * Robolectric cannot load it. This is a small in-process replacement: the group manager.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    /** Groups live only in this process's memory, so there is nothing stored to load. */
    public void loadAllGroups() {
    }
}
