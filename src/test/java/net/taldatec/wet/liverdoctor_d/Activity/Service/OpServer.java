package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's server in the screens' tests (a JUnit rule; GYH and NET posts alike): answers each
 * request with the JSON put for its OPERATE_TYPE and keeps the bodies it was sent, in order. A
 * form post counts its path (e.g. "/find_pwd") as its OPERATE_TYPE. Each
 * test begins with a certified doctor (id 42) logged in and BaseActivity's running task set.
 */
public class OpServer extends ExternalResource {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    public final List<JSONObject> sent = new CopyOnWriteArrayList<JSONObject>();

    @Override
    protected void before() throws Throwable {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("42");
        DPApplication.getInstance().preferences.setStatus("1");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public OpServer answer(String op, String json) {
        answers.put(op, json);
        return this;
    }

    private MockResponse answer(RecordedRequest request) {
        try {
            String text = request.getBody().readUtf8();
            JSONObject body;
            if (text.startsWith("{")) {
                body = new JSONObject(text);
            } else {
                // A form post: its fields, under the path it went to as its operation.
                body = new JSONObject().put("OPERATE_TYPE", request.getRequestUrl().encodedPath());
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    body.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            sent.add(body);
            String answer = answers.get(body.optString("OPERATE_TYPE"));
            return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
        } catch (JSONException | UnsupportedEncodingException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    /** The last body sent for an operation, or null. */
    public JSONObject last(String op) {
        JSONObject found = null;
        for (JSONObject body : sent) {
            if (op.equals(body.optString("OPERATE_TYPE"))) {
                found = body;
            }
        }
        return found;
    }

    public int count(String op) {
        int n = 0;
        for (JSONObject body : sent) {
            n += op.equals(body.optString("OPERATE_TYPE")) ? 1 : 0;
        }
        return n;
    }

    /** Runs the round trips under way, and those their answers start, to their end. */
    public void settle() throws Exception {
        Field field = FinalHttp.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = executor.getCompletedTaskCount() == executor.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }
}
