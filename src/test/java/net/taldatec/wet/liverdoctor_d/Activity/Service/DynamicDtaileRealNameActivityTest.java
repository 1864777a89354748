/*
 * Tests the real-name post page against a CircleServer signed in as user 7. open() stores a job
 * title in the save_user preferences and answers the detail request with a post having one liker
 * and two comments, by users 9 and 7. The text, comments, send and confirm helpers are reused by
 * the anonymous-page test. The tests cover liking, replying to a comment, sharing, deleting the
 * user's own comment and post, refused comments, and a post with no likers.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicDtaileRealNameActivityTest {
    @Rule
    public final CircleServer server = new CircleServer();

    private DynamicDtaileRealNameActivity open(String author) {
        DPApplication.getInstance().getSharedPreferences("save_user", 0).edit()
                .putString("login_info", "{\"data\":{\"list\":{\"jobtitle\":\"主任医师\"}}}").commit();
        server.answer("dynamic_detail", "{'code':'0','data':{'list':{'id':'11','userid':'" + author + "',"
                + "'nickname':'李医生','content':'今天的病例','praisenum':1,'commentnum':2,"
                + "'praiselist':[{'userid':'9','nickname':'赵医生'}],"
                + "'commlist':[{'id':'c1','content':'赞同','user':{'userid':'9','nickname':'赵医生'}},"
                + "{'id':'c2','content':'我也看过','user':{'userid':'7','nickname':'王医生'}}]}}}");
        final DynamicDtaileRealNameActivity page = Robolectric.buildActivity(DynamicDtaileRealNameActivity.class,
                new Intent().putExtra("dynamicid", "11").putExtra("type", "0")).setup().get();
        until(() -> ((ListView) page.findViewById(R.id.lv_discuass)).getAdapter() != null);
        return page;
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The list holds two rows besides the comments, so two comments give an adapter count of 4.
     */
    private static int comments(Activity page) {
        ListView lv = page.findViewById(R.id.lv_discuass);
        return lv.getAdapter().getCount() - 2;
    }

    private static void send(Activity page, String words) {
        ((EditText) page.findViewById(R.id.et_sendmmot)).setText(words);
        page.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void aPostIsReadLikedAnsweredAndShared() {
        final DynamicDtaileRealNameActivity page = open("8");
        assertEquals("11", server.last("dynamic_detail", "dynamicid"));
        // The heading shows the praisenum, 1, followed by the like suffix.
        assertEquals("1人点赞", text(page, R.id.praise_num));
        assertEquals(2, comments(page));

        page.findViewById(R.id.ll_praise).performClick();
        // The count changes as soon as the button is tapped, before the praise_add request is
        // seen.
        assertEquals("2", text(page, R.id.tv_praise_num));
        until(() -> server.count("praise_add") == 1);

        ((ListView) page.findViewById(R.id.lv_discuass)).performItemClick(null, 1, 0);
        server.answer("comment_add", "{'code':'0','msg':'ok','data':{'id':'c3'}}");
        send(page, "同意您的看法");
        until(() -> comments(page) == 3);
        // The reply carries c1 as commentid and 9 as touserid, while userid is the signed-in
        // doctor, 7.
        assertEquals("c1 同意您的看法 11 7 9", server.last("comment_add", "commentid", "content", "dynamicid", "userid", "touserid"));
        assertEquals("3", text(page, R.id.tv_discuss_num));

        page.findViewById(R.id.ll_doctor_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myOwnCommentAndPostAreDeletedAfterAsking() {
        final DynamicDtaileRealNameActivity page = open("7");
        server.answer("comment_del", "{'code':'0'}").answer("dynamic_del", "{'code':'0'}");
        ((ListView) page.findViewById(R.id.lv_discuass)).performItemClick(null, 2, 0);
        confirm();
        until(() -> comments(page) == 1);
        assertEquals("c2 7", server.last("comment_del", "commentid", "touserid"));

        page.findViewById(R.id.iv_delete).performClick();
        confirm();
        until(page::isFinishing);
        // bind is the user id followed by the post id: 7 and 11 give 711.
        assertEquals("7 11 711", server.last("dynamic_del", "userid", "dynamicid", "bind"));
        // The deleted post's id is added to the static messageId list.
        assertTrue(DoctorRealNameFragment.messageId.contains("11"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndARefusedOneShowsTheServersWords() {
        DynamicDtaileRealNameActivity page = open("8");
        // An empty comment is refused on the page with a toast.
        send(page, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        server.answer("comment_add", "{'code':'-1','msg':'您已被禁言'}");
        send(page, "你好");
        until(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        // The server's code -1 shows its msg, and no comment is added.
        assertEquals(2, comments(page));
    }

    @Test
    public void aPostWithoutPraisersIsPraised() {
        // This post has no praiselist and no nickname, and its counts are 0.
        server.answer("dynamic_detail", "{'code':'0','data':{'list':{'id':'12','userid':'8','content':'新病例',"
                + "'praisenum':0,'commentnum':0,'commlist':[]}}}");
        final DynamicDtaileRealNameActivity page = Robolectric.buildActivity(DynamicDtaileRealNameActivity.class,
                new Intent().putExtra("dynamicid", "12").putExtra("type", "0")).setup().get();
        until(() -> ((ListView) page.findViewById(R.id.lv_discuass)).getAdapter() != null);
        page.findViewById(R.id.ll_praise).performClick();
        // Liking it turns 0 into 1 in the heading.
        assertEquals("1人点赞", text(page, R.id.praise_num));
    }

    /**
     * This presses the positive button of the latest dialog, which must be a support AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
