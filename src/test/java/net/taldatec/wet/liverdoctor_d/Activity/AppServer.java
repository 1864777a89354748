package net.taldatec.wet.liverdoctor_d.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import com.hyphenate.chat.EMClient;

import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.tsz.afinal.FinalHttp;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's servers in the start, login and main-screen tests (a JUnit rule): the one CommonUrl
 * points at (GYH and NET posts) and, on 127.0.0.1 port 80, the hosts ending in .example that the
 * code names in full (the test hosts file sends them here). Each request is answered with the JSON
 * put for its OPERATE_TYPE, or 404; the bodies sent are kept in order, with the host they went to.
 * BaseActivity's running task is set; nobody is logged in.
 */
public class AppServer extends ExternalResource {
    private final MockWebServer server = new MockWebServer();
    private MockWebServer sites;
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    public final List<JSONObject> sent = new CopyOnWriteArrayList<JSONObject>();

    @Override
    protected void before() throws Throwable {
        ScreenTasks.setRunningTask();
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        };
        server.setDispatcher(dispatcher);
        server.start();
        // port 80 is shared with the other tests' servers of the .example hosts: wait for it a while
        for (int tries = 0; ; tries++) {
            sites = new MockWebServer();
            sites.setDispatcher(dispatcher);
            try {
                sites.start(InetAddress.getByName("127.0.0.1"), 80);
                break;
            } catch (BindException busy) {
                if (tries == 50) {
                    throw busy;
                }
                Thread.sleep(100);
            }
        }
        CommonUrl.setBaseUrl(server.url("/").toString());
    }

    @Override
    protected void after() {
        // The IM stand-in lives as long as the JVM: the main screen of this test hears no later one.
        if (MainActivity.ac != null) {
            EMClient.getInstance().chatManager().removeMessageListener(MainActivity.ac.msgListener);
        }
        try {
            try {
                server.shutdown();
            } finally {
                sites.shutdown();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public AppServer answer(String op, String json) {
        answers.put(op, json);
        return this;
    }

    private MockResponse answer(RecordedRequest request) {
        try {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            body.put("host", request.getHeader("Host"));
            sent.add(body);
            String answer = answers.get(body.optString("OPERATE_TYPE"));
            return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
        } catch (Exception e) {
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
    public static void settle() throws Exception {
        Field field = FinalHttp.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = executor.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }
}
