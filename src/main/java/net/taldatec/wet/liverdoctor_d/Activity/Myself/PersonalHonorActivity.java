package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 个人荣誉. The doctor's honours as text, which the certification form sends with the application.
 * It starts from the profile's (DPApplication.perInfo) or, without one there, from the draft kept
 * on the device; 保存 keeps the text as that draft ("str_save" of the preferences
 * "save_perhonor_approve", where the form reads it) and in the profile. PersonalStyleActivity
 * does the same for the doctor's style.
 */
public class PersonalHonorActivity extends BaseActivity {

    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.approve_edit_text);
        ActivityCollector.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        et_content = (EditText) findViewById(R.id.et_content);
        String text = DPApplication.perInfo != null ? fromProfile() : null;
        et_content.setText(TextUtils.isEmpty(text) ? drafts().getString("str_save", "") : text);
    }

    protected String title() {
        return "个人荣誉";
    }

    protected SharedPreferences drafts() {
        return getSharedPreferences("save_perhonor_approve", 0);
    }

    protected String fromProfile() {
        return DPApplication.perInfo.getHonor();
    }

    protected void toProfile(String text) {
        DPApplication.perInfo.setHonor(text);
    }

    public void onClick_back(View v) {
        if (v.getId() == R.id.tv_save) {
            String text = et_content.getText().toString().trim();
            drafts().edit().putString("str_save", text).commit();
            if (DPApplication.perInfo != null) {
                toProfile(text);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
