/*
 * Presents a menu of four rows and a back button. Two rows open MyDynamicActivity and two open
 * MyUnReadMessagesActivity, with type "1" for the anonymous entries and "0" for the real-name
 * ones. A single shared click listener dispatches on view id, and it refuses every navigation row
 * when there is no network. The activity registers with ActivityCollector for its lifetime and
 * reports resume and pause to two analytics agents.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

public class MyPersonCenter extends Activity {
    private Activity context;
    private RelativeLayout rl_noname_dynamic, rl_noname_history, rl_realname_dynamic, rl_realname_history;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that the inner listener can finish this screen and start others from it.
        context = this;
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.activity_myperson_center);
        // Registered here and removed in onDestroy, so the collector holds this screen only while
        // it exists.
        ActivityCollector.addActivity(this);
        initView();
        initData();
        // Listeners are attached after initView, because the view fields are null until they are
        // found.
        initSetlisener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_noname_history = (RelativeLayout) findViewById(R.id.rl_noname_history);
        rl_realname_dynamic = (RelativeLayout) findViewById(R.id.rl_realname_dynamic);
        rl_realname_history = (RelativeLayout) findViewById(R.id.rl_realname_history);
        rl_noname_dynamic = (RelativeLayout) findViewById(R.id.rl_noname_dynamic);
    }

    /**
     * 初始化监听事件
     */
    private void initSetlisener() {
        MyOnclick myOnclick = new MyOnclick();
        iv_back.setOnClickListener(myOnclick);
        rl_noname_dynamic.setOnClickListener(myOnclick);
        rl_noname_history.setOnClickListener(myOnclick);
        rl_realname_dynamic.setOnClickListener(myOnclick);
        rl_realname_history.setOnClickListener(myOnclick);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    class MyOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each navigation case checks the network first. When offline it shows a toast and
            // returns without starting any screen.
            switch (v.getId()) {
                case R.id.iv_back:// 返回
                    context.finish();
                    break;
                case R.id.rl_noname_dynamic:// 匿名动态
                    if (!NetworkUtil.isNetWorkConnected(context)) {
                        T.showShort(context, "网络异常，请检查网络连接");
                        return;
                    }
                    // The dynamic screens receive the current user id as uuid, while the message
                    // screens receive only a type.
                    Intent intent = new Intent(getApplicationContext(), MyDynamicActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("uuid", DPApplication.getInstance().preferences.getUserId());
                    startActivity(intent);
                    break;
                case R.id.rl_noname_history:// 匿名消息
                    if (!NetworkUtil.isNetWorkConnected(context)) {
                        T.showShort(context, "网络异常，请检查网络连接");
                        return;
                    }
                    intent = new Intent(context, MyUnReadMessagesActivity.class);
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                    break;
                case R.id.rl_realname_dynamic:// 实名动态
                    if (!NetworkUtil.isNetWorkConnected(context)) {
                        T.showShort(context, "网络异常，请检查网络连接");
                        return;
                    }
                    intent = new Intent(getApplicationContext(), MyDynamicActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("uuid", DPApplication.getInstance().preferences.getUserId());
                    // Only the real-name dynamic entry also sends touserid, set to the user's own
                    // id.
                    intent.putExtra("touserid", DPApplication.getInstance().preferences.getUserId());
                    startActivity(intent);
                    break;
                case R.id.rl_realname_history:// 实名消息
                    if (!NetworkUtil.isNetWorkConnected(context)) {
                        T.showShort(context, "网络异常，请检查网络连接");
                        return;
                    }
                    intent = new Intent(context, MyUnReadMessagesActivity.class);
                    intent.putExtra("type", "0");
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The same page name is given here and in onPause, so the resume and pause reports for
        // this screen pair up.
        MobileAgent.onResume2(this, "MyPersonCenter");//统计时长
    }

    @Override
    protected void onPause() {
        // Both agents are told of the pause before super.onPause runs, mirroring onResume, where
        // they are told after super.
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("MyPersonCenter");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, as the counterpart of addActivity in onCreate.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
