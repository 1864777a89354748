/*
 * Turns a page start or page end into two stored records: a session record and a page operation
 * record. It keeps the page start time in SharedPreferences and builds each record in the shared
 * MobileAgent.sessionBuffer. On the app's first start it hands the rest of the work to
 * StatsNetworkSender.recordPageEvent. Otherwise it first saves the earlier session's data, with
 * its duration, through SessionPrefs and then writes the new records itself. Nothing is stored
 * when the context is null or no "sessionid" is stored.
 */
package com.caldenex.sdk.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * 会话数据上报器
 */
final class SessionReporter {

    protected final void reportPageSession(Context context,
                                           boolean isEnd,
                                           String pageName,
                                           String exInfo,
                                           long currentTime,
                                           SharedPreferences prefs) {
        if (context == null) {
            return;
        }
        // A start call stores the current time as both start_millis and end_millis. An end call
        // replaces both with the stored values, or -1 when none were stored, so the duration below
        // is measured from the last start call.
        long startMillis = currentTime;
        long endMillis = currentTime;
        SharedPreferences.Editor editor;
        if (isEnd) {
            startMillis = prefs.getLong("start_millis", -1L);
            endMillis = prefs.getLong("end_millis", -1L);
        } else {
            editor = prefs.edit();
            editor.putLong("start_millis", startMillis);
            editor.putLong("end_millis", endMillis);
            editor.commit();
        }

        // The stored or default date must contain a space, because index [1] of the split is read;
        // a value without one throws ArrayIndexOutOfBoundsException.
        String firstAppLoadDate = prefs.getString(
                "firstdate", DataFormatter.currentDateTime());
        boolean isFirstStartApp = prefs.getBoolean(
                "firstStartApp", true);
        String userId = prefs.getString("userId", "");
        String userToken = prefs.getString("userType", "");

        // The buffer is shared through MobileAgent and is reset here. The header it receives has
        // the form "ui=<id>~ut=<type>~fs=<bool>~ti=<date> <time>~".
        MobileAgent.sessionBuffer.setLength(0);
        MobileAgent.sessionBuffer.append("ui="
                + userId);
        MobileAgent.sessionBuffer.append("~");
        MobileAgent.sessionBuffer.append("ut="
                + userToken);
        MobileAgent.sessionBuffer.append("~");
        MobileAgent.sessionBuffer.append("fs="
                + isFirstStartApp);
        MobileAgent.sessionBuffer.append("~");
        String appLoadDate = firstAppLoadDate.split(" ")[0];
        String appLoadTime = firstAppLoadDate.split(" ")[1];
        MobileAgent.sessionBuffer.append("ti="
                + appLoadDate + " " + appLoadTime);
        MobileAgent.sessionBuffer.append("~");

        String sessionid = prefs.getString("sessionid", "");
        // With no session id the method returns without saving anything, and the buffer still
        // holds the header just built.
        if (!TextUtils.isEmpty(sessionid)) {
            MobileAgent.sessionBuffer.append("si="
                    + sessionid);
            if (isFirstStartApp) {
                // recordPageEvent copies the buffer into its own session record before clearing
                // it, so the header built above is not lost.
                StatsNetworkSender.recordPageEvent(context, isEnd, currentTime, pageName, exInfo,
                        MobileAgent.sessionBuffer);
                return;
            } else {
                String oldSession = SessionIds.getCachedSessionData(context);
                if (!TextUtils.isEmpty(oldSession)) {
                    long sess_dur = prefs.getLong("sess_dur", -1L);
                    if (-1L != sess_dur) {
                        // Inserts the stored duration after the first "~". For example,
                        // "si=abc~ope=x" with sess_dur 500 gives preStr "si=abc~", remainder
                        // "~ope=x" and result "si=abc~dt=500~ope=x". With no "~", sepIndex is -1
                        // and "dt=500" is put in front of the whole string.
                        int sepIndex = oldSession
                                .indexOf("~");
                        String preStr = oldSession.substring(0,
                                sepIndex + 1);
                        oldSession = oldSession.substring(Math.max(sepIndex, 0));
                        oldSession = preStr + "dt="
                                + sess_dur
                                + oldSession;
                    }
                    SessionPrefs.saveSessionRecord(context, oldSession);
                } else {
                    String last_sessid = prefs.getString(
                            "last_sessid", "");

                    Log.i("PDM", "cachedData为null时----last_sessid=" + last_sessid);
                    // When there is no cached data and no earlier session id, the method returns
                    // before any new record is written.
                    if (TextUtils.isEmpty(last_sessid)) {
                        return;
                    }
                    long sess_dur = prefs.getLong(
                            "sess_dur", -1L);
                    Log.i("PDM", "cachedData为null时----sess_dur=" + sess_dur);
                    if (-1L != sess_dur) {
                        oldSession = "si="
                                + last_sessid
                                + "~"
                                + "dt="
                                + sess_dur
                                + "~"
                                + "ope=";
                        SessionPrefs.saveSessionRecord(context, oldSession);
                    }
                }

                String suffixData = SessionIds.getSuffixData(context);
                String prefixData = SessionIds.getPrefixData(context);
                StringBuilder sb = new StringBuilder();
                sb.append(suffixData);
                sb.append(prefixData);
                sb.append(MobileAgent.sessionBuffer);
                // The session record is suffix data, then prefix data, then the header, in that
                // order.
                SessionPrefs.saveSessionRecord(context, sb.toString());

                if (isEnd) {
                    if (TextUtils.isEmpty(pageName)) {
                        pageName = context.getClass().getSimpleName();
                    }
                    pageName = DataFormatter.formatPageName(pageName);
                }

                long endTime = currentTime;
                // On a start call startMillis equals currentTime, so the duration is 0. On an end
                // call with start_millis 10000 and currentTime 25000 it is 15000. When
                // start_millis is missing it is currentTime + 1.
                long sess_dur = endTime - startMillis;
                editor = prefs.edit();
                editor.putString("startPage", pageName);
                editor.commit();

                sb.setLength(0);
                MobileAgent.sessionBuffer.setLength(0);
                MobileAgent.sessionBuffer.append("si="
                        + sessionid);
                MobileAgent.sessionBuffer
                        .append("~");
                MobileAgent.sessionBuffer.append("ope=");

                // End records read "si=<id>~ope=|<dur>#<page>". Start records read
                // "si=<id>~ope=|#<page>#<dur>#<exInfo>".
                if (isEnd) {
                    MobileAgent.sessionBuffer.append("|");
                    MobileAgent.sessionBuffer.append(sess_dur);
                    MobileAgent.sessionBuffer.append("#");
                    MobileAgent.sessionBuffer.append(pageName);
                } else {
                    MobileAgent.sessionBuffer.append("|");
                    sb = MobileAgent.sessionBuffer.append("#");
                    MobileAgent.sessionBuffer.append(pageName);
                    MobileAgent.sessionBuffer.append("#");
                    MobileAgent.sessionBuffer.append(sess_dur);
                    MobileAgent.sessionBuffer.append("#");
                    MobileAgent.sessionBuffer.append(exInfo);
                }

                SessionPrefs.saveOperationRecord(context, MobileAgent.sessionBuffer.toString());
                MobileAgent.sessionBuffer.setLength(0);
            }
        } else {
            return;
        }
    }
}
