/*
 * Exercises the withdrawal-account screens against a PurseServer holding canned answers keyed by
 * request code, such as 40105/3 for a list of one type. Each test registers the answers a click
 * needs before making it, then builds the activity. It hands until a condition on the list, a view
 * or the sent requests, and then checks both the screen and the fields that were sent. The first
 * test links ApplyWithdrawalsAc and WithdrawalsTypeAc by passing the started intent forward and
 * the result back by hand; the others drive WithdrawalsTypeAc alone.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.PurseServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.WithdrawalsTypeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsTypeAcTest {

    /**
     * The first account has no ismr but carries the id 9 that the 40113 answer names; the second
     * has ismr 1, so the marker checks below show which of the two decides.
     */
    private static final String CARDS = "{'code':'0','data':{'list':["
            + "{'id':'9','way':'工商银行','cardno':'6222021234567890','addtime':'2017-03-01 10:00'},"
            + "{'id':'10','type':'3','way':'建设银行','bankname':'建设银行','name':'李四',"
            + "'cardno':'6227001234561111','ismr':'1','addtime':'2017-03-02 10:00'}]}}";

    private PurseServer server;

    @Before
    public void setUp() throws Exception {
        server = new PurseServer()
                .answer("40110", "{'code':'0','data':{'list':[{'name':'工商银行','value':'ICBC'}]}}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * A null convertView makes the adapter inflate a fresh row on each call, so clicks on its
     * views reach the adapter's own listeners even though the row sits outside the ListView.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theChosenCardGoesBackToTheWithdrawalAndANewCardIsSaved() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("user_name", "13800000000").commit();
        server.answer("40113", "{'code':'0','data':{'kymoney':'250.50','type':'3','id':'9',"
                + "'isway':'1','bankname':'工商银行','cardno':'6222021234567890','username':'张三'}}")
                .answer("40105/3", CARDS);
        final ApplyWithdrawalsAc apply = Robolectric.buildActivity(ApplyWithdrawalsAc.class).setup().get();
        until(() -> ((TextView) apply.findViewById(R.id.tv_type)).length() > 0);
        apply.findViewById(R.id.ll_type).performClick();
        // The two activities are built apart, so the intent started for result is captured here
        // and handed to the type screen.
        Intent open = shadowOf(apply).getNextStartedActivityForResult().intent;

        final WithdrawalsTypeAc types = Robolectric.buildActivity(WithdrawalsTypeAc.class, open).setup().get();
        final ListView list = types.findViewById(R.id.lv_list);
        until(() -> list.getAdapter().getCount() == 2 && types.lBank.size() == 1);
        // The list request carries TYPE 3, the type taken from the 40113 answer.
        assertEquals("3", server.fields("40105", 0, "TYPE"));
        assertTrue(((RadioButton) types.findViewById(R.id.rb_bank)).isChecked());
        View first = row(list, 0);
        // The label is the way plus the last four digits behind six asterisks: 6222021234567890
        // gives (******7890).
        assertEquals("工商银行(******7890)", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        // The marker follows id 9 from the 40113 answer, not ismr: row 1 has ismr 1 yet is
        // expected hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_default).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_default).getVisibility());

        types.findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        fill(add, R.id.et_name, "王五");
        fill(add, R.id.et_account, "6228480000001234");
        fill(add, R.id.et_address, "北京分行");
        ((CheckBox) add.findViewById(R.id.cb_default)).setChecked(true);
        add.findViewById(R.id.btn_ok).performClick();
        // A missing bank is refused even with every other field filled, before any request goes
        // out.
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_bank).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_info)).performItemClick(null, 0, 0);
        server.answer("40106", "{'code':'0','msg':'ok'}");
        add.findViewById(R.id.btn_ok).performClick();
        // A second 40105 request shows that the list was reloaded after the add.
        until(() -> server.sent("40105").size() == 2);
        // ISMR is 1 from the ticked box, and TYPE 3 comes from the preselected bank tab.
        assertEquals("3 王五 6228480000001234 ICBC 北京分行 1",
                server.fields("40106", 0, "TYPE", "NAME", "CARDNO", "BANKNAME", "BANKADDRESS", "ISMR"));

        list.performItemClick(null, 1, 1);
        assertTrue(types.isFinishing());
        // Robolectric does not deliver a result between separately built activities, so the code
        // and intent are handed over here.
        shadowOf(apply).receiveResult(open, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("建设银行", ((TextView) apply.findViewById(R.id.tv_type)).getText().toString());
        // The line is the holder name, a full-width space, then the masked tail of
        // 6227001234561111: ******1111.
        assertEquals("李四　******1111", ((TextView) apply.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void anAlipayAccountNeedsANameAndADeletedOneLeavesTheList() throws Exception {
        // Built without an intent, the screen is expected to load the 40105/1 list; an empty list
        // shows ll_no_type.
        server.answer("40105/1", "{'code':'0','data':{'list':[]}}");
        final WithdrawalsTypeAc types = Robolectric.buildActivity(WithdrawalsTypeAc.class).setup().get();
        until(() -> types.findViewById(R.id.ll_no_type).getVisibility() == View.VISIBLE);

        types.findViewById(R.id.btn_adds).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("添加支付宝账号", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入持有人姓名", ShadowToast.getTextOfLatestToast());
        fill(add, R.id.et_name, "张三");
        fill(add, R.id.et_account, "zs@example.com");
        // Both the add answer and the refreshed one-row list must be registered before OK, since
        // the reload follows the add.
        server.answer("40106", "{'code':'0'}").answer("40105/1", "{'code':'0','data':{'list':["
                + "{'id':'21','type':'1','way':'支付宝','name':'张三','cardno':'zs@example.com',"
                + "'ismr':'0','addtime':'2017-03-03 09:00','sm':''}]}}");
        add.findViewById(R.id.btn_ok).performClick();
        final ListView list = types.findViewById(R.id.lv_list);
        until(() -> list.getAdapter().getCount() == 1);
        // The empty BANKNAME leaves two spaces between the name and ISMR 0.
        assertEquals("1 张三  0", server.fields("40106", 0, "TYPE", "NAME", "BANKNAME", "ISMR"));

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        // Registered after the confirmation opens but before tv_ok, because that click is what
        // sends the request.
        server.answer("40107", "{'code':'0'}");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        until(() -> list.getAdapter().getCount() == 0);
        assertEquals("21", server.fields("40107", 0, "WID"));
        assertEquals("成功删除提现账号", ShadowToast.getTextOfLatestToast());
    }

    private static String accounts(String way, int... ids) {
        StringBuilder rows = new StringBuilder();
        for (int id : ids) {
            // A comma goes before every row but the first: ids 21, 22 give two rows joined by one
            // comma, and no ids give an empty list.
            rows.append(rows.length() == 0 ? "" : ",").append("{'id':'").append(id).append("','way':'").append(way)
                    .append("','name':'张三','cardno':'zs").append(id).append("','addtime':'2017-03-03 09:00','sm':''}");
        }
        return "{'code':'0','data':{'list':[" + rows + "]}}";
    }

    private static String id(ListView list, int position) {
        return ((WithdrawalsTypeResponse.WithdrawalsTypeList) list.getItemAtPosition(position)).id;
    }

    @Test
    public void wechatAccountsAnsweredAfterSwitchingBackStayOffTheAlipayTab() throws Exception {
        server.answer("40105/1", accounts("支付宝", 21)).answer("40105/2", accounts("微信", 31));
        final WithdrawalsTypeAc types = Robolectric.buildActivity(WithdrawalsTypeAc.class).setup().get();
        final ListView list = types.findViewById(R.id.lv_list);
        until(() -> list.getAdapter().getCount() == 1);

        // The next type 1 answer is an error, so switching back to rb_ali brings no new rows.
        server.answer("40105/1", "{'code':'1','msg':'系统繁忙'}");
        types.findViewById(R.id.rb_wx).performClick();
        types.findViewById(R.id.rb_ali).performClick();
        // Three list requests: the first load, the rb_wx switch and the rb_ali switch back.
        until(() -> server.sent("40105").size() == 3);
        // The pause and the idle let any late reply post to the main thread before the check.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // Account 21 is expected to survive both the late type 2 reply carrying 31 and the failed
        // type 1 reply.
        assertEquals("21", id(list, 0));
    }

    @Test
    public void twoDeletesBeforeTheRepliesRemoveTheirOwnAccounts() throws Exception {
        server.answer("40105/1", accounts("支付宝", 21, 22, 23)).answer("40107", "{'code':'0'}");
        final WithdrawalsTypeAc types = Robolectric.buildActivity(WithdrawalsTypeAc.class).setup().get();
        final ListView list = types.findViewById(R.id.lv_list);
        until(() -> list.getAdapter().getCount() == 3);
        // Both deletes are confirmed before any reply is handled, so position 1 is still account
        // 22 when it is clicked.
        for (int position = 0; position < 2; position++) {
            row(list, position).findViewById(R.id.tv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        }
        until(() -> list.getAdapter().getCount() == 1);
        // Only 23 remains if each delete removed its own account; a click on the already shifted
        // list would have left 22.
        assertEquals("23", id(list, 0));
    }
}
