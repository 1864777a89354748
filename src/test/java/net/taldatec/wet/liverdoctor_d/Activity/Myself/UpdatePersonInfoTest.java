/*
 * Calls UpdatePersonInfo.Update directly with a field name, a file path, a what code and a Handler
 * on the main looper. It checks that the file goes up as a multipart part and that the parsed
 * reply reaches the handler as a map under that what.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatePersonInfoTest {

    @Rule
    public final ProfileServer server = new ProfileServer();

    /** The photo goes up as the picture file; the server's answer reaches the caller's what. */
    @Test
    public void photoGoesUpAsItsFile() throws Exception {
        // A real file in the app's cache directory with known bytes, so the request body can be
        // searched for them.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        server.answer("{\"code\":\"0\",\"msg\":\"头像已更新\"}");
        // Replies are keyed by msg.what. The handler runs only when the main looper is idled,
        // which await does.
        final HashMap<Integer, Object> answers = new HashMap<Integer, Object>();

        UpdatePersonInfo.Update("photo", photo.getPath(), 400, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.put(msg.what, msg.obj);
            }
        });
        ProfileServer.await(() -> answers.containsKey(400));

        // msg.obj holds the reply's fields as a map, so code is read by key.
        assertEquals("0", ((HashMap<?, ?>) answers.get(400)).get("code"));
        // takeRequest returns the single recorded upload. Its part named photo carries the file
        // name taken from the path and the file's bytes, and a separate status part carries
        // update.
        String body = server.server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"photo\"; filename=\"head.jpg\""));
        assertTrue(body.contains("JPEGDATA"));
        assertTrue(body.contains("name=\"status\"\r\n\r\nupdate"));
    }
}
