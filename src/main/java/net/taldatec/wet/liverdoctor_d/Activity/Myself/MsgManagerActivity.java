package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 消息设置: whether the question square shows the patients' questions. The choice is kept under
 * "close_que" in the preferences "msg_manager" (on until turned off), where the question lists
 * (QueListPage2) read it.
 */
public class MsgManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_msg_manager);
        CommonUtils.initSystemBar(this);
        setTitle("消息设置");
        final SharedPreferences sp = getSharedPreferences("msg_manager", Context.MODE_PRIVATE);
        CheckBox cbQue = (CheckBox) findViewById(R.id.cb_que);
        cbQue.setChecked(sp.getBoolean("close_que", true));
        cbQue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("close_que", isChecked).apply();
            }
        });
    }
}
