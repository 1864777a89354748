package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's server for the Me tab's screens, with doctor 7 logged in: answers a JSON request by its
 * OPERATE_TYPE and a form post by its path ("/consulting"), and keeps what was sent. The answers may
 * quote with ' for ".
 */
public class MeServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<JSONObject> json = new CopyOnWriteArrayList<>();
    private final List<String> forms = new CopyOnWriteArrayList<>();

    public MeServer() throws IOException {
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("7");
        DPApplication.getInstance().preferences.setToken("tok");
        server.setDispatcher(this);
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
    }

    public MeServer answer(String key, String answer) {
        answers.put(key, answer.replace('\'', '"'));
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        String key;
        try {
            JSONObject sent = new JSONObject(body);
            json.add(sent);
            key = sent.optString("OPERATE_TYPE");
        } catch (JSONException e) {
            forms.add(request.getPath() + "?" + body);
            key = request.getPath();
        }
        return new MockResponse().setBody(answers.getOrDefault(key, "{}"));
    }

    /** The JSON bodies sent so far for this operation, in order. */
    public List<JSONObject> sent(String op) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject body : json) {
            if (op.equals(body.optString("OPERATE_TYPE"))) {
                found.add(body);
            }
        }
        return found;
    }

    /** A field of the index-th form posted to this path. */
    public String form(String path, int index, String field) {
        List<String> found = new ArrayList<>();
        for (String form : forms) {
            if (form.startsWith(path + "?")) {
                found.add(form);
            }
        }
        return Uri.parse("http://x/" + found.get(index)).getQueryParameter(field);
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

    public void stop() throws IOException {
        server.shutdown();
    }
}
