package net.taldatec.wet.liverdoctor_d.Activity.Live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The ZFG server of the live screens: answers each request by its OPERATE_TYPE (or
 * "OPERATE_TYPE/TYPE" when one is set for it), since the screens send several at once, and keeps
 * what they sent.
 */
public class LiveServer extends Dispatcher {

    final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<JSONObject> sent = new ArrayList<>();

    public LiveServer() throws IOException {
        server.setDispatcher(this);
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
    }

    public LiveServer answer(String operation, String json) {
        answers.put(operation, json);
        return this;
    }

    private volatile CountDownLatch held = new CountDownLatch(0);

    /** Keeps the answers back until release(), so that a screen can be left before its answer comes. */
    public LiveServer hold() {
        held = new CountDownLatch(1);
        return this;
    }

    public void release() {
        held.countDown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            synchronized (sent) {
                sent.add(body);
            }
            held.await(10, TimeUnit.SECONDS);
            String op = body.optString("OPERATE_TYPE");
            String json = answers.get(op + "/" + body.optString("TYPE"));
            if (json == null) {
                json = answers.get(op);
            }
            return new MockResponse().setBody(json != null ? json : "{\"code\":\"1\",\"msg\":\"no answer\"}");
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    /** The n-th (from 1) request of this operation, waiting for it. */
    public JSONObject await(final String operation, final int n) throws InterruptedException {
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return all(operation).size() >= n;
            }
        }, "request " + operation + " #" + n);
        return all(operation).get(n - 1);
    }

    /** Runs the main looper until the condition holds (an answer has reached the screen). */
    public static void until(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("never: " + what);
    }

    public List<JSONObject> all(String operation) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (sent) {
            for (JSONObject body : sent) {
                if (operation.equals(body.optString("OPERATE_TYPE"))) {
                    found.add(body);
                }
            }
        }
        return found;
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
