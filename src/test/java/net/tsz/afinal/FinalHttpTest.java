/*
 * Tests FinalHttp against a MockWebServer whose address setUp makes the app's base URL. Each
 * request gets a Recorder as its callback, and await() pumps the main looper until success or
 * failure arrives. The test then checks the recorded request (method, path, Content-Type, body)
 * and the order and thread of the callbacks. The cases are a JSON post, postGYH adding the
 * signed-in doctor, a form-encoded doctor-circle call, an HTTP 500 and a refused connection.
 */
package net.tsz.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.DoctorAPI;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {

    private MockWebServer server;

    /** Records the callbacks, in order, and whether each ran on the main thread. */
    private static class Recorder<T> extends AjaxCallBack<T> {
        final List<String> calls = new ArrayList<String>();
        /**
         * Starts true and is ANDed on every callback, so one call off the main thread leaves it
         * false for good.
         */
        boolean onMain = true;
        Throwable error;
        /**
         * Set only by success or failure, never by onStart, so await() keeps waiting past the
         * start.
         */
        boolean done;

        private void note(String call) {
            calls.add(call);
            // On a thread without a looper myLooper() is null, and that also counts as off the
            // main thread.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onStart() {
            note("start");
        }

        @Override
        public void onSuccess(T t) {
            note("success:" + t);
            done = true;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            note("failure:" + errorNo + ":" + strMsg);
            error = t;
            done = true;
        }

        /**
         * Up to 500 rounds of 10 ms, about 5 seconds. Callbacks posted to the main looper wait
         * until idle() runs them here from the test thread, so sleeping alone would never see
         * done.
         */
        Recorder<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void postSendsJsonBodyAndDeliversAnswerOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"KYMONEY\":\"12.50\"}}"));
        AjaxParams params = new AjaxParams();
        // puts takes the whole JSON text as the request body, not separate fields.
        params.puts(new JSONObject().put("OPERATE_TYPE", "21016").put("UID", "7").put("ROLE", "0").toString());

        Recorder<String> cb = new Recorder<String>();
        new FinalHttp().post(CommonUrl.NET_URL, params, cb);
        cb.await();

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/net", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals("21016", sent.getString("OPERATE_TYPE"));
        assertEquals("7", sent.getString("UID"));
        // Exactly two calls: start, then success with the reply's raw text.
        assertEquals("[start, success:{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"KYMONEY\":\"12.50\"}}]",
                cb.calls.toString());
        assertTrue(cb.onMain);
    }

    @Test
    public void postGYHSendsTheJsonWithTheLoggedInDoctor() throws Exception {
        // Stored first because the JSON passed to postGYH carries only OPERATE_TYPE, so UID and
        // TOKEN must come from these preferences.
        DPApplication.getInstance().preferences.setUserId("42");
        DPApplication.getInstance().preferences.setToken("tok");
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"qd_flag\":0}}"));

        Recorder<Object> cb = new Recorder<Object>();
        new FinalHttp().postGYH(new JSONObject().put("OPERATE_TYPE", "40041"), cb);
        cb.await();

        RecordedRequest request = server.takeRequest();
        assertEquals("/gyh", request.getPath());
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals("40041", sent.getString("OPERATE_TYPE"));
        assertEquals("42", sent.getString("UID"));
        assertEquals("tok", sent.getString("TOKEN"));
        // Index 1 is the call after start.
        assertEquals("success:{\"code\":\"0\",\"data\":{\"qd_flag\":0}}", cb.calls.get(1));
        assertTrue(cb.onMain);
    }

    @Test
    public void doctorCircleRequestIsAFormWithItsSignature() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));

        Recorder<Object> cb = new Recorder<Object>();
        // The distinct values show the mapping: userid 12, touserid 34, sign md5, bind 12340560
        // and dynamicid 56, while the two "0" arguments fill type and praisetype.
        DoctorAPI.praiseAPI("0", "12", "34", "0", "md5", "12340560", "56", cb);
        cb.await();

        RecordedRequest request = server.takeRequest();
        assertEquals("/doctor_circle", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Compared as one string, so the field order and the leading a and m values matter.
        assertEquals("a=dcPraise&m=praise_add&bind=12340560&sign=md5&type=0&userid=12&touserid=34"
                + "&praisetype=0&dynamicid=56", request.getBody().readUtf8());
    }

    @Test
    public void httpErrorReachesOnFailureWithItsStatus() throws Exception {
        // The failure must carry the status as errorNo and the body as strMsg, giving
        // failure:500:server down.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("server down"));

        Recorder<String> cb = new Recorder<String>();
        new FinalHttp().postGYH(new JSONObject().put("OPERATE_TYPE", "40041"), cb);
        cb.await();

        assertEquals("[start, failure:500:server down]", cb.calls.toString());
        assertTrue(cb.onMain);
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        // Shut down before the call so that the request gets no HTTP answer at all.
        server.shutdown();

        Recorder<String> cb = new Recorder<String>();
        new FinalHttp().get(CommonUrl.UpdataUrl, cb);
        cb.await();

        // errorNo 0 stands for no HTTP status, and the cause reaches onFailure as an IOException.
        assertTrue(cb.calls.get(1).startsWith("failure:0:"));
        assertTrue(cb.error instanceof java.io.IOException);
        assertTrue(cb.onMain);
    }
}
