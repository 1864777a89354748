package net.taldatec.wet.liverdoctor_d.newdrelation;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

/** What the tests of the home and Discover tabs and their screens share. */
public final class TabTests {

    /** A started server that the app's addresses point at. */
    public static MockWebServer serve() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        CommonUrl.setBaseUrl(server.url("/").toString());
        return server;
    }

    /** The JSON request that the server received next. */
    public static JSONObject sent(MockWebServer server) throws Exception {
        return new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
    }

    /** Runs the main thread's work until the check holds (answers arrive from a worker thread). */
    public static void await(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 500 && !check.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(check.call());
    }

    /** Hosts the fragment as MainActivity hosts its tabs: in a FragmentActivity. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
