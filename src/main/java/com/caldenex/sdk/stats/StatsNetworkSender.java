/*
 * Stores stats records and uploads stored history to collection URLs over HTTP POST.
 * recordPageEvent writes session and page operation records through SessionPrefs. cacheEventData
 * appends events to a pending JSON object and saves it with SessionPrefs.saveEventCache. Each send
 * method loops: it loads a batch through SessionIds, checks its preconditions, and posts the batch
 * with postJsonRequest when MobileAgent.isNewType is false or with postRequest when it is true. A
 * "SUCCESS" reply deletes the stored file and starts the next pass; any other reply ends the loop.
 * The static fields hold the loaded batch and the preferences between these calls.
 */
package com.caldenex.sdk.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据网络发送器
 */
final class StatsNetworkSender {
    private static String prefixData;
    private static String suffixData;
    private static SharedPreferences prefs;

    /**
     * Read once, when the class is initialised, so a later change to MobileAgent.tokenCollectUrl
     * is not seen here.
     */
    private static String uploadUrl = MobileAgent.tokenCollectUrl;

    /**
     * Each of these holds the last loaded batch or cached events. They are overwritten on every
     * pass of the send loops and on every cacheEventData call.
     */
    private static String errorPayload;
    private static String historyPayload;
    private static JSONObject historyData;
    private static String dataType;
    private static JSONObject pendingData;

    /**
     * Posts a form body "sessionid=..&sign=..&data=.." and returns the first line of the reply, or
     * null on any failure. Callers treat any value other than "SUCCESS" as a failure.
     */
    private static String postRequest(String params, String sessionId,
                                      String url) {
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            // If opening fails, con stays null; the write below then throws, and the Exception
            // handler returns null.
            con = openConnection2(url);
        } catch (IOException e) {
            Log.i("NM", "httpUrlConnection IOException e===" + e);
        }

        try {
            OutputStreamWriter out = new OutputStreamWriter(con
                    .getOutputStream(), "UTF-8");

            // The payload is URL-encoded first, and that text is then passed to PayloadEncoder
            // with the same key used for the other two fields.
            String paramStr = URLEncoder.encode(params, "UTF-8");

            StringBuilder paramSb = new StringBuilder();
            paramSb.append("sessionid");
            paramSb.append("=");
            paramSb.append(PayloadEncoder.encode(sessionId, "YOUR_ENCRYPT_KEY"));
            paramSb.append("&");
            paramSb.append("sign");
            paramSb.append("=");
            // The sign is computed from the fixed salt joined to the raw session id, not to its
            // encoded form.
            String sign = SessionIds.makeSign("YOUR_SIGN_SALT"
                    + sessionId);
            paramSb.append(PayloadEncoder.encode(sign, "YOUR_ENCRYPT_KEY"));
            paramSb.append("&");

            paramSb.append("data");
            paramSb.append("=");
            String data = PayloadEncoder.encode(paramStr, "YOUR_ENCRYPT_KEY");
            paramSb.append(data);

            out.write(paramSb.toString());
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.i("NM", "e==+++++=" + e);
            if (con != null) {
                con.disconnect();
            }
            return null;
        }
        // Only the first line of the reply is read. That is enough for the "SUCCESS" check the
        // send loops make.
        try {
            is = con.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is,
                    "utf-8"));
            return br.readLine();
        } catch (IOException e) {
            Log.i("NM", "IOException e===" + e);
        } finally {
            close(is, con);
        }

        return null;

    }

    /** Closes the reply stream and lets go of the connection; either may be null. */
    private static void close(InputStream is, HttpURLConnection con) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        if (con != null) {
            con.disconnect();
        }
    }

    /**
     * Builds the same form body as postRequest, but takes the payload from the JSON object's
     * toString.
     */
    private static String postJsonRequest(JSONObject params, String sessionId,
                                          String url) {
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            con = openConnection2(url);
            if (con != null)
                con.disconnect();
        } catch (IOException e) {

        }

        try {
            OutputStreamWriter out = new OutputStreamWriter(con
                    .getOutputStream(), "UTF-8");

            String paramStr = URLEncoder.encode(params.toString(), "UTF-8");
            StringBuilder paramSb = new StringBuilder();
            paramSb.append("sessionid");
            paramSb.append("=");
            paramSb.append(PayloadEncoder.encode(sessionId, "YOUR_ENCRYPT_KEY"));
            paramSb.append("&");
            paramSb.append("sign");
            paramSb.append("=");
            String sign = SessionIds.makeSign("YOUR_SIGN_SALT"
                    + sessionId);
            paramSb.append(PayloadEncoder.encode(sign, "YOUR_ENCRYPT_KEY"));

            // sessionid, sign and the encoded body are written
            paramSb.append("&");
            paramSb.append("data");
            paramSb.append("=");
            paramSb.append(PayloadEncoder.encode(paramStr, "YOUR_ENCRYPT_KEY"));
            Log.i("NM", paramSb.toString());
            out.write(paramSb.toString());
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.i("NM", "e==+++++=" + e);
            if (con != null) {
                con.disconnect();
            }
            return null;
        }
        try {
            is = con.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is,
                    "utf-8"));
            return br.readLine();
        } catch (IOException e) {
            Log.i("NM", "IOException e===" + e);
        } finally {
            close(is, con);
        }

        return null;
    }

    /**
     * 页面信息数据记录发送
     */
    static synchronized void recordPageEvent(Context context,
                                      boolean isEnd,
                                      long currentTime,
                                      String pageName,
                                      String exInfo,
                                      StringBuilder sessionBuffer) {
        // Static fields are written here, so the method is synchronized. The sessionBuffer
        // argument is MobileAgent.sessionBuffer as passed by SessionReporter.
        suffixData = SessionIds.getSuffixData(context);
        prefixData = SessionIds.getPrefixData(context);
        prefs = SessionPrefs.getPrefs(context);
        String sessionid = prefs.getString("sessionid", null);
        if (sessionid != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(suffixData);
            sb.append(prefixData);
            sb.append(sessionBuffer);
            String dateHour = sb.toString();
            SessionPrefs.saveSessionRecord(context, dateHour);

            sb.setLength(0);
            MobileAgent.sessionBuffer.setLength(0);
            StringBuilder sessionSb;
            MobileAgent.sessionBuffer.append("si="
                    + sessionid);
            MobileAgent.sessionBuffer
                    .append("~");
            MobileAgent.sessionBuffer.append("ope=");

            if (isEnd) {
                // An end with an empty page name returns after the session record is saved but
                // before any operation record. The shared buffer is left holding "si=<id>~ope=".
                if (TextUtils.isEmpty(pageName)) {
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("startPage", pageName);
                editor.commit();

                long endTime = currentTime;
                // With start_millis 2000 and currentTime 5000 the duration is 3000. A missing
                // start_millis (-1) gives currentTime + 1.
                long sess_dur = endTime
                        - prefs.getLong("start_millis", -1L);
                MobileAgent.sessionBuffer.append("|");
                MobileAgent.sessionBuffer.append(sess_dur);
                MobileAgent.sessionBuffer.append("#");
                pageName = DataFormatter.formatPageName(pageName);
                MobileAgent.sessionBuffer.append(pageName);
            } else {
                MobileAgent.sessionBuffer.append("|");
                // Start records take the form "|#<page>#<dur>#<exInfo>", while end records take
                // the form "|<dur>#<page>", the same layouts SessionReporter writes.
                sessionSb = MobileAgent.sessionBuffer.append("#");
                MobileAgent.sessionBuffer.append(pageName);
                MobileAgent.sessionBuffer.append("#");

                long sess_dur = currentTime
                        - prefs.getLong("start_millis", -1L);
                MobileAgent.sessionBuffer.append(sess_dur);
                MobileAgent.sessionBuffer.append("#");

                MobileAgent.sessionBuffer.append(exInfo);
            }
            SessionPrefs.saveOperationRecord(context, MobileAgent.sessionBuffer.toString());
            MobileAgent.sessionBuffer.setLength(0);
        } else {
            return;
        }
    }

    /**
     * 历史文件数据发送
     *
     * @param historyFileNames 历史文件名称
     */
    static void sendHistoryFiles(Context context, ArrayList historyFileNames) {
        // Nothing is sent without a stored session id. The loop repeats until nothing more loads,
        // a post fails, or a check fails.
        String sessionid = SessionPrefs.getPrefs(context).getString("sessionid", "");
        if (TextUtils.isEmpty(sessionid)) {
            return;
        }
        while (true) {
            if (!MobileAgent.isNewType) {
                historyData = SessionIds.loadHistoryData(context);
                if (historyData == null) {
                    return;
                }
            } else {
                // In new-type mode the payload is read from the named files. Otherwise the stored
                // JSON history is loaded and the file list is not read.
                historyPayload = SessionIds.readHistoryFiles(context, historyFileNames);
                if (historyPayload == null) {
                    return;
                }
            }

            // Without ACCESS_NETWORK_STATE the loop ends with nothing sent.
            if (context.getPackageManager().checkPermission(
                    "android.permission.ACCESS_NETWORK_STATE",
                    context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                // Leaving the loop here has the same effect as returning, since no code follows
                // it.
                break;
            } else if (!isNetworkAvailable(context)) {
                return;
            } else if (TextUtils.isEmpty(uploadUrl)) {
                return;
            } else {
                String resultCode;
                if (!MobileAgent.isNewType) {
                    resultCode = postJsonRequest(historyData, sessionid,
                            uploadUrl);
                } else {
                    resultCode = postRequest(historyPayload, sessionid,
                            uploadUrl);
                }
                Log.i("NM", "sendHistoryData resultCode===" + resultCode);
                // After a successful post the file named by SessionIds.historyFileName is deleted
                // and taken off the caller's list. The next pass then loads what remains.
                if ("SUCCESS".equals(resultCode)) {
                    SessionPrefs.removeHistoryFile(context,
                            SessionIds.historyFileName);
                    historyFileNames.remove(SessionIds.historyFileName);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * 事件数据缓存
     */
    static void cacheEventData(Context context, JSONObject sdkData) {
        // Events are kept per type in one JSON object: each of "launch", "ekv", "event" and
        // "errorlog" maps to an array of event objects, together with a "sessionid" entry. A
        // missing "sdkData_type" key makes getString throw, and the catch below drops the event
        // unsaved.
        pendingData = SessionIds.loadPendingEvents(context);
        String sessionid = SessionPrefs.getPrefs(context).getString("sessionid", null);
        try {

            dataType = sdkData.getString("sdkData_type");
            if (dataType != null) {
                if (sessionid == null) {
                    return;
                } else if ("launch".equals(dataType) || "ekv".equals(dataType)
                        || "event".equals(dataType)
                        || "errorlog".equals(dataType)) {
                    sdkData.remove("sdkData_type");
                    if (pendingData != null) {
                        // The first event of a type creates its array and stamps the session id.
                        // Later events of that type are appended to the existing array.
                        if (pendingData.isNull(dataType)) {
                            JSONArray sdkDataArray = new JSONArray();
                            if (dataType.equalsIgnoreCase("ekv")) {
                                sdkDataArray.put(sdkData);
                                pendingData.put(dataType, sdkDataArray);
                            } else {
                                sdkDataArray.put(sdkData);
                                pendingData.put(dataType, sdkDataArray);
                            }
                            pendingData.put("sessionid", sessionid);
                        } else {
                            if (dataType.equalsIgnoreCase("ekv")) {
                                pendingData.getJSONArray(dataType).put(sdkData);
                            } else {
                                pendingData.getJSONArray(dataType).put(sdkData);
                            }
                        }
                    } else {
                        pendingData = new JSONObject();
                        JSONArray sdkDataArray = new JSONArray();
                        if (dataType.equalsIgnoreCase("ekv")) {
                            sdkDataArray.put(sdkData);
                            pendingData.put(dataType, sdkDataArray);
                        } else {
                            sdkDataArray.put(sdkData);
                            pendingData.put(dataType, sdkDataArray);
                        }
                        pendingData.put("sessionid", sessionid);
                    }
                }
                // This also runs for types outside the four accepted ones; the cache is then saved
                // with whatever was loaded, which may be null.
                SessionPrefs.saveEventCache(context, pendingData);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Opens a POST connection for a form-encoded body, with 5-second connect and read timeouts. No
     * bytes are sent until the caller writes to the output stream.
     */
    private static HttpURLConnection openConnection2(String url) throws IOException {
        URL readUrl = new URL(url);
        HttpURLConnection con = (HttpURLConnection) readUrl
                .openConnection();
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        return con;
    }

    /**
     * Reports true when either the mobile or the wifi network is connected. Mobile is checked
     * first, and other network types are not consulted.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService("connectivity");
        if (conMgr == null) {
            return false;
        }

        // devices without a mobile or wifi radio return no info for that type
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Like isNetworkAvailable, but only the wifi network counts.
     */
    static boolean isWifiConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService("connectivity");
        if (conMgr == null) {
            return false;
        }

        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * 历史记录发送
     */
    static void sendStoredHistory(Context context) {
        // Same loop as sendHistoryFiles, but it works without a file list. In new-type mode
        // nothing is loaded here; the post uses whatever historyPayload the static field holds.
        String sessionid = SessionPrefs.getPrefs(context).getString("sessionid", "");
        if (TextUtils.isEmpty(sessionid)) {
            return;
        }
        while (true) {
            if (!MobileAgent.isNewType) {
                historyData = SessionIds.loadHistoryData(context);
                if (historyData == null) {
                    return;
                }
            }

            if (context.getPackageManager().checkPermission(
                    "android.permission.ACCESS_NETWORK_STATE",
                    context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                break;
            } else if (!isNetworkAvailable(context)) {
                return;
            } else if (TextUtils.isEmpty(uploadUrl)) {
                return;
            } else {
                String resultCode;
                if (!MobileAgent.isNewType) {
                    resultCode = postJsonRequest(historyData, sessionid,
                            uploadUrl);
                } else {
                    resultCode = postRequest(historyPayload, sessionid,
                            uploadUrl);
                }
                Log.i("NM", "sendHistoryData resultCode===" + resultCode);
                if ("SUCCESS".equals(resultCode)) {
                    // Deletes the file named by SessionPrefs.clearedValue and clears the payload
                    // field, so a later new-type pass posts null unless something has set the
                    // field again.
                    SessionPrefs.removeHistoryFile(context,
                            SessionPrefs.clearedValue);
                    historyPayload = null;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Uploads stored error history. Unlike the other send loops, it checks neither the network nor
     * the permission, only that the error URL is set.
     */
    static void sendErrorHistory(Context context) {
        String sessionid = SessionPrefs.getPrefs(context).getString("sessionid", "");
        if (TextUtils.isEmpty(sessionid)) {
            return;
        }
        while (true) {
            if (!MobileAgent.isNewType) {
                historyData = SessionIds.loadHistoryData(context);
                if (historyData == null) {
                    return;
                }
            } else {
                errorPayload = SessionIds.loadErrorHistory(context);
                if (errorPayload == null) {
                    return;
                }
            }

            if (TextUtils.isEmpty(MobileAgent.tokenErrorCollectUrl)) {
                return;
            } else {
                String resultCode = null;
                // Old-type JSON history goes to uploadUrl. New-type error payloads go to the error
                // URL, but only when MobileAgent.mSendDataThreadPool exists; otherwise resultCode
                // stays null and the loop ends.
                if (!MobileAgent.isNewType) {
                    resultCode = postJsonRequest(historyData, sessionid,
                            uploadUrl);
                } else if (MobileAgent.mSendDataThreadPool != null) {
                    resultCode = postRequest(errorPayload, sessionid,
                            MobileAgent.tokenErrorCollectUrl);
                }
                Log.i("NM", "sendErrHistoryData resultCode===" + resultCode);
                if ("SUCCESS".equals(resultCode)) {
                    SessionPrefs.removeHistoryFile(context,
                            SessionPrefs.clearedValue);
                } else {
                    return;
                }
            }
        }
    }
}
