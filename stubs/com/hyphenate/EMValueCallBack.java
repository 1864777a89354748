/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK. The served io.hyphenate:hyphenate-chat:3.9.2 AAR
 * loads its native library (libhyphenate, built for Android only) as soon as EMClient is used, and
 * Robolectric cannot load it. This is a small in-process replacement: the result of a call that
 * gives a value.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
