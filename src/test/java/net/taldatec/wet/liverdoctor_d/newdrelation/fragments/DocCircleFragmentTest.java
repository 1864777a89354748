/*
 * Tests the doctors' circle fragment. It holds child fragments for the real-name and anonymous
 * feeds and shows one at a time. CircleServer is a JUnit rule that answers and records requests
 * under names such as dynamic_list and praise_add. setUp answers the feed with two posts and a
 * userlist entry, adds the fragment, and waits for four rows. shown picks the visible child, and
 * feed and row read from it, so the helpers always look at the current tab.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorRealNameFragment;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileNoNameActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileRealNameActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.InterestePersonActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocCircleFragmentTest {
    @Rule
    public final CircleServer server = new CircleServer();
    private FragmentActivity host;
    private DocCircleFragment circle;

    @Before
    public void setUp() {
        // Post 12 belongs to user 7, the id the requests send as userid, so that row is the
        // doctor's own post; post 11 is another user's.
        server.answer("dynamic_list", "{'code':'0','data':{'list':[{'id':'11','userid':'8','nickname':'李医生',"
                + "'content':'今天的病例','source':'1','user':{'is_friend':'0'},'praiselist':[],'commlist':[]},"
                + "{'id':'12','userid':'7','nickname':'王医生','source':'1','user':{},'praiselist':[],'commlist':[]},"
                + "{'listtype':'userlist'}]}}").answer("praise_add", "{'code':'0'}");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        circle = new DocCircleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        // Three list entries become four rows, so the adapter adds one row of its own.
        until(() -> feed().getAdapter().getCount() == 4);
    }

    /**
     * Returns the first child that is not hidden, or null; switching tabs hides the other feed.
     */
    private Fragment shown() {
        for (Fragment f : circle.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private ListView feed() {
        return (ListView) shown().getView().findViewById(R.id.lv);
    }

    private View row(int position) {
        return feed().getAdapter().getView(position, null, feed());
    }

    private String started() {
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theRealNameFeedLikesAndLeadsToPostsPeopleAndViewers() {
        // last joins the named fields of the latest dynamic_list request with spaces: a is
        // dcDynamic, touserid 0, page 1, type 0 for the real-name tab, and userid 7.
        assertEquals("dcDynamic 0 1 0 7", server.last("dynamic_list", "a", "touserid", "page", "type", "userid"));
        View other = row(0);
        assertEquals("好友", ((TextView) other.findViewById(R.id.tv_add_friend)).getText().toString());
        // Row 1 is post 12, the viewer's own, so its delete icon shows.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_delete).getVisibility());

        other.findViewById(R.id.ll_praise).performClick();
        // The toast appears before praise_add is answered, so the request count is waited for
        // separately.
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        until(() -> server.count("praise_add") == 1);
        // User 7 likes post 11 of user 8.
        assertEquals("7 8 11 78011", server.last("praise_add", "userid", "touserid", "dynamicid", "bind"));
        // Answered only now, so the comment gets a refusal whose msg must reach a toast.
        server.answer("comment_add", "{'code':'1','msg':'您已被禁言'}");
        other.findViewById(R.id.ll_discuss).performClick();
        // The comment box opens in a popup window, reached through the application's shadow.
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) box.findViewById(R.id.et_sendmmot)).setText("同意");
        box.findViewById(R.id.btn_send).performClick();
        until(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));

        // A tap on the row body opens the real-name detail; a tap on the user name passes the
        // poster's id 8 as uuid.
        other.performClick();
        assertEquals(DynamicDtaileRealNameActivity.class.getName(), started());
        other.findViewById(R.id.tv_username).performClick();
        assertEquals("8", shadowOf(host).getNextStartedActivity().getStringExtra("uuid"));
        // Row 2 is the userlist entry; its find-more link leads to the interested-people screen.
        row(2).findViewById(R.id.find_more_tv).performClick();
        assertEquals(InterestePersonActivity.class.getName(), started());
    }

    @Test
    public void aPostWithoutCommentsOrPraisersShowsAndIsPraised() {
        // This post has no praiselist at all, so the row must still build and take a like.
        server.answer("dynamic_list", "{'code':'0','data':{'list':[{'id':'13','userid':'8','nickname':'赵医生',"
                + "'content':'无人点赞','source':'1','user':{'is_friend':'0'},'commlist':[]}]}}");
        ((SwipeRefreshLayout.OnRefreshListener) shown()).onRefresh();
        until(() -> feed().getAdapter().getCount() == 2);
        row(0).findViewById(R.id.ll_praise).performClick();
        // Liking a post with no likers shows a count of 1 at once.
        assertEquals("1", ((TextView) row(0).findViewById(R.id.tv_praise_num)).getText().toString());
    }

    @Test
    public void theAnonymousTabLoadsItsOwnFeed() {
        server.answer("dynamic_list", "{'code':'0','data':{'list':[{'id':'21','content':'匿名的话'}]}}");
        host.findViewById(R.id.rb_noname).performClick();
        until(() -> feed().getAdapter().getCount() == 2);
        // type 1 marks the anonymous feed, against 0 for the real-name one.
        assertEquals("1", server.last("dynamic_list", "type"));
        View post = row(0);
        assertEquals("匿名的话", ((TextView) post.findViewById(R.id.tv_user_content)).getText().toString());
        post.performClick();
        assertEquals(DynamicDtaileNoNameActivity.class.getName(), started());
    }

    @Test
    public void anUncertifiedDoctorIsAskedToCertifyAndDeletedPostsLeave() {
        // Status "0" is the uncertified case: a tap on a post opens a dialog and starts nothing.
        DPApplication.getInstance().preferences.setStatus("0");
        row(0).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Adding id 11 to DoctorRealNameFragment.messageId and resuming the feed drops post 11, so
        // four rows become three.
        DoctorRealNameFragment.messageId.add("11");
        shown().onResume();
        assertEquals(3, feed().getAdapter().getCount());
    }
}
