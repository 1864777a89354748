/*
 * Covers friend requests: 40045 loads them, 40046 accepts one, 40143 deletes one, and tapping a
 * row opens that doctor's card. The request screen is reached from the add-friend screen and,
 * through a "+" menu, from the main screen. The helpers build row views fresh from the adapter, so
 * each read shows the adapter's current data.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CardNewFriendActivityTest {
    @Rule
    public final CircleServer server = new CircleServer();

    /**
     * Builds a new row view for the position and returns the text of the child with the given id.
     */
    private static String button(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void requestsReachedFromAddFriendAreAcceptedDeletedOrOpened() {
        AddNewCardHolderActivity add = Robolectric.buildActivity(AddNewCardHolderActivity.class).setup().get();
        add.findViewById(R.id.rl_new_friend).performClick();
        // Set after the click but before the request screen is built, since that screen asks for
        // the list when it starts; one request is pending ("0") and one has status "2".
        server.answer("40045", "{'code':'0','data':{'total':'2','list':[{'fid':'8','realname':'李医生','msg':'我是李医生',"
                + "'hospital':'人民医院','status':'0'},{'fid':'9','realname':'赵医生','status':'2'}]}}");
        CardNewFriendActivity screen = Robolectric.buildActivity(CardNewFriendActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        final ListView lv = screen.findViewById(R.id.list_server_gone);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // msg and hospital are joined by one space.
        assertEquals("我是李医生 人民医院", button(lv, 0, R.id.tv_reason));
        assertEquals("拒绝", button(lv, 1, R.id.btn_chuli));

        server.answer("40046", "{'code':'0'}").answer("40143", "{'code':'0'}");
        View row = lv.getAdapter().getView(0, null, lv);
        // Accepting row 0 sends FID 8 with STATUS 1, and the row's button then reads "同意".
        row.findViewById(R.id.btn_add).performClick();
        until(() -> "同意".equals(button(lv, 0, R.id.btn_chuli)));
        // The listed fields are read back joined by a space.
        assertEquals("8 1", server.last("40046", "FID", "STATUS"));
        // Deleting the second row sends its fid with 40143 and removes it, leaving one row.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_delete).performClick();
        until(() -> lv.getAdapter().getCount() == 1);
        assertEquals("9", server.last("40143", "FID"));

        // The first row is still fid 8; its card opens with uuid "8" and from 1.
        lv.performItemClick(row, 0, 0);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals("8 1", card.getStringExtra("uuid") + " " + card.getIntExtra("from", -1));
    }

    /** Two requests deleted before either answer leave the third, which a tap opens after a refused reload. */
    @Test
    public void quickDeletesAndARefusedReloadKeepTheRowsInStep() {
        // Three rows: fids 7 and 8 are pending, fid 9 has status "2".
        server.answer("40045", "{'code':'0','data':{'total':'3','list':[{'fid':'7','realname':'王医生','status':'0'},"
                + "{'fid':'8','realname':'李医生','status':'0'},{'fid':'9','realname':'赵医生','status':'2'}]}}")
                .answer("40143", "{'code':'0'}");
        ActivityController<CardNewFriendActivity> screen = Robolectric.buildActivity(CardNewFriendActivity.class).setup();
        final ListView lv = screen.get().findViewById(R.id.list_server_gone);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // Both deletes are clicked before either answers, so position 1 still means fid 8; only
        // fid 9 should remain, as the final tap checks.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).performClick();
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_delete).performClick();
        until(() -> server.count("40143") == 2 && lv.getAdapter().getCount() == 1);

        // The reload that follows is refused with code "1"; pause and resume make the screen ask
        // for 40045 a second time.
        server.answer("40045", "{'code':'1'}");
        screen.pause().resume();
        until(() -> server.count("40045") == 2);
        // Waits 300 ms more of real time, so any late handling of the refused answer is done
        // before the tap.
        final long end = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > end);
        lv.performItemClick(null, 0, 0);
        Intent card = shadowOf(screen.get()).getNextStartedActivity();
        // The one remaining row is still fid 9, opened with from 2.
        assertEquals("9 2", card.getStringExtra("uuid") + " " + card.getIntExtra("from", -1));
    }

    /** Clicks a "+" and returns the entries of the menu that it showed (closing the menu). */
    private static ViewGroup menu(Activity screen, int plus) {
        // Waits until the "+" exists, since a tab's views can appear after the switch.
        until(() -> screen.findViewById(plus) != null);
        screen.findViewById(plus).performClick();
        // The menu is the latest popup window the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Dismissed so the next "+" starts its own menu; the entries stay readable from the
        // content view.
        menu.dismiss();
        return (ViewGroup) menu.getContentView().findViewById(R.id.title_popup_items);
    }

    @Test
    public void aRequestIsAcceptedFromTheInboxPlusMenu() {
        // The main screen's 20018 request gets an empty result list.
        server.answer("20018", "{'RESULTCODE':'0','RESULTLIST':{'RESULT':[]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home "+" menu has three entries, and the service tab's menu at 642 has four.
        assertEquals(3, menu(main, R.id.tv_home_add).getChildCount());
        main.findViewById(R.id.btn_tab2).performClick();
        ViewGroup chats = menu(main, R.id.tv_add);
        main.findViewById(R.id.rb_msg_service).performClick();
        assertEquals(4, menu(main, R.id.tv_add2).getChildCount());

        assertEquals("添加好友", ((TextView) chats.getChildAt(0)).getText().toString());
        // The first chat menu entry, "添加好友", opens the add-friend screen, which is then built from
        // the recorded intent.
        chats.getChildAt(0).performClick();
        AddNewCardHolderActivity add = Robolectric.buildActivity(AddNewCardHolderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.rl_new_friend).performClick();
        // Set before the request screen is built, so its first load finds one pending request and
        // the accept finds an answer.
        server.answer("40045", "{'code':'0','data':{'total':'1','list':[{'fid':'8','realname':'李医生','status':'0'}]}}")
                .answer("40046", "{'code':'0'}");
        CardNewFriendActivity screen = Robolectric.buildActivity(CardNewFriendActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        final ListView lv = screen.findViewById(R.id.list_server_gone);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_add).performClick();
        until(() -> server.count("40046") == 1);
        assertEquals("8 1", server.last("40046", "FID", "STATUS"));
    }
}
