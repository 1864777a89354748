/*
 * Shows the account's phone number, read from the login info held by DPApplication, and opens the
 * password screen when its row is tapped.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.LoginInfo;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 账号与安全: the account's phone number, from the stored login, and the way to change the
 * password (ChangePwdActivity).
 */
public class IDAndSafeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_id_and_safe);
        CommonUtils.initSystemBar(this);
        setTitle("账号与安全");
        LoginInfo info = DPApplication.getLoginInfo();
        // A missing login, missing data or missing phone leaves the number blank instead of
        // throwing.
        String phone = info == null || info.getData() == null ? null : info.getData().getPhone();
        ((TextView) findViewById(R.id.tv_phone)).setText(phone == null ? "" : phone);
        findViewById(R.id.rl_change_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base's handling runs first; only the change-password row starts ChangePwdActivity.
        super.onClick(v);
        if (v.getId() == R.id.rl_change_pwd) {
            startActivity(new Intent(this, ChangePwdActivity.class));
        }
    }
}
