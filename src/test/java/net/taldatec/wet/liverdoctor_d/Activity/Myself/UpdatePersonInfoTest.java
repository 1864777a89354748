package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatePersonInfoTest {

    private ProfileServer server;
    private final HashMap<Integer, HashMap<String, String>> answers = new HashMap<Integer, HashMap<String, String>>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            answers.put(msg.what, (HashMap<String, String>) msg.obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ProfileServer("{}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void await(final int what) throws Exception {
        ProfileServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return answers.containsKey(what);
            }
        });
    }

    /** The photo goes up as the picture file; the server's answer reaches the caller's what. */
    @Test
    public void photoGoesUpAsItsFile() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        server.answer("{\"code\":\"0\",\"msg\":\"头像已更新\"}");

        UpdatePersonInfo.Update("photo", photo.getPath(), 400, handler);
        await(400);

        assertEquals("0", answers.get(400).get("code"));
        String body = server.server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"photo\"; filename=\"head.jpg\""));
        assertTrue(body.contains("JPEGDATA"));
        assertTrue(body.contains("name=\"status\"\r\n\r\nupdate"));
    }

    /** No answer, or no picture, gives no code "0". */
    @Test
    public void failuresAreNoSuccess() throws Exception {
        UpdatePersonInfo.Update("photo", "/no/such/head.jpg", 1, handler);
        CommonUrl.setBaseUrl("http://127.0.0.1:1/");
        UpdatePersonInfo.Update("job", "主任医师", 2, handler);
        await(1);
        await(2);

        assertEquals("", answers.get(1).get("code"));
        assertEquals("", answers.get(2).get("code"));
        assertEquals("链接超时", answers.get(2).get("msg"));
        assertEquals(0, server.server.getRequestCount());
    }
}
