/*
 * Drives the main screen's message tab against canned answers keyed by operation code, then checks
 * what each list and search screen shows and what each row click starts. Both tests log in the
 * same way before the main activity is built: a user id, stored login info and the guest flag
 * cleared. The first test goes from the unread badges through the chat list, a refresh, chat
 * search, the service-group list and group search. The second feeds an error answer, and a scan
 * result whose answer is handled only after the activity is destroyed. Rows are clicked through
 * click, which returns the intent the click started, taken from the screen's shadow.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import net.taldatec.wet.liverdoctor_d.Activity.AppServer;
import net.taldatec.wet.liverdoctor_d.Activity.LoginActivityTest;
import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Serchbar2Activity;
import net.taldatec.wet.liverdoctor_d.Activity.SerchbarActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ChatActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The inbox's chats and service groups, their unread counts, pull to refresh, search. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMsgTest {
    /**
     * Each test gets this AppServer; answers are registered on it per operation code, and what the
     * app sent is read back with count and last.
     */
    @Rule
    public final AppServer server = new AppServer();


    @Test
    public void inboxListsCountsRefreshesAndSearches() throws Exception {
        // Login state is written before MainActivity is built, so the activity is set up as a
        // logged-in, non-guest user.
        DPApplication.getInstance().preferences.setUserId("42");
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("login_info", LoginActivityTest.LOGGED_IN).commit();
        DPApplication.isGuest = false;
        // The asserts below expect 3 on the chat badge and 2 on the service badge, the total
        // fields of the 40047 and 60032 answers; 40047 lists two chats and 60031 one service
        // group.
        server.answer("40047", "{\"code\":\"0\",\"data\":{\"total\":\"3\",\"list\":["
                + "{\"friendname\":\"小李\",\"msg\":\"谢谢医生\",\"chatid\":\"c1\",\"fid\":\"p1\",\"sl\":\"3\"},"
                + "{\"friendname\":\"老王\",\"msg\":\"好的\",\"chatid\":\"c2\",\"fid\":\"p2\",\"sl\":\"0\"}]}}")
                .answer("60032", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":2}}")
                .answer("60031", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":1,\"list\":[{\"serve_name\":\"肝病随访\","
                        + "\"username\":\"张阿姨\",\"content\":\"血压正常\",\"chatid\":\"g1\",\"wdcount\":2}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_tab2).performClick();
        // settle is called after each action that asks the server, before reading the views its
        // answer fills.
        AppServer.settle();
        assertEquals("3", text(main, R.id.tv_msg_num_silk));
        assertEquals("2", text(main, R.id.tv_msg_num_service));
        // The inbox is found by scanning every fragment the manager holds, so the last FragmentMsg
        // wins; if there is none, inbox stays null and the next use throws.
        FragmentMsg inbox = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            inbox = tab instanceof FragmentMsg ? (FragmentMsg) tab : inbox;
        }

        ListView chats = (ListView) inbox.silkMsgFragment.getView().findViewById(R.id.list);
        // Two rows show, one per list entry; the total of 3 in the answer is not the row count.
        assertEquals(2, chats.getAdapter().getCount());
        assertEquals("小李", ((TextView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.name)).getText().toString());
        // Clicking row 0 must start ChatActivity with that row's chatid as the cid extra.
        Intent chat = click(main, chats, 0);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c1", chat.getStringExtra("cid"));
        // The refresh is checked by counting 40047 requests before and after onRefresh: exactly
        // one more must arrive.
        int asked = server.count("40047");
        inbox.silkMsgFragment.onRefresh();
        AppServer.settle();
        assertEquals(asked + 1, server.count("40047"));

        // The search screen is built from the intent the click started, so it gets whatever extras
        // the main activity put in it.
        main.findViewById(R.id.serch_layout).performClick();
        SerchbarActivity search = Robolectric.buildActivity(SerchbarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("老");
        // A one-character term leaves one row, the second chat, whose click carries c2; a term
        // that matches no name shows the no-data view.
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("c2", click(search, found, 0).getStringExtra("cid"));
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个人");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nodata).getVisibility());

        // Switching to the service tab sends 60031, whose host field must be service.example.
        main.findViewById(R.id.rb_msg_service).performClick();
        AppServer.settle();
        assertEquals("service.example", server.last("60031").getString("host"));
        ListView groups = (ListView) inbox.serviceMsgFragment.getView().findViewById(R.id.list);
        assertEquals(1, groups.getAdapter().getCount());
        // A group row opens ChartAc carrying the group's chatid as cid and its serve_name as name.
        Intent group = click(main, groups, 0);
        assertEquals(ChartAc.class.getName(), group.getComponent().getClassName());
        assertEquals("g1", group.getStringExtra("cid"));
        assertEquals("肝病随访", group.getStringExtra("name"));

        // The second search screen searches service groups; a match on the username field still
        // leads to group g1.
        main.findViewById(R.id.serch_layout2).performClick();
        Serchbar2Activity search2 = Robolectric.buildActivity(Serchbar2Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search2.findViewById(R.id.et_search)).setText("张阿姨");
        ListView found2 = (ListView) search2.findViewById(R.id.lv_search);
        assertEquals("g1", click(search2, found2, 0).getStringExtra("cid"));
    }

    /**
     * A service-group answer without its list leaves the tab empty, and a scan's answer that comes
     * after the inbox has closed opens nothing; neither stops the app.
     */
    @Test
    public void anErrorAnswerAndALateScanAnswerCrashNothing() throws Exception {
        DPApplication.getInstance().preferences.setUserId("42");
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("login_info", LoginActivityTest.LOGGED_IN).commit();
        DPApplication.isGuest = false;
        // The chat list is empty and the service total is zero, 60031 answers RESULTCODE -1 with
        // no RESULTLIST, and 40081 answers the scan lookup.
        server.answer("40047", "{\"code\":\"0\",\"data\":{\"total\":\"0\",\"list\":[]}}")
                .answer("60032", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":0}}")
                .answer("60031", "{\"RESULTCODE\":\"-1\",\"DESCRIPTION\":\"系统繁忙\"}")
                .answer("40081", "{\"code\":\"0\",\"data\":{\"list\":{\"type\":\"0\",\"doctorid\":\"7\"}}}");
        // The controller is kept so the activity can be paused, stopped and destroyed later in the
        // test.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.btn_tab2).performClick();
        main.findViewById(R.id.rb_msg_service).performClick();
        AppServer.settle();
        FragmentMsg inbox = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            inbox = tab instanceof FragmentMsg ? (FragmentMsg) tab : inbox;
        }
        // The error answer must leave the service list at zero rows without throwing.
        assertEquals(0, ((ListView) inbox.serviceMsgFragment.getView().findViewById(R.id.list)).getAdapter().getCount());

        // sendData gets a scanned URL, and the activity is destroyed before settle, so the 40081
        // answer is handled only after the screen is gone.
        inbox.silkMsgFragment.sendData("http://qr.example/d7");
        screen.pause().stop().destroy();
        AppServer.settle();
        // The request still went out with the URL as QRCODEURL, yet nothing was started from its
        // answer.
        assertEquals("http://qr.example/d7", server.last("40081").getString("QRCODEURL"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * performItemClick fires the list's item listener with a freshly built view for the row, using
     * row as both position and id; the helper then returns the intent that started, or null if
     * none.
     */
    private static Intent click(Activity screen, ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Reads the text of a TextView found by id on the given screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
