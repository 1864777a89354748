/*
 * Checks the question square, the question detail screen and the new-question alert against the
 * OpServer rule. The square loads pages through 40205 and opens a question's detail by its id. The
 * detail loads the question through 40206, then its messages through 40073 using the chat id from
 * that reply. Replies go out through 40074, and a sent reply reloads messages from the last
 * message's time. A pushed question shows a dialog that opens its detail.
 * `CommonUtils.gotoQuestions` opens the square at a chosen tab.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.receiver.QueReceiver;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The question square, a question's detail and answer, the new-question alert. */
@RunWith(RobolectricTestRunner.class)
public class ServiceQueActivityTest {
    @Rule
    public final OpServer server = new OpServer();

    @Test
    public void squareListsQuestionsAndTheDoctorAnswersOne() throws Exception {
        server.answer("40205", "{\"code\":\"0\",\"data\":{\"list\":["
                + "{\"id\":\"q7\",\"nickname\":\"小李\",\"content\":\"肝区隐痛怎么办\",\"status\":\"1\"},"
                + "{\"id\":\"q8\",\"nickname\":\"老王\",\"content\":\"转氨酶偏高\",\"status\":\"2\"}]}}");
        ServiceQueActivity square = Robolectric.buildActivity(ServiceQueActivity.class).setup().get();
        server.settle();

        JSONObject asked = server.last("40205");
        assertEquals("10", asked.getString("SIZE"));
        // The square asks for 10 questions starting at 1, and sends that request once.
        assertEquals("1", asked.getString("BEGIN"));
        assertEquals(1, server.count("40205"));
        RecyclerView list = (RecyclerView) square.findViewById(R.id.recyclerView);
        // Measuring and laying out the RecyclerView at a fixed size makes it create row views that
        // `getChildAt` can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("肝区隐痛怎么办", text(list.getChildAt(0), R.id.tv_title));
        // A question with status "2" shows "待追问".
        assertEquals("待追问", text(list.getChildAt(1), R.id.tv_order_status));

        list.getChildAt(0).findViewById(R.id.view).performClick();
        Intent opened = shadowOf(square).getNextStartedActivity();
        assertEquals(QueDeatilActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("q7", opened.getStringExtra("qid"));

        server.answer("40206", "{\"code\":\"0\",\"data\":{\"base\":{\"id\":\"q7\",\"chatid\":\"g9\","
                + "\"title\":\"肝区隐痛怎么办\",\"username\":\"小李\",\"sex\":\"男\",\"age\":\"35\"}}}")
                .answer("40073", "{\"code\":\"0\",\"data\":{\"list\":[{\"sname\":\"小李\",\"content\":\"疼了三天\",\"times\":\"1700\"}]}}")
                .answer("40074", "{\"code\":\"0\",\"msg\":\"ok\"}");
        QueDeatilActivity detail = Robolectric.buildActivity(QueDeatilActivity.class, opened).setup().get();
        server.settle();
        // The chat id "g9" taken from the 40206 reply is what the message request sends as CID.
        assertEquals("q7", server.last("40206").getString("QID"));
        assertEquals("肝区隐痛怎么办", text(detail.getWindow().getDecorView(), R.id.tv_content));
        assertEquals("g9", server.last("40073").getString("CID"));
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_detail)).getAdapter().getCount());
        // The detail screen keeps a static reference to the instance that was just created.
        assertTrue(QueDeatilActivity.ac == detail);

        ((EditText) detail.findViewById(R.id.et_content)).setText("建议复查B超");
        detail.findViewById(R.id.btn_send).performClick();
        server.settle();
        JSONObject reply = server.last("40074");
        assertEquals("g9", reply.getString("CID"));
        assertEquals("建议复查B超", reply.getString("CONTENT"));
        // A sent reply clears the input box.
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.et_content));
        // After the reply, messages are fetched again from the last known message time, 1700.
        assertEquals("1700", server.last("40073").getString("ENDTIMES"));
    }

    /** An empty reply is refused before anything is sent; a refused list shows the server's word. */
    @Test
    public void emptyReplyAndRefusedListAreNotSent() throws Exception {
        // A refused square page shows the server's `msg` as a toast.
        server.answer("40205", "{\"code\":\"1\",\"msg\":\"登录已过期\"}");
        Robolectric.buildActivity(ServiceQueActivity.class).setup();
        server.settle();
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());

        server.answer("40206", "{\"code\":\"0\",\"data\":{\"base\":{\"id\":\"q7\",\"chatid\":\"g9\"}}}")
                .answer("40073", "{\"code\":\"0\",\"data\":{\"list\":[]}}");
        QueDeatilActivity detail = Robolectric.buildActivity(QueDeatilActivity.class,
                new Intent().putExtra("qid", "q7")).setup().get();
        server.settle();
        detail.findViewById(R.id.btn_send).performClick();
        // The empty input is rejected on the screen itself, so no 40074 body is ever recorded.
        assertEquals("您的输入不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("40074"));
    }

    /** A pushed new question asks first, then opens the question; a push of follow-ups opens their tab. */
    @Test
    public void newQuestionAlertAndPushOpenTheirScreens() throws Exception {
        // The receiver is given the application context, so the activity it starts needs
        // FLAG_ACTIVITY_NEW_TASK. Android requires this flag when an activity is started from
        // outside an activity.
        new QueReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("qid", "q11"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.tv_ok).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QueDeatilActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("q11", opened.getStringExtra("qid"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        server.answer("40205", "{\"code\":\"0\",\"data\":{\"list\":[]}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // With these arguments, the square opens on pager page 1. The empty 40205 reply lets the
        // square set up without data.
        CommonUtils.gotoQuestions(home, true, 2);
        Intent square = shadowOf(home).getNextStartedActivity();
        ServiceQueActivity screen = Robolectric.buildActivity(ServiceQueActivity.class, square).setup().get();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_que)).getCurrentItem());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
