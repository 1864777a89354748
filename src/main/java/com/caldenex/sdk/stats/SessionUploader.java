package com.caldenex.sdk.stats;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 会话上报: records the page session through SessionReporter; when a page ends, the records that
 * wait are sent, one batch after the other, on the SDK's send thread.
 */
final class SessionUploader {

    private final SessionReporter reporter = new SessionReporter();

    void reportPageSession(Context context, boolean isEnd, String pageName, String exInfo,
                           long currentTime, SharedPreferences prefs) {
        reporter.reportPageSession(context, isEnd, pageName, exInfo, currentTime, prefs);
        if (isEnd) {
            ArrayList<String> batches = SessionPrefs.closeHistory(context);
            if (!batches.isEmpty()) {
                MobileAgent.mSendDataThreadPool.execute(new StatsTask(context, batches, 16));
            }
        }
    }
}
