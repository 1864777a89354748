package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The server of the dossier and case screens' tests: answers each posted JSON request by its
 * OPERATE_TYPE (or "OPERATE_TYPE/TYPE" where set) and keeps what was sent; and the screens' taps.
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

    /** json may quote with ' for ". */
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
        fail("timed out");
    }

    /** Waits for n requests of op and the screen's handling of their answers; returns them all. */
    public List<JSONObject> await(String op, int n) throws Exception {
        waitFor(() -> sent(op).size() >= n);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return sent(op);
    }

    /** The n-th (from 1) request of op, waited for. */
    public JSONObject await1(String op, int n) throws Exception {
        return await(op, n).get(n - 1);
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    /** The texts of a view and its shown children, joined by "|". */
    public static String texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return TextUtils.join("|", found);
    }

    private static void collect(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    collect(child, found);
                }
            }
        }
    }

    public static String text(Activity ac, int id) {
        return texts(ac.findViewById(id));
    }

    /** The texts of one row of a list, as its adapter makes it. */
    public static String rowText(AdapterView<?> list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    public static void click(Activity ac, int id) {
        ac.findViewById(id).performClick();
    }

    /** Picks the first entry of the list dialog that is showing (ChooseInfoView). */
    public static void chooseFirst() {
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_info)).performItemClick(null, 0, 0);
    }

    /** Picks the day in the date dialog that is showing (DatePickerView); month from 0. */
    public static void pickDate(int year, int month, int day) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(year, month, day);
        picker.findViewById(R.id.tv_ok).performClick();
    }
}
