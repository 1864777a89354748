package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;

import org.junit.rules.ExternalResource;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The doctor server of the profile screens' tests (a rule): a MockWebServer that the app's
 * addresses point at, a logged-in doctor (id 1001) and his profile as the form fetched it.
 */
final class ProfileServer extends ExternalResource {

    final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
        ScreenTasks.setRunningTask();
        DPApplication.getInstance().preferences.setUserId("1001");
        profile("{}");
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    ProfileServer profile(String reply) {
        DPApplication.perInfo = ResolveJson.R_personinfo(reply.startsWith("{\"code") ? reply
                : "{\"code\":\"0\",\"data\":" + reply + "}");
        return this;
    }

    ProfileServer answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
        return this;
    }

    /** The fields of the next form request. */
    Map<String, String> form() throws Exception {
        RecordedRequest request = server.takeRequest();
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    /** Runs the main thread's posted work until the condition holds (the answer came). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", condition.call());
    }
}
