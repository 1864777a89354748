package net.taldatec.wet.liverdoctor_d;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's servers in a test: a MockWebServer that answers a JSON request by its OPERATE_TYPE
 * and any other request by its path. For the full addresses written in the screens (hosts ending
 * in .example, which src/test/resources/hosts points at this machine) it listens on the URL's
 * port, with a certificate for that host when the URL is https.
 */
public final class OpServer {

    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new HashMap<String, String>();

    private OpServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String key = request.getPath();
                try {
                    key = new JSONObject(request.getBody().clone().readUtf8()).optString("OPERATE_TYPE", key);
                } catch (JSONException notJson) {
                    // a form post: answered by its path
                }
                String body = answers.get(key);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
    }

    /** On a free port; point CommonUrl at it with server.url("/"). */
    public static OpServer local() throws IOException {
        OpServer s = new OpServer();
        s.server.start();
        return s;
    }

    /** At http://host/ (port 80). */
    public static OpServer http() throws IOException {
        OpServer s = new OpServer();
        s.server.start(80);
        return s;
    }

    /** At https://host/ (port 443), with a certificate for host that this JVM trusts. */
    public static OpServer https(String host) throws IOException {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        OpServer s = new OpServer();
        s.server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        s.server.start(443);
        return s;
    }

    /** Answers the requests with this OPERATE_TYPE (or this path) with the JSON. */
    public OpServer answer(String opOrPath, String json) {
        answers.put(opOrPath, json);
        return this;
    }

    /** The next request that reached the server. */
    public RecordedRequest take() throws InterruptedException {
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue("no request reached the server", r != null);
        return r;
    }

    /** The JSON body of the next request. */
    public JSONObject takeJson() throws Exception {
        return new JSONObject(take().getBody().readUtf8());
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Runs the main thread's posted work until the condition holds (the answers come back there). */
    public static void until(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for the screen");
    }

    public interface Condition {
        boolean holds();
    }
}
