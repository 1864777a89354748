/*
 * Checks the comment adapter of a post detail screen through its DitaileNoNameCommlistAdapter
 * subclass. Added pages are appended to the post's own commlist, which the rows read from. A
 * comment with a target nickname is shown as a reply to that target.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Touser;
import net.taldatec.wet.liverdoctor_d.model.doctor.User;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameDetailsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DitaileRealCommlistAdapterTest {

    /**
     * A null target leaves touser's nickname null, which the adapter shows as a plain comment.
     */
    private static CommList comment(String id, String author, String to, String words) {
        CommList comm = new CommList();
        comm.id = id;
        comm.content = words;
        comm.user = new User();
        comm.user.nickname = author;
        comm.touser = new Touser();
        comm.touser.nickname = to;
        return comm;
    }

    @Test
    public void morePagesJoinThePostsOwnListAndRepliesNameTheirTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotRealNameDetailsResponse.NotRealName post = new NotRealNameDetailsResponse.NotRealName();
        // The adapter is built on the post, so it starts from the post's comment list, here empty.
        DitaileRealCommlistAdapter adapter = new DitaileNoNameCommlistAdapter(activity, post);
        assertEquals(0, adapter.getCount());

        ArrayList<CommList> page = new ArrayList<>();
        page.add(comment("1", "张医生", null, "同意"));
        page.add(comment("2", "李医生", "张医生", "补充一点"));
        adapter.addData(page);
        // the screen's click handlers index post.commlist with the row position
        assertEquals(2, post.commlist.size());
        assertEquals(2, adapter.getCount());
        // getItem returns the very object held in the post's list.
        assertSame(post.commlist.get(1), adapter.getItem(1));

        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("李医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // A reply's content is prefixed with 回复 and the target's nickname.
        assertEquals("回复 张医生：补充一点", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Reusing the reply row for a plain comment must drop the prefix, so binding a convertView
        // resets the content.
        row = adapter.getView(0, row, new FrameLayout(activity));
        assertEquals("同意", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }
}
