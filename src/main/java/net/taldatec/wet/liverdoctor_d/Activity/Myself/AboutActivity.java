/*
 * Shows the about screen. onCreate styles the system bar, registers the activity with
 * ActivityCollector, shows the app version, and makes the intro text open QuePerActivity.
 * onAboutClickListener closes the screen or opens the same QuePerActivity, each path passing its
 * own "isfrom" string. onResume and onPause report the page to MobileAgent.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QuePerActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    private TextView tvIntroduce;
    private TextView tvAboutVer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_about);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvAboutVer = (TextView) findViewById(R.id.tv_about_ver);


        // The version name comes from AppUtil at creation time, after a fixed label.
        tvAboutVer.setText("版本  " + AppUtil.getAppVersionName(this));

        tvIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, QuePerActivity.class);
                intent.putExtra("isfrom", "服务协议");
                startActivity(intent);
            }
        });
    }

    /**
     * Public with one View parameter, the shape Android needs for a layout onClick method. Views
     * with other ids fall through and do nothing.
     */
    public void onAboutClickListener(View view) {
        switch (view.getId()) {
            case R.id.btn_about_back:
                finish();
                break;
            case R.id.rl_about:
                Intent intent = new Intent(this, QuePerActivity.class);
                intent.putExtra("isfrom", "关于肝友汇");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the string in onPause so the two calls pair up.
        MobileAgent.onResume2(this, "AboutActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobileAgent.onPause2("AboutActivity");
    }
}
