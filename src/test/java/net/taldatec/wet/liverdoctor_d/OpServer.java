package net.taldatec.wet.liverdoctor_d;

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

import org.json.JSONObject;

/**
 * The app's servers in a test: answers a JSON request by its OPERATE_TYPE, any other by its path.
 * For the .example hosts that the screens name (src/test/resources/hosts points them here) it
 * listens on the URL's port, with a certificate for the host that this JVM trusts when https.
 */
public final class OpServer extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new HashMap<String, String>();

    /** port 0: any free port (point CommonUrl at server.url("/")); 80: http; 443: https for host. */
    public OpServer(int port, String host) throws IOException {
        server.setDispatcher(this);
        if (port == 443) {
            HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
            HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                    .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        }
        server.start(port);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String body = answers.get(key(request));
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }

    /** A JSON request's OPERATE_TYPE, or else its path. */
    private static String key(RecordedRequest request) {
        try {
            return new JSONObject(request.getBody().clone().readUtf8()).optString("OPERATE_TYPE", request.getPath());
        } catch (Exception formPost) {
            return request.getPath();
        }
    }

    public OpServer answer(String opOrPath, String json) {
        answers.put(opOrPath, json);
        return this;
    }

    public int count() {
        return server.getRequestCount();
    }

    public RecordedRequest take() throws InterruptedException {
        return server.takeRequest(20, TimeUnit.SECONDS);
    }

    /** The next request's JSON; read from a copy, as dispatch may still be reading the body. */
    public JSONObject takeJson() throws Exception {
        return new JSONObject(take().getBody().clone().readUtf8());
    }

    /** The next request to this operation (or path), running the main thread's posted work while it waits. */
    public RecordedRequest next(String opOrPath) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest r = server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (r != null && opOrPath.equals(key(r))) {
                return r;
            }
        }
        throw new AssertionError("no request " + opOrPath);
    }

    /** The JSON of the next request to this operation. */
    public JSONObject nextJson(String op) throws Exception {
        return new JSONObject(next(op).getBody().clone().readUtf8());
    }

    /**
     * Runs the main thread's posted work (where the answers arrive) until the condition holds, for
     * up to 20 s: a busy machine may take seconds for a TLS handshake or an upload.
     */
    public static void until(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !condition.holds()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.holds()) {
            throw new AssertionError("timed out waiting for the screen");
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
