package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's HTTP client. Each request runs on a worker thread with HttpURLConnection; its callback
 * runs on the main thread: onStart, onLoading as the answer arrives, then onSuccess with the
 * answer's text (for AjaxCallBack&lt;String&gt; and AjaxCallBack&lt;Object&gt; alike) or
 * onFailure. A status of 300 or more is a failure with that status as errorNo; no answer at all
 * (refused connection, time-out) is a failure with errorNo 0.
 * <p>
 * Besides plain GET and POST it knows the app's back ends, whose addresses are in CommonUrl:
 * postGYH and postZFG send a JSON request (an OPERATE_TYPE and its fields) as the body, with the
 * logged-in doctor's UID and TOKEN added where the caller did not put them; postVoiceFile uploads
 * a voice recording.
 */
public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 30 * 1000;

    /** Connect and read time-out, in milliseconds. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        send(url, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send(url, params != null ? params : new AjaxParams(), callBack);
    }

    /** Sends a request to the GYH back end (CommonUrl.GYH_URL). */
    public <T> void postGYH(JSONObject json, AjaxCallBack<T> callBack) {
        post(CommonUrl.GYH_URL, jsonParams(json), callBack);
    }

    /** Sends a request to the live-broadcast back end (CommonUrl.ZFG_URL). */
    public <T> void postZFG(JSONObject json, AjaxCallBack<T> callBack) {
        post(CommonUrl.ZFG_URL, jsonParams(json), callBack);
    }

    /** Uploads a voice recording (CommonUrl.VOICE_URL) as the part "file", with uid and token. */
    public <T> void postVoiceFile(File file, AjaxCallBack<T> callBack) {
        AjaxParams params = new AjaxParams();
        DPApplication app = DPApplication.getInstance();
        if (app != null) {
            params.put("uid", app.preferences.getUserId());
            params.put("token", app.preferences.getToken());
        }
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            fail(callBack, e, 0, String.valueOf(e.getMessage()));
            return;
        }
        post(CommonUrl.VOICE_URL, params, callBack);
    }

    /** The request with the logged-in doctor's UID and TOKEN, unless it carries them already. */
    private static AjaxParams jsonParams(JSONObject json) {
        JSONObject body;
        try {
            body = new JSONObject(json.toString());
            DPApplication app = DPApplication.getInstance();
            if (app != null && !TextUtils.isEmpty(app.preferences.getUserId())) {
                if (!body.has("UID")) {
                    body.put("UID", app.preferences.getUserId());
                }
                if (!body.has("TOKEN")) {
                    body.put("TOKEN", app.preferences.getToken());
                }
            }
        } catch (JSONException e) {
            body = json;
        }
        AjaxParams params = new AjaxParams();
        params.puts(body.toString());
        return params;
    }

    private <T> void send(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(url, params, callBack);
            }
        });
    }

    private <T> void request(String url, AjaxParams params, final AjaxCallBack<T> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (params != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                OutputStream out = conn.getOutputStream();
                try {
                    params.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            String charset = charset(conn.getContentType());
            if (status >= 300) {
                InputStream err = conn.getErrorStream();
                String text = err != null ? read(err, -1, charset, null) : "";
                fail(callBack, new IOException("HTTP " + status + " " + conn.getResponseMessage()), status,
                        TextUtils.isEmpty(text) ? conn.getResponseMessage() : text);
                return;
            }
            final String text = read(conn.getInputStream(), conn.getContentLength(), charset, callBack);
            handler.post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    callBack.onSuccess((T) text);
                }
            });
        } catch (IOException e) {
            fail(callBack, e, 0, e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String read(InputStream in, final long count, String charset, final AjaxCallBack<?> progress)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
                if (progress != null) {
                    final long current = bytes.size();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onLoading(count, current);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
        return bytes.toString(charset);
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                return m.group(1).replace("\"", "");
            }
        }
        return "UTF-8";
    }

    private void fail(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }
}
