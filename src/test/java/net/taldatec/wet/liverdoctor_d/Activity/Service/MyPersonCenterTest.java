/*
 * Checks the user's own lists opened from the personal center: real-name posts, which come page by
 * page, and anonymous messages. `open` taps a row on MyPersonCenter and returns the intent it
 * started, and each test builds the target screen from that intent. `posts` builds pages of fake
 * posts, `rows` counts list items without the extra adapter item, and `scrollToEnd` drives the
 * list's scroll listener to its end.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyPersonCenterTest {
    @Rule
    public final CircleServer server = new CircleServer();

    /**
     * Builds a successful page of `n` posts numbered from `from`, with content "动态" plus that
     * number. For example, `posts(11, 10)` holds posts 11 to 20.
     */
    private static String posts(int from, int n) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + n; i++) {
            rows.append(i == from ? "" : ",").append("{'id':'").append(i)
                    .append("','userid':'7','content':'动态").append(i).append("','user':{},'praiselist':[],'commlist':[]}");
        }
        return "{'code':'0','data':{'list':[" + rows + "]}}";
    }

    private Intent open(int row) {
        MyPersonCenter center = Robolectric.buildActivity(MyPersonCenter.class).setup().get();
        center.findViewById(row).performClick();
        return shadowOf(center).getNextStartedActivity();
    }

    /**
     * Subtracts one from the adapter count, so that 10 posts served reads as 10.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - 1;
    }

    private static void scrollToEnd(ListView lv) {
        // Uses first visible `rows-5` and 6 visible items out of a total of `rows+1`. With 10 rows
        // that is 5 + 6 = 11, which reaches the total, so the idle state that follows asks for the
        // next page.
        shadowOf(lv).getOnScrollListener().onScroll(lv, rows(lv) - 5, 6, rows(lv) + 1);
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void myRealNamePostsComePageByPage() {
        Intent mine = open(R.id.rl_realname_dynamic);
        server.answer("dynamic_list", posts(1, 10));
        MyDynamicActivity list = Robolectric.buildActivity(MyDynamicActivity.class, mine).setup().get();
        final ListView lv = list.findViewById(R.id.lv);
        until(() -> lv.getAdapter() != null && rows(lv) == 10);
        assertEquals("我的实名动态", ((TextView) list.findViewById(R.id.tv_name_center)).getText().toString());
        // The first request is for page 1 of type 0, with both the viewer and the owner as user 7.
        assertEquals("7 7 1 0", server.last("dynamic_list", "touserid", "userid", "page", "type"));

        // a full second page lets a third be asked for
        server.answer("dynamic_list", posts(11, 10));
        scrollToEnd(lv);
        until(() -> rows(lv) == 20);
        // Because page 2 was full, a third page is requested. This page holds a single post, which
        // ends the list at 21 rows.
        server.answer("dynamic_list", posts(21, 1));
        scrollToEnd(lv);
        until(() -> rows(lv) == 21);
        assertEquals("3", server.last("dynamic_list", "page"));
        // Item 20 is the 21st row, the only post on page 3.
        assertEquals("动态21", ((NotRealNameResponse.NotRealName) lv.getAdapter().getItem(20)).content);
    }

    @Test
    public void aRefusedListShowsTheEmptyViewAndComingBackAddsNoRowTwice() {
        Intent mine = open(R.id.rl_realname_dynamic);
        // A refused first page shows the empty view instead of the list.
        server.answer("dynamic_list", "{'code':'1','msg':'登录已过期'}");
        MyDynamicActivity refused = Robolectric.buildActivity(MyDynamicActivity.class, mine).setup().get();
        until(() -> refused.findViewById(R.id.lin_nodata).getVisibility() == View.VISIBLE);

        server.answer("dynamic_list", posts(1, 10));
        ActivityController<MyDynamicActivity> screen = Robolectric.buildActivity(MyDynamicActivity.class, mine).setup();
        final ListView lv = screen.get().findViewById(R.id.lv);
        until(() -> lv.getAdapter() != null && rows(lv) == 10);
        server.answer("dynamic_list", posts(11, 10));
        scrollToEnd(lv);
        until(() -> rows(lv) == 20);
        // Pausing and resuming after two pages must not reload rows already shown. Exactly four
        // requests (one refused, then pages 1 to 3) and exactly 21 rows prove it.
        screen.pause().resume();
        server.answer("dynamic_list", posts(21, 1));
        scrollToEnd(lv);
        until(() -> "3".equals(server.last("dynamic_list", "page")) && rows(lv) >= 21);
        assertEquals(4, server.count("dynamic_list"));
        assertEquals(21, rows(lv));
    }

    @Test
    public void myAnonymousMessagesAreListed() {
        Intent messages = open(R.id.rl_noname_history);
        server.answer("message_list", "{'code':'0','list':[{'content':'写得好','user':{'nickname':'蓝色海洋'}}]}");
        MyUnReadMessagesActivity inbox = Robolectric.buildActivity(MyUnReadMessagesActivity.class, messages).setup().get();
        final ListView lv = inbox.findViewById(R.id.lv);
        until(() -> lv.getAdapter() != null);
        // The messages request carries a=dcMessage, userid 7, type 1 and bind 71.
        assertEquals("dcMessage 7 1 71", server.last("message_list", "a", "userid", "type", "bind"));
        assertEquals("写得好", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString());
    }
}
