package com.caldenex.sdk.stats;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话标识与待发送数据: session ids, the sign, the fields that start a session record, and the
 * stored records read back for upload.
 */
final class SessionIds {

    /** The batch last read by readHistoryFiles, which a successful upload removes. */
    static String historyFileName;

    /** A new session id: the prefix, then 32 random hex digits. */
    static String createSessionId(String prefix, Context context) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    /** The MD5 of the text, as 32 lower-case hex digits. */
    static String makeSign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's fields of a session record: app id, channel and app version, each ending "~". */
    static String getPrefixData(Context context) {
        String version = "";
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return "ak=" + MobileAgent.APP_ID + "~"
                + "ch=" + (MobileAgent.channel == null ? "" : MobileAgent.channel) + "~"
                + "av=" + DataFormatter.encode(String.valueOf(version)) + "~";
    }

    /** The device's fields of a session record: model and system version, each ending "~". */
    static String getSuffixData(Context context) {
        return "dm=" + DataFormatter.encode(String.valueOf(Build.MODEL)) + "~"
                + "ov=" + DataFormatter.encode(String.valueOf(Build.VERSION.RELEASE)) + "~";
    }

    /** The current session's operation record, "" when there is none. */
    static String getSession(Context context) {
        return SessionPrefs.getPrefs(context).getString("session_data", "");
    }

    static String getCachedSessionData(Context context) {
        return getSession(context);
    }

    /** The cached events, or null when none are cached. */
    static JSONObject loadPendingEvents(Context context) {
        String json = SessionPrefs.read(new File(SessionPrefs.dir(context), SessionPrefs.EVENTS_FILE));
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The cached events to upload (old type); a successful upload removes them. */
    static JSONObject loadHistoryData(Context context) {
        SessionPrefs.clearedValue = SessionPrefs.EVENTS_FILE;
        return loadPendingEvents(context);
    }

    /**
     * The records of the first batch of the list that still exists, or null when none is left;
     * batches found gone are dropped from the list.
     */
    static String readHistoryFiles(Context context, ArrayList<?> historyFileNames) {
        while (!historyFileNames.isEmpty()) {
            String name = String.valueOf(historyFileNames.get(0));
            String records = SessionPrefs.read(new File(SessionPrefs.dir(context), name));
            if (records != null) {
                historyFileName = name;
                return records;
            }
            historyFileNames.remove(0);
        }
        return null;
    }

    /** The error records to upload, or null when there are none. */
    static String loadErrorHistory(Context context) {
        SessionPrefs.clearedValue = SessionPrefs.ERRORS_FILE;
        return SessionPrefs.read(new File(SessionPrefs.dir(context), SessionPrefs.ERRORS_FILE));
    }
}
