/*
 * Opens the withdrawal screen against a PurseServer whose 40113 answer gives 250.50 available, a
 * bank account and account id 9, and checks the amount limits, the code request and the withdrawal
 * request. setUp stores the user id and a saved user_name before building the activity, then waits
 * until the balance text shows the amount. The saved user_name is shown as the account and sent as
 * the phone and mobile. The helpers read, type into and click views by id on the one screen.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.PurseServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyWithdrawalsAcTest {

    private PurseServer server;
    private ApplyWithdrawalsAc screen;

    @Before
    public void setUp() throws Exception {
        DPApplication.getInstance().preferences.setUserId("7");
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("user_name", "13800000000").commit();
        server = new PurseServer().answer("40113", "{'code':'0','data':{'kymoney':'250.50',"
                + "'type':'3','id':'9','isway':'1','bankname':'工商银行',"
                + "'cardno':'6222021234567890','username':'张三','bankimg':''}}");
        screen = Robolectric.buildActivity(ApplyWithdrawalsAc.class).setup().get();
        // Waiting for the balance means the 40113 answer has been applied, so every test starts
        // with the limits known.
        until(() -> text(R.id.tv_monty).equals("250.50元"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void withdrawalAsksACodeAndSendsAmountCodeAndAccount() throws Exception {
        assertEquals("工商银行", text(R.id.tv_type));
        // Only the last four digits of cardno are shown, after the masked part.
        assertEquals("张三　******7890", text(R.id.tv_info));
        assertEquals("13800000000", text(R.id.tv_account));

        server.answer("40001", "{'code':'0','msg':'验证码已发送'}");
        // An amount is typed first, since the code button is disabled for an amount out of range,
        // as the next test shows.
        type(R.id.et_money, "150");
        click(R.id.tv_get_code);
        until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After the code is sent, the button counts down from 59 seconds.
        assertEquals("等待(59秒)", text(R.id.tv_get_code));
        // fields joins the named fields of the first 40001 request with spaces: the phone and the
        // business type 10.
        assertEquals("13800000000 10", server.fields("40001", 0, "PHONE", "BUSS_TYPE"));

        server.answer("40112", "{'code':'0','msg':'ok'}");
        type(R.id.et_code, "1234");
        click(R.id.btn_withdrawals);
        // A successful 40112 leads to a second 40113 request, which marks the end; the amount
        // field is then cleared and a custom toast view starts with the submitted text.
        until(() -> server.sent("40113").size() == 2);
        // TYPE 3 and BANKID 9 come from the 40113 answer, MONEY and VCODE from the typed fields,
        // and MOBILE from the saved user name.
        assertEquals("3 150 1234 9 13800000000",
                server.fields("40112", 0, "TYPE", "MONEY", "VCODE", "BANKID", "MOBILE"));
        assertEquals("", text(R.id.et_money));
        View toast = ShadowToast.getLatestToast().getView();
        assertTrue(((TextView) toast).getText().toString().startsWith("提现申请已提交"));

        click(R.id.tv_right);
        assertEquals(WithdrawalsRecordAc.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountsOutsideTheRangeOrMissingAreRefused() throws Exception {
        // 99 is too low and 300 is over the 250.50 balance; each one sets the hint text and
        // disables a button.
        type(R.id.et_money, "99");
        assertEquals("低于可提现金额", text(R.id.tv_money_type));
        assertFalse(screen.findViewById(R.id.btn_withdrawals).isEnabled());
        type(R.id.et_money, "300");
        assertEquals("超过可提现金额", text(R.id.tv_money_type));
        assertFalse(screen.findViewById(R.id.tv_get_code).isEnabled());

        // tv_all fills in the whole balance, shown as 250.5 without the trailing zero, and enables
        // the button.
        click(R.id.tv_all);
        assertEquals("250.5", text(R.id.et_money));
        assertTrue(screen.findViewById(R.id.btn_withdrawals).isEnabled());

        // An empty amount, and then a missing code, are each refused with a toast.
        type(R.id.et_money, "");
        click(R.id.btn_withdrawals);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(R.id.et_money, "200");
        click(R.id.btn_withdrawals);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // A refused 40112 toasts its msg and keeps the typed amount.
        server.answer("40112", "{'code':'1','msg':'验证码错误'}");
        type(R.id.et_code, "0000");
        click(R.id.btn_withdrawals);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200", text(R.id.et_money));
    }

    @Test
    public void aLonePointIsRefusedAsTooLow() {
        // A lone point counts as too low and keeps the code button disabled.
        type(R.id.et_money, ".");
        assertEquals("低于可提现金额", text(R.id.tv_money_type));
        assertFalse(screen.findViewById(R.id.tv_get_code).isEnabled());
    }
}
