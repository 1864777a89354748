/*
 * Drives MobileAgent's page and event calls and checks what a page end uploads: a form to
 * tokenCollect whose sessionid, sign and data values are hex text of AES ciphertext. The first
 * test decrypts them and checks the session id, the MD5 sign over the salt and session id, and the
 * record text. The second checks that a batch answered ERROR goes out again unchanged at the next
 * page end, ahead of the new batch.
 */
package com.caldenex.sdk.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upload address, http://stats.example/..., reaches this server through the test hosts file,
 * at 127.0.0.2, where the servers of the app's other hosts (127.0.0.1) don't see the uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileAgentTest {

    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.2"), 80);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pageViewAndEventAreUploadedWhenThePageEnds() throws Exception {
        server.enqueue(new MockResponse().setBody("SUCCESS"));
        MobileAgent.onResume2(context, "PageA");
        MobileAgent.onEvent2(context, "ev_share");
        MobileAgent.onPause2("PageA");

        // Waits up to ten seconds for the upload and returns null if none came, which then fails
        // at the next line.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/loginterface/app/v0.1/tokenCollect", request.getPath());
        Map<String, String> form = form(request);
        String sessionId = decrypt(form.get("sessionid"));
        assertTrue(sessionId.startsWith("sdkapp"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("YOUR_SIGN_SALT" + sessionId).getBytes("UTF-8"));
        // %032x keeps the leading zeros that BigInteger drops, so a digest starting with byte 0x0a
        // gives "0a..." and all 32 hex digits match.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), decrypt(form.get("sign")));
        String records = URLDecoder.decode(decrypt(form.get("data")), "UTF-8");
        // the session's header, then its operations: the page shown and the event on it
        assertTrue(records, records.contains("fs=true~"));
        // (?s) lets .* cross the record lines; the operation field must hold PageA, a number and
        // then ev_share, ended by a line break.
        assertTrue(records, records.matches("(?s).*si=" + sessionId + "~dt=\\d+~ope=\\|##0#PageA#\\d+#ev_share\n.*"));
    }

    @Test
    public void batchNotAcceptedIsSentAgainAtTheNextPageEnd() throws Exception {
        // The answers go out in order: ERROR for PageA's batch, then SUCCESS for the resent batch
        // and for PageB's.
        server.enqueue(new MockResponse().setBody("ERROR"));
        server.enqueue(new MockResponse().setBody("SUCCESS"));
        server.enqueue(new MockResponse().setBody("SUCCESS"));
        MobileAgent.onResume2(context, "PageA");
        MobileAgent.onPause2("PageA");
        String refused = form(server.takeRequest(10, TimeUnit.SECONDS)).get("data");

        MobileAgent.onResume2(context, "PageB");
        MobileAgent.onPause2("PageB");
        // Comparing ciphertext works because AES in ECB mode with one key turns the same text into
        // the same hex.
        assertEquals(refused, form(server.takeRequest(10, TimeUnit.SECONDS)).get("data"));
        String next = URLDecoder.decode(decrypt(form(server.takeRequest(10, TimeUnit.SECONDS)).get("data")), "UTF-8");
        assertTrue(next, next.contains("#PageB"));
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        // Each pair is split at its first '='; values stay URL-encoded, which leaves hex
        // untouched, and a repeated key keeps its last value.
        for (String pair : request.getBody().readUtf8().split("&")) {
            form.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return form;
    }

    private static String decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_ENCRYPT_KEY".getBytes("UTF-8"), "AES"));
        // The "10" prefix keeps leading zero bytes: "0001" alone parses to 1, one byte, while
        // "100001" gives 10 00 01, and offset 1 then skips the 10.
        byte[] bytes = new BigInteger("10" + hex, 16).toByteArray();
        return new String(cipher.doFinal(bytes, 1, bytes.length - 1), "UTF-8");
    }
}
