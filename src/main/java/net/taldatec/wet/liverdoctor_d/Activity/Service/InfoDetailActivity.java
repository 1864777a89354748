package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.R;

/**
 * 说明：资讯详情. An article's web page ("url"), shown by the common web page WebDetailAc, headed
 * with the article's "title" until the page brings its own. The article's other extras (ids,
 * imageurl, shareurl, iscollection, ispraise) are what its share / collect / praise menu
 * (Menu_right_consult, which takes the same keys) reads: 更多 at the right of the title opens and
 * closes that menu under the title. A guideline (BookWebActivity) names its entry "collecid".
 */
public class InfoDetailActivity extends WebDetailAc {

    private FrameLayout menuRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "" : title);

        View header = (View) findViewById(R.id.tv_title).getParent();
        TextView more = new TextView(this);
        more.setId(R.id.menu_right);
        more.setText("更多");
        more.setGravity(Gravity.CENTER);
        more.setPadding(24, 0, 24, 0);
        more.setTextColor(getResources().getColor(R.color.viewer_title_text));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout) header).addView(more, lp);
        more.setOnClickListener(this);

        menuRight = new FrameLayout(this);
        menuRight.setId(R.id.fl_menu_right);
        menuRight.setVisibility(View.GONE);
        ((LinearLayout) header.getParent()).addView(menuRight, 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.menu_right) {
            return;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.fl_menu_right) == null) {
            String id = getIntent().getStringExtra("ids");
            Bundle args = new Bundle();
            args.putString("ids", id != null ? id : getIntent().getStringExtra("collecid"));
            args.putString("url", getIntent().getStringExtra("url"));
            args.putString("title", getIntent().getStringExtra("title"));
            args.putString("imageurl", getIntent().getStringExtra("imageurl"));
            Menu_right_consult menu = new Menu_right_consult();
            menu.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_menu_right, menu).commitNow();
        }
        menuRight.setVisibility(menuRight.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
