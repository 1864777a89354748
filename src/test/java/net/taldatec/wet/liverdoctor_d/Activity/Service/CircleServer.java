package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's servers in the doctor-circle and friend tests (a JUnit rule), signed in as certified
 * doctor 7. A request is named by its operation: the OPERATE_TYPE of a JSON body, the "m" of a
 * circle form ("c.a" of an article form); it is answered as set (JSON quoted with ') and kept.
 */
public class CircleServer extends ExternalResource {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Throwable {
        ScreenTasks.setRunningTask();
        DPApplication.isGuest = false;
        DPApplication.getInstance().preferences.setUserId("7");
        DPApplication.getInstance().preferences.setStatus("1");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getBody().readUtf8());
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

    public CircleServer answer(String op, String json) {
        answers.put(op, json.replace('\'', '"'));
        return this;
    }

    private MockResponse answer(String body) {
        Map<String, String> fields = new HashMap<>();
        try {
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, json.get(key).toString());
                }
                fields.put("op", json.optString("OPERATE_TYPE"));
            } else {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                fields.put("op", fields.containsKey("m") ? fields.get("m") : fields.get("c") + "." + fields.get("a"));
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
        sent.add(fields);
        return new MockResponse().setBody(answers.getOrDefault(fields.get("op"), "{\"code\":\"1\"}"));
    }

    /** How many requests of this operation were sent. */
    public int count(String op) {
        int n = 0;
        for (Map<String, String> fields : sent) {
            n += op.equals(fields.get("op")) ? 1 : 0;
        }
        return n;
    }

    /** Values of the given keys in the last request of this operation, joined by spaces. */
    public String last(String op, String... keys) {
        Map<String, String> found = null;
        for (Map<String, String> fields : sent) {
            found = op.equals(fields.get("op")) ? fields : found;
        }
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(found.get(key));
        }
        return String.join(" ", values);
    }

    /** Runs the main looper until the condition holds (the answers arrive on other threads). */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
