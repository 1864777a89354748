/*
 * Plain-text feedback screen. A text watcher keeps a character counter and the submit button's
 * background in step with what has been typed. Tapping button1 posts the trimmed text as a JSON
 * request. The server's message is shown whether the request succeeds or not, and success closes
 * the screen.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeBackAc extends BaseActivity {
    private EditText et_content;
    private TextView tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_freeback);
        CommonUtils.initSystemBar(this);


        initView();

    }


    void initView() {
        setTitle("意见反馈");
        et_content= (EditText) findViewById(R.id.et_content);
        tv_num= (TextView) findViewById(R.id.tv_num);
        findViewById(R.id.button1).setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so typed spaces alone turn the button blue, even though
                // submit trims them and rejects the text as empty.
                if(s.length()>0){
                    findViewById(R.id.button1).setBackgroundResource(R.drawable.blue_btn_selector);
                }else{
                    findViewById(R.id.button1).setBackgroundResource(R.drawable.bg_gray_c_5);
                }

                // Counts characters against 300, for example 12 characters gives "12/300"; this
                // code only displays the limit.
                tv_num.setText(s.length()+"/300");
            }
        });



    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button1:
                submit();
                break;
        }
    }

    /**
     * Whitespace-only input is treated as empty and stops with a toast before any request is sent.
     */
    void submit(){
        String str=et_content.getText().toString().trim();
        if(TextUtils.isEmpty(str)){
            T.showShort(FreeBackAc.this,"请输入反馈内容");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40099");
            jsonObject.put("CONTENT", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                NoDataResponse response= new Gson().fromJson(json, NoDataResponse.class);
                // A reply without a code shows nothing; a code of "0" shows the server's message
                // and finishes, and any other code only shows the message.
                if(response.code!=null){
                    if("0".equals(response.code)) {
                        T.showShort(FreeBackAc.this,response.msg);
                        FreeBackAc.this.finish();
                    }else{
                        T.showShort(FreeBackAc.this,response.msg);
                    }

                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }
}
