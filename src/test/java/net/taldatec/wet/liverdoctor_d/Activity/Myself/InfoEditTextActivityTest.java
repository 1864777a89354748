package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.Callable;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoEditTextActivityTest {

    private ProfileServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The résumé ("sign") is saved as the profile's synopsis; an empty one is refused. */
    @Test
    public void resumeIsSavedAsSynopsis() throws Exception {
        server = new ProfileServer("{\"synopsis\":\"旧简介\"}").answer("{\"code\":\"0\",\"msg\":\"\"}");
        final InfoEditTextActivity screen = Robolectric.buildActivity(InfoEditTextActivity.class, new Intent()
                .putExtra("title", "个人简介").putExtra("type", "sign").putExtra("introduce", "")).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.et_content);

        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        text.setText("从事心内科临床工作二十年");
        screen.findViewById(R.id.tv_save).performClick();
        ProfileServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("从事心内科临床工作二十年", server.form().get("synopsis"));
        assertEquals("从事心内科临床工作二十年", DPApplication.perInfo.getData().getSynopsis());
    }
}
