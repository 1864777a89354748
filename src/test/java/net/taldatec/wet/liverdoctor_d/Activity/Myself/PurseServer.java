package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's server for the purse tests: answers each request by its OPERATE_TYPE (or
 * OPERATE_TYPE/TYPE when such an answer is set) and keeps every JSON body it was sent. It also
 * gives the screens (BaseActivity) their running task.
 */
class PurseServer extends Dispatcher {
    final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();

    PurseServer() throws IOException {
        ScreenTasks.setRunningTask();
        server.setDispatcher(this);
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
    }

    /** The JSON may quote with ' for "; the answer sent has ". */
    PurseServer answer(String op, String json) {
        answers.put(op, json.replace('\'', '"'));
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            sent.add(body);
            String op = body.optString("OPERATE_TYPE");
            String answer = answers.get(op + "/" + body.optString("TYPE"));
            return new MockResponse().setBody(answer != null ? answer : answers.getOrDefault(op, "{}"));
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    /** The bodies sent so far for this operation, in order. */
    List<JSONObject> sent(String op) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject body : sent) {
            if (op.equals(body.optString("OPERATE_TYPE"))) {
                found.add(body);
            }
        }
        return found;
    }

    /** Values of the given keys in the index-th body sent for this operation, joined by spaces. */
    String fields(String op, int index, String... keys) {
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(values.length() == 0 ? "" : " ").append(sent(op).get(index).optString(key));
        }
        return values.toString();
    }

    /** Runs the main looper until the condition holds (the answers arrive on other threads). */
    static void until(BooleanSupplier condition) {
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

    void stop() throws IOException {
        server.shutdown();
    }
}
