package com.caldenex.sdk.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据格式化: names and values as they are written into the records, whose fields are separated
 * by "~", "|", "#" and ",". Encoding keeps letters, digits and "._-*" as they are, so a plain page
 * name such as "StartActivity" stays the same.
 */
final class DataFormatter {

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String formatPageName(String pageName) {
        return encode(pageName.trim());
    }

    /** "yyyy-MM-dd HH:mm:ss": the date and the time, separated by one space. */
    static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The parameters as "{key=value,key=value}", each name and value encoded. */
    static String formatParams(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (sb.length() > 1) {
                sb.append(",");
            }
            sb.append(encode(String.valueOf(entry.getKey())));
            sb.append("=");
            sb.append(encode(String.valueOf(entry.getValue())));
        }
        return sb.append("}").toString();
    }

    /** The members of a JSON object as strings; malformed JSON gives an empty map. */
    static HashMap<String, String> toMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject doc = new JSONObject(json);
            for (Iterator<String> it = doc.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, doc.getString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    /**
     * An event with parameters ("ekv") as cacheEventData stores it: its id, time and page (the
     * started page, or the Context's class name when none), and each parameter as a member.
     */
    static JSONObject toEventJson(Map<?, ?> params, String eventId, SharedPreferences prefs,
                                  Context context) {
        String page = prefs.getString("startPage", "");
        try {
            JSONObject info = new JSONObject();
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                info.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            info.put("sdkData_type", "ekv");
            info.put("datetime", String.valueOf(System.currentTimeMillis()));
            info.put("eventid", eventId);
            info.put("pageName", TextUtils.isEmpty(page) ? context.getClass().getName() : page);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
