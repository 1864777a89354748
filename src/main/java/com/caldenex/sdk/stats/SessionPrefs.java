package com.caldenex.sdk.stats;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 会话数据存储. The SDK's values live in the SharedPreferences "caldenex_stats"; the current
 * session's operation record is kept there under "session_data". Records waiting for upload are
 * files in the folder caldenex_stats of the app's files: the session records, one per line, in
 * batches "history_<millis>" (a batch is closed when a page ends and its upload starts), the
 * cached events ("events", JSON) and the error records ("errors", one per line).
 */
final class SessionPrefs {

    static final String EVENTS_FILE = "events";
    static final String ERRORS_FILE = "errors";
    private static final String HISTORY_PREFIX = "history_";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The file last loaded for upload, which a successful upload removes. */
    static String clearedValue;

    private final SessionUploader uploader = new SessionUploader();

    /** The store keeps no Context of its own: every call passes the one to use. */
    SessionPrefs(Context context) {
    }

    static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().getSharedPreferences("caldenex_stats",
                Context.MODE_PRIVATE);
    }

    static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    /**
     * A screen shows (onResume2): starts a session or goes on with the current one (see
     * MobileAgent.recordSession), and events from now on are recorded on this page.
     */
    void onPageState(Context context, long time, String page) {
        MobileAgent.recordSession(context, "", time, DataFormatter.formatPageName(page));
        getPrefs(context).edit().putString("startPage", page).commit();
    }

    /**
     * A screen goes (onPause2): the session's end time is kept, for the next start to tell whether
     * the session goes on, and the page's end is reported, which starts the upload.
     */
    void onPauseEnd(Context context, long time, String page) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putLong("end_millis", time).commit();
        uploader.reportPageSession(context, true, page, null, time, prefs);
    }

    /** Ends the started page now. */
    void onPause(Context context) {
        onPauseEnd(context, System.currentTimeMillis(),
                getPrefs(context).getString("startPage", ""));
    }

    static void saveSession(Context context, String session) {
        getPrefs(context).edit().putString("session_data", session).commit();
    }

    static void saveOperationRecord(Context context, String record) {
        saveSession(context, record);
    }

    /** Adds a record to the open batch of records waiting for upload. */
    static synchronized void saveSessionRecord(Context context, String record) {
        SharedPreferences prefs = getPrefs(context);
        String batch = prefs.getString("history_batch", null);
        if (batch == null) {
            long millis = System.currentTimeMillis();
            while (new File(dir(context), HISTORY_PREFIX + millis).exists()) {
                millis++;
            }
            batch = HISTORY_PREFIX + millis;
            prefs.edit().putString("history_batch", batch).commit();
        }
        write(new File(dir(context), batch), record + "\n", true);
    }

    /** Closes the open batch and returns the names of all batches waiting, oldest first. */
    static synchronized ArrayList<String> closeHistory(Context context) {
        getPrefs(context).edit().remove("history_batch").commit();
        ArrayList<String> names = new ArrayList<>();
        String[] files = dir(context).list();
        if (files != null) {
            Arrays.sort(files);
            for (String name : files) {
                if (name.startsWith(HISTORY_PREFIX)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    static void saveEventCache(Context context, JSONObject events) {
        write(new File(dir(context), EVENTS_FILE), events.toString(), false);
    }

    static synchronized void saveErrorRecord(Context context, String record) {
        write(new File(dir(context), ERRORS_FILE), record + "\n", true);
    }

    static String getErrorHistoryFileName(Context context) {
        return new File(dir(context), ERRORS_FILE).exists() ? ERRORS_FILE : null;
    }

    static synchronized void removeHistoryFile(Context context, String name) {
        if (name != null) {
            new File(dir(context), name).delete();
        }
    }

    /**
     * Makes sessionId the current session; the one before becomes "last_sessid". The first time,
     * the date of the app's first load is kept too.
     */
    static void saveSessionId(String sessionId, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_sessid", prefs.getString("sessionid", sessionId));
        editor.putString("sessionid", sessionId);
        if (!prefs.contains("firstdate")) {
            editor.putString("firstdate", DataFormatter.currentDateTime());
        }
        editor.commit();
    }

    static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "caldenex_stats");
        dir.mkdirs();
        return dir;
    }

    /** The file's text, or null when it doesn't exist or can't be read. */
    static synchronized String read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File file, String text, boolean append) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(UTF8));
        } catch (IOException e) {
            // this record is lost; the records after it are still written
        }
    }
}
