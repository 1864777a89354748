package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's server for the dossier and case screens' tests: answers each posted JSON request by
 * its OPERATE_TYPE (or "OPERATE_TYPE/TYPE" where set) with the JSON set for it, and keeps what
 * was sent.
 */
public class OpServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();

    public OpServer() throws Exception {
        server.setDispatcher(this);
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
        DPApplication.getInstance().preferences.setUserId("3");
        DPApplication.getInstance().preferences.setToken("tok");
        ScreenTasks.setRunningTask();
    }

    public OpServer answer(String op, String json) {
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
            answer = answer == null ? answers.get(op) : answer;
            return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    /** The requests of this operation, in the order they came. */
    public List<JSONObject> sent(String op) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : sent) {
            if (op.equals(o.optString("OPERATE_TYPE"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** Runs the main thread's posted work until the condition holds. */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", false);
    }

    /** Waits for n requests of op and the screen's handling of their answers. */
    public List<JSONObject> await(final String op, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent(op).size() >= n;
            }
        });
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return sent(op);
    }

    /** The texts that a view and its shown children show, joined by "|". */
    public static String texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return android.text.TextUtils.join("|", found);
    }

    private static void collect(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    collect(group.getChildAt(i), found);
                }
            }
        }
    }

    /** The texts of one row of a list, as its adapter makes it. */
    public static String rowText(AdapterView<?> list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    public void stop() throws Exception {
        server.shutdown();
    }
}
