/*
 * Drives the wallet screen PurseAc under Robolectric against a PurseServer that answers each JSON
 * request by its OPERATE_TYPE and records every body it receives. Each test sets its answers
 * first, because the activity sends its requests during setup, then builds the screen and waits
 * with until, which idles the main looper until the replies have filled the views. Here 21016
 * answers with the balance, 20012 with pages of money records and 40040 with points. The tests
 * cover the first paint, paging by scroll, a refresh that is answered after switching tabs, a
 * failed page being retried, and a refused balance.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.PurseServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurseAcTest {

    /**
     * A fresh server per test; its constructor points the app's base URL at it, so it must exist
     * before any activity is built.
     */
    private PurseServer server;

    @Before
    public void setUp() throws Exception {
        // User id and token are stored before the activity is built because its first requests
        // carry them, as the UID and TOKEN checks further down show.
        DPApplication.getInstance().preferences.setUserId("7");
        DPApplication.getInstance().preferences.setToken("tok");
        server = new PurseServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Builds a records reply with n rows, where row i has MONEY 100+i; the day digit i % 9 + 1
     * stays between 1 and 9, so the date string keeps its shape. With n of 0 the list is empty,
     * and the single quotes become double quotes in PurseServer.answer.
     */
    private static String records(int n) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < n; i++) {
            rows.append(i == 0 ? "" : ",").append("{'CTYPE':'提现','CREATETIME':'2017-03-0")
                    .append(i % 9 + 1).append("','MONEY':'").append(100 + i).append("'}");
        }
        return "{'RESULTCODE':'0','RESULTLIST':[" + rows + "]}";
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * The three money figures appear on the wallet tab (checked below), and gold is the figure
     * shown once the points tab is picked.
     */
    private static final String BALANCE = "{'RESULTCODE':'0','RESULTLIST':{'YEMONEY':'350.50',"
            + "'KYMONEY':'300.00','DJMONEY':'50.50','gold':'120'}}";

    @Test
    public void walletShowsBalancesMoneyRecordsAndPoints() throws Exception {
        // records(2) is a short page, so the list ends after the first load.
        server.answer("21016", BALANCE)
                .answer("20012", records(2))
                .answer("40040", "{'code':'0','data':{'list':[{'demo':'签到',"
                        + "'createtime':'2017-03-01','point':'5'}]}}");
        final PurseAc purse = Robolectric.buildActivity(PurseAc.class).setup().get();
        final ListView out = purse.findViewById(R.id.lv_money_out);
        // Both conditions are waited on because the balance and the records come back on separate
        // requests, in either order.
        until(() -> out.getAdapter().getCount() == 2 && text(purse.findViewById(R.id.tv_keyong)).length() > 0);

        assertEquals("350.50", text(purse.findViewById(R.id.tv_all_money)));
        assertEquals("300.00", text(purse.findViewById(R.id.tv_keyong)));
        assertEquals("50.50", text(purse.findViewById(R.id.tv_dongjie)));
        assertEquals("7 0", server.fields("21016", 0, "UID", "ROLE"));
        // The first page is asked for with BEGIN 1 and SIZE 10, so BEGIN counts pages and not
        // rows.
        assertEquals("7 tok 1 1 10", server.fields("20012", 0, "UID", "TOKEN", "TYPE", "BEGIN", "SIZE"));

        // Switching to the points tab reuses tv_all_money for the gold value and relabels its
        // type.
        purse.findViewById(R.id.rb_integration).performClick();
        final ListView points = purse.findViewById(R.id.lv_integral_in);
        until(() -> points.getAdapter().getCount() == 1);
        assertEquals("120", text(purse.findViewById(R.id.tv_all_money)));
        assertEquals("积分", text(purse.findViewById(R.id.tv_all_monty_type)));
        assertEquals("0", server.fields("40040", 0, "TYPE"));

        // The withdraw button opens ApplyWithdrawalsAc.
        purse.findViewById(R.id.tv_tixian).performClick();
        assertEquals(ApplyWithdrawalsAc.class.getName(),
                shadowOf(purse).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFullPageLetsTheListAskForTheNextAndAShortPageEndsIt() throws Exception {
        server.answer("21016", BALANCE).answer("20012", records(10));
        final PurseAc purse = Robolectric.buildActivity(PurseAc.class).setup().get();
        final ListView out = purse.findViewById(R.id.lv_money_out);
        until(() -> out.getAdapter().getCount() == 10);

        // The next answer is queued before scrolling because the dispatcher replies with whatever
        // is set when the request arrives.
        server.answer("20012", records(3));
        // onScroll with first 0, visible 10 and total 10 reports that the last row is on screen;
        // the IDLE state change that follows is what triggers the load.
        purse.onScroll(out, 0, 10, 10);
        purse.onScrollStateChanged(out, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> out.getAdapter().getCount() == 13);
        // The second request asks for page 2 (the first asked for 1), and the 3 new rows are
        // appended, giving 13.
        assertEquals("2", server.fields("20012", 1, "BEGIN"));

        // The 3-row page was shorter than 10, so reaching the bottom again (3 + 10 = 13) must send
        // nothing. The sleep and idle give a stray request time to reach the server, so the count
        // proves that none went out.
        purse.onScroll(out, 3, 10, 13);
        purse.onScrollStateChanged(out, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Thread.sleep(100);
        shadowOf(purse.getMainLooper()).idle();
        assertEquals(2, server.sent("20012").size());
    }

    @Test
    public void expensesAnsweredAfterSwitchingToPointsStayWithTheExpenses() throws Exception {
        server.answer("21016", BALANCE).answer("20012", records(10));
        final PurseAc purse = Robolectric.buildActivity(PurseAc.class).setup().get();
        final ListView out = purse.findViewById(R.id.lv_money_out);
        until(() -> out.getAdapter().getCount() == 10);

        // A refresh asks for the first page again, and the tab is switched before the reply
        // arrives. The 3 rows must replace the 10 in the expense list (3, not 13), and the income
        // list stays empty.
        server.answer("20012", records(3));
        purse.onRefresh();
        purse.findViewById(R.id.rb_integration).performClick();
        until(() -> out.getAdapter().getCount() == 3);
        assertEquals(0, ((ListView) purse.findViewById(R.id.lv_money_in)).getAdapter().getCount());
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        server.answer("21016", BALANCE).answer("20012", records(10));
        final PurseAc purse = Robolectric.buildActivity(PurseAc.class).setup().get();
        final ListView out = purse.findViewById(R.id.lv_money_out);
        until(() -> out.getAdapter().getCount() == 10);

        // A RESULTCODE other than 0 shows the DESCRIPTION as a toast.
        server.answer("20012", "{'RESULTCODE':'1','DESCRIPTION':'系统繁忙'}");
        purse.onScroll(out, 0, 10, 10);
        purse.onScrollStateChanged(out, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        server.answer("20012", records(3));
        // Only the state change is repeated, with no new onScroll, so the screen must still know
        // it is at the bottom and ask for the same page again: both requests carry BEGIN 2.
        purse.onScrollStateChanged(out, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> out.getAdapter().getCount() == 13);
        assertEquals("2 2", server.fields("20012", 1, "BEGIN") + " " + server.fields("20012", 2, "BEGIN"));
    }

    @Test
    public void aRefusedBalanceShowsTheServersWords() {
        // The records request is answered with an empty list so that the only toast comes from the
        // refused balance.
        server.answer("21016", "{'RESULTCODE':'1','DESCRIPTION':'登录已失效'}")
                .answer("20012", records(0));
        Robolectric.buildActivity(PurseAc.class).setup();
        until(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
    }
}
