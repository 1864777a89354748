/*
 * Edits a single profile text and saves it through UpdatePersonInfo, whose reply arrives as a
 * message on this screen's handler. The typed text is kept in a field before sending, so the
 * handler can copy it into the cached profile on success; a refusal leaves the screen open and
 * shows the server's message.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;

/**
 * Edits one text of the doctor's profile: "title" heads it, "introduce" is the text it starts
 * from, "type" names the text ("sign": the résumé, the profile's "synopsis"). 保存 saves it on the
 * server (UpdatePersonInfo) and, once the server takes it, in DPApplication.perInfo.
 */
public class InfoEditTextActivity extends BaseActivity {

    private static final int SAVED = 1;

    private EditText et_content;
    private String type, text;
    private ProgressDialog dialog;

    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the server's reply as a map holding "code" and "msg".
            HashMap<String, String> map = (HashMap<String, String>) msg.obj;
            // The progress dialog closes on every reply, whether the server took the text or not.
            dialog.closeProgersssDialog();
            if ("0".equals(map.get("code"))) {
                // Only the résumé is copied into DPApplication.perInfo; any other type is changed
                // on the server alone, and the cached profile keeps its old value.
                if ("sign".equals(type) && DPApplication.perInfo != null) {
                    DPApplication.perInfo.getData().setSynopsis(text);
                }
                finish();
            } else {
                T.showNoRepeatShort(InfoEditTextActivity.this, map.get("msg"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.approve_edit_text);
        ActivityCollector.addActivity(this);
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setText(getIntent().getStringExtra("introduce"));
        dialog = new ProgressDialog(this, "提交中...");
    }

    public void onClick_back(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                finish();
                break;
            case R.id.tv_save:
                // Trimmed, so text of only spaces counts as empty and is rejected below.
                text = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    T.showNoRepeatShort(this, "请输入内容");
                    return;
                }
                dialog.showProgersssDialog();
                // The field sent is "synopsis" for type "sign" and the type itself otherwise: type
                // "sign" with text "Hepatologist" updates synopsis, while type "name" would update
                // "name".
                UpdatePersonInfo.Update("sign".equals(type) ? "synopsis" : type, text, SAVED, handler);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
