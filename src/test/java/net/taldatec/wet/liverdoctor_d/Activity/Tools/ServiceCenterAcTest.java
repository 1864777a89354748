/*
 * Drives the help centre screen against a local MeServer: the centre loads categories and
 * questions from operation 40096, a category opens ServiceListAc, which asks 40097 for its page,
 * and the feedback screen posts text to 40099. Each test gets a fresh server in setUp and stops it
 * in tearDown, so answers registered in one test do not reach another.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The help centre, a category's questions and the text feedback. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterAcTest {

    /**
     * Answers are registered on it before the request that needs them is sent.
     */
    private MeServer server;

    @Before
    public void setUp() throws Exception {
        server = new MeServer();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server lets the next test's setUp create its own.
        server.stop();
    }

    @Test
    public void helpCentreOpensCategoriesQuestionsAndFeedback() throws Exception {
        // The 40096 answer holds two categories, the second being the feedback one (s7), plus one
        // question; the 40097 answer serves the category page opened later.
        server.answer("40096", "{'code':'0','data':{'servicelist':[{'name':'账号','value':'s1','img':''},"
                + "{'name':'意见反馈','value':'s7','img':''}],'queslist':[{'id':'51','title':'如何认证'}]}}")
                .answer("40097", "{'code':'0','data':{'queslist':[{'id':'52','title':'忘记密码'}]}}");
        ServiceCenterAc center = Robolectric.buildActivity(ServiceCenterAc.class).setup().get();
        final WrapGridView grid = center.findViewById(R.id.gv_list);
        final ListView questions = center.findViewById(R.id.lv_list);
        // Loading is asynchronous, so the test waits until the grid shows both categories and the
        // question list shows its single row before clicking.
        until(() -> grid.getAdapter().getCount() == 2 && questions.getAdapter().getCount() == 1);

        // Position 1 is the feedback category, which the screen sends to FreeBackAc rather than to
        // a category list.
        grid.performItemClick(null, 1, 1);
        assertEquals(FreeBackAc.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        questions.performItemClick(null, 0, 0);
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(WebDetailAc.class.getName(), page.getComponent().getClassName());
        // The question row opens a web page whose address ends with the question id 51 and uid 7.
        assertTrue(page.getStringExtra("url").endsWith("zhsz.html?id=51&uid=7"));
        grid.performItemClick(null, 0, 0);
        Intent category = shadowOf(center).getNextStartedActivity();
        // An ordinary category passes its value, here s1, as the id extra; that intent is reused
        // below to start the list screen.
        assertEquals("s1", category.getStringExtra("id"));

        // Building ServiceListAc from the captured intent reproduces what the click would start.
        ServiceListAc list = Robolectric.buildActivity(ServiceListAc.class, category).setup().get();
        final ListView rows = list.findViewById(R.id.lv_record);
        // The list may carry a footer, so footer views are subtracted before comparing with the
        // single question of the 40097 answer.
        until(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        assertEquals("账号", ((android.widget.TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // The first 40097 request names the category in TYPE and asks for the first page of 10
        // rows (SIZE 10, BEGIN 1).
        assertEquals("s1 10 1", server.sent("40097").get(0).getString("TYPE") + " "
                + server.sent("40097").get(0).getString("SIZE") + " " + server.sent("40097").get(0).getString("BEGIN"));
        rows.performItemClick(null, 0, 0);
        // The category's question opens a page for id 52 in the same way.
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("url").endsWith("id=52&uid=7"));

        // The more link opens the category list with an empty id.
        center.findViewById(R.id.tv_more).performClick();
        assertEquals("", shadowOf(center).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndClosesOnlyWhenTaken() throws Exception {
        FreeBackAc feedback = Robolectric.buildActivity(FreeBackAc.class).setup().get();
        EditText content = feedback.findViewById(R.id.et_content);
        // Text made only of spaces counts as empty, so the screen shows a prompt instead of
        // sending.
        content.setText("   ");
        feedback.findViewById(R.id.button1).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // A code other than 0 is a refusal: its msg is shown and the screen stays open.
        server.answer("40099", "{'code':'1','msg':'内容过长'}");
        content.setText(" 希望增加夜间模式 ");
        feedback.findViewById(R.id.button1).performClick();
        until(() -> "内容过长".equals(ShadowToast.getTextOfLatestToast()));
        // Surrounding spaces are trimmed before sending.
        assertEquals("希望增加夜间模式", server.sent("40099").get(0).getString("CONTENT"));
        assertFalse(feedback.isFinishing());

        // Registering 40099 again replaces the earlier answer, so the second click gets code 0 and
        // the screen finishes.
        server.answer("40099", "{'code':'0','msg':'感谢您的反馈'}");
        feedback.findViewById(R.id.button1).performClick();
        until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }
}
