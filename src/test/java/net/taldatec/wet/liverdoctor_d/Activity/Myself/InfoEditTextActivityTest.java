/*
 * Checks that the text editor, opened with type sign, refuses empty text without a request.
 * Otherwise it posts the text as the synopsis field and copies it into the in-memory profile
 * before closing.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoEditTextActivityTest {

    @Rule
    public final ProfileServer server = new ProfileServer();

    /** The résumé ("sign") is saved as the profile's synopsis; an empty one is refused. */
    @Test
    public void resumeIsSavedAsSynopsis() throws Exception {
        // One answer is queued, for the single save that reaches the server.
        server.answer("{\"code\":\"0\",\"msg\":\"\"}");
        InfoEditTextActivity screen = Robolectric.buildActivity(InfoEditTextActivity.class, new Intent()
                .putExtra("title", "个人简介").putExtra("type", "sign").putExtra("introduce", "")).setup().get();

        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_content)).setText("从事心内科临床工作二十年");
        screen.findViewById(R.id.tv_save).performClick();
        // The save completes asynchronously, so the test waits until the screen finishes instead
        // of asserting at once.
        ProfileServer.await(screen::isFinishing);
        assertEquals("从事心内科临床工作二十年", server.form().get("synopsis"));
        // The profile held in DPApplication.perInfo is updated too, not only the server's copy.
        assertEquals("从事心内科临床工作二十年", DPApplication.perInfo.getData().getSynopsis());
    }
}
