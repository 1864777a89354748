/*
 * Checks the favourites screen against MeServer. The collection list request goes out as a form
 * post to /consulting. Its rows show the collection time and open the article page with id, url
 * and title. A refusal's msg appears as a toast. Each test gets its own MeServer, started before
 * and stopped after.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.InfoDetailActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My favourites (from the Me tab): the collected articles, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class MyConlectActivityTest {

    private MeServer server;

    @Before
    public void setUp() throws Exception {
        // MeServer logs in doctor 7 and points the app's base URL at itself, so it must exist
        // before any screen is built.
        server = new MeServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void collectedArticlesOpenTheirPage() throws Exception {
        // MeServer turns these single quotes into double ones before answering.
        server.answer("/consulting", "{'code':'0','list':[{'id':'91','title':'乙肝指南更新','url':'http://news.example/91',"
                + "'image':'http://img.example/91.jpg','collectiontime':'2017-05-02'}]}");
        MyConlectActivity favourites = Robolectric.buildActivity(MyConlectActivity.class).setup().get();
        final ListView list = favourites.findViewById(R.id.lv_conlect);
        // until idles the main looper in 10 ms steps, at most 500 times, until the row appears.
        until(() -> list.getAdapter().getCount() == 1);
        // form reads fields of the first post to /consulting; the expected string joins c, a and
        // userid.
        assertEquals("collection list 7", server.form("/consulting", 0, "c") + " "
                + server.form("/consulting", 0, "a") + " " + server.form("/consulting", 0, "userid"));
        // sign is the MD5 of user id 7 followed by DPApplication.md5Key.
        assertEquals(MD5Util.MD5("7" + DPApplication.md5Key), server.form("/consulting", 0, "sign"));
        assertEquals("2017-05-02", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_time)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent article = shadowOf(favourites).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("91 http://news.example/91 乙肝指南更新", article.getStringExtra("ids") + " "
                + article.getStringExtra("url") + " " + article.getStringExtra("title"));
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        // Code 2 with a msg is a refusal; the screen must show the msg itself.
        server.answer("/consulting", "{'code':'2','msg':'签名错误'}");
        Robolectric.buildActivity(MyConlectActivity.class).setup();
        until(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
