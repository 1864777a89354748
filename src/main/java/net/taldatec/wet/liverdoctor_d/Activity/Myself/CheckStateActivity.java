/*
 * Shows one of three review-status panels, chosen by the "type" intent extra, under a title taken
 * from the "title" extra. "check_success" shows the next-step panel, "checking" shows the
 * in-progress panel and "check_err" shows the failure panel. Any other value leaves the layout's
 * default visibility. onClick_back routes by the clicked view's id, and the activity is added to
 * ActivityCollector on create and removed on destroy.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

public class CheckStateActivity extends BaseActivity {
	private String type;
	private String title;
	private LinearLayout checking;
	private LinearLayout check_err;
	private LinearLayout check_success_next;
	private ImageView img_anim;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
		setContentView(R.layout.checkstate);
		ActivityCollector.addActivity(this);
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_title)).setText(title);
		checking = (LinearLayout) findViewById(R.id.checking);// 审核中
		check_success_next = (LinearLayout) findViewById(R.id.check_success_next);// 审核成功下一步
		check_err = (LinearLayout) findViewById(R.id.check_err);// 审核失败
		img_anim = (ImageView) findViewById(R.id.img_anim);// 审核中动画
		img_anim.setImageResource(R.drawable.check_item_anim);
		// The cast requires check_item_anim to be an animation-list drawable. The animation starts
		// whichever panel ends up visible.
		animationDrawable = (AnimationDrawable) img_anim.getDrawable();
		animationDrawable.start();
		// equals is called on type itself, so an intent without a "type" extra throws a
		// NullPointerException here.
		if (type.equals("check_success")) {// 审核成功
			checking.setVisibility(View.GONE);
			check_success_next.setVisibility(View.VISIBLE);
			check_err.setVisibility(View.GONE);
		} else if (type.equals("checking")) {// 审核中
			checking.setVisibility(View.VISIBLE);
			check_success_next.setVisibility(View.GONE);
			check_err.setVisibility(View.GONE);
		} else if (type.equals("check_err")) {// 审核失败
			checking.setVisibility(View.GONE);
			check_success_next.setVisibility(View.GONE);
			check_err.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
        super.onResume();
        MobileAgent.onResume2(this, "CheckStateActivity");
    }

	@Override
	protected void onPause() {
        super.onPause();
        MobileAgent.onPause2("CheckStateActivity");
    }

	public void onClick_back(View v) {
		switch (v.getId()) {
		case R.id.lin_goon:// 继续添加或者修改
			// Continuing keeps this screen on the back stack, unlike re-certification below, which
			// finishes it.
			startActivity(new Intent(this, IDCardUplodActivity.class));
			break;
		case R.id.lin_err_re:// 重新认证
			startActivity(new Intent(this, IDCardUpStuActivity.class));
			finish();
			break;
		case R.id.btn1:// 返回
			finish();
			break;
		}
	}

	 @Override
	 protected void onDestroy() {
	 super.onDestroy();
		 // Pairs with addActivity in onCreate so the collector no longer holds this instance.
		 ActivityCollector.removeActivity(this);
	 }
}
