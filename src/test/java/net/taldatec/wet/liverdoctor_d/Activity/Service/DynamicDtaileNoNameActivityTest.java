/*
 * Tests the anonymous post page against a CircleServer signed in as user 7. open() answers the
 * detail request with a post by the given author, which the user has already liked. The tests
 * check the detail request, unliking, commenting, the anonymous-name intro, and deleting the
 * user's own post.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileRealNameActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.docCircle.AnonymousNameIntroActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicDtaileNoNameActivityTest {
    @Rule
    public final CircleServer server = new CircleServer();

    /**
     * The author id decides whether the post is the signed-in user's own: 7 is, 8 is not.
     */
    private DynamicDtaileNoNameActivity open(String author) {
        server.answer("dynamic_detail", "{'code':'0','data':{'list':{'id':'21','userid':'" + author + "',"
                + "'nickname':'白衣天使','content':'匿名的话','praisenum':2,'commentnum':1,'is_praise':1,"
                + "'user':{},'commlist':[{'id':'c1','content':'同感','user':{'userid':'9'}}]}}}");
        final DynamicDtaileNoNameActivity page = Robolectric.buildActivity(DynamicDtaileNoNameActivity.class,
                new Intent().putExtra("dynamicid", "21")).setup().get();
        until(() -> ((ListView) page.findViewById(R.id.lv_dicuss)).getAdapter() != null);
        return page;
    }

    @Test
    public void anAnonymousPostIsReadUnlikedAnsweredAndItsNameExplained() {
        final DynamicDtaileNoNameActivity page = open("8");
        // bind is the user id followed by the post id: 7 and 21 give 721.
        assertEquals("7 21 721", server.last("dynamic_detail", "userid", "dynamicid", "bind"));
        assertEquals("匿名的话", text(page, R.id.tv_user_content));
        page.findViewById(R.id.ll_praise).performClick();
        // is_praise 1 means the post is already liked, so the tap removes the like and the count
        // falls from 2 to 1.
        assertEquals("1", text(page, R.id.tv_praise_num));

        server.answer("comment_add", "{'code':'0','msg':'ok','data':{'id':'c2'}}");
        ((EditText) page.findViewById(R.id.et_sendmmot)).setText("谢谢分享");
        page.findViewById(R.id.btn_send).performClick();
        until(() -> "2".equals(text(page, R.id.tv_discuss_num)));
        // A comment on the post itself is sent with commentid 0 and TYPE 1, addressed to the
        // post's author, 8.
        assertEquals("1 0 谢谢分享 8", server.last("comment_add", "type", "commentid", "content", "touserid"));

        page.findViewById(R.id.tv_username).performClick();
        Intent intro = shadowOf(page).getNextStartedActivity();
        // The intro screen shows the nickname that the post was published under.
        assertEquals("白衣天使", text(Robolectric.buildActivity(AnonymousNameIntroActivity.class, intro).setup().get(),
                R.id.tv_anonymous_name));
    }

    @Test
    public void myAnonymousPostIsDeletedFromTheFeedAndMyList() {
        DynamicDtaileNoNameActivity page = open("7");
        server.answer("dynamic_del", "{'code':'0'}");
        page.findViewById(R.id.iv_delete).performClick();
        DynamicDtaileRealNameActivityTest.confirm();
        // Deleting after confirmation closes the page.
        until(page::isFinishing);
        assertTrue(DoctorNotNameFragment.noMessagIds.contains("21"));
        // The deleted id is added to both static lists, so the feed and the user's own list can
        // drop it.
        assertTrue(MyDynamicActivity.ls.contains("21"));
    }
}
