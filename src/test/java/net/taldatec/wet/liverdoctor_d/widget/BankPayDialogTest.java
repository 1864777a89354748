package net.taldatec.wet.liverdoctor_d.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.BankResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankPayDialogTest {

    /** Stands for the withdrawal-type screen, which keeps the loaded banks in public lBank. */
    public static class BankScreen extends Activity {
        public List<BankResponse.BankList> lBank = new ArrayList<>();
    }

    @Test
    public void bankCardNeedsAPickedBankAndHandsBackItsValue() {
        BankScreen screen = Robolectric.buildActivity(BankScreen.class).setup().get();
        BankResponse.BankList bank = new BankResponse.BankList();
        bank.name = "工商银行";
        bank.value = "ICBC";
        screen.lBank.add(bank);
        final List<String> back = new ArrayList<>();
        BankPayDialog dialog = new BankPayDialog(screen, new BankPayDialog.OnBackListener() {
            @Override
            public void back(String name, String account, String bankId, String bankAddress, String isDefault) {
                back.addAll(Arrays.asList(name, account, bankId, bankAddress, isDefault));
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_account)).setText("6222021234567890");
        ((EditText) dialog.findViewById(R.id.et_address)).setText("北京分行");
        ((CheckBox) dialog.findViewById(R.id.cb_default)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(back.isEmpty());

        dialog.findViewById(R.id.tv_bank).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        ((ListView) banks.findViewById(R.id.lv_info)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("张三", "6222021234567890", "ICBC", "北京分行", "1"), back);
    }
}
