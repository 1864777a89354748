/*
 * Shows the guide pictures as full-screen pages of a ViewPager and reveals the start button only
 * on the last page. A click on that button writes the seen flag and the current version into the
 * preferences "login". It then picks the next screen by whether a user id is stored, and finishes.
 * The activity registers with ActivityCollector in onCreate and unregisters in onDestroy.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;

/**
 * The first-run guide that StartActivity opens on the first start and after a version change: its
 * pages one after the other, then 立即体验 on the last one. That marks the guide as seen for this
 * version (StartActivity.isFistEnter and "versonCode" in the preferences "login", which
 * StartActivity reads) and goes on as the splash would: to MainActivity with a stored login,
 * otherwise to LoginActivity.
 */
public class GuideActivity extends BaseActivity {

    /**
     * These are the pages in order; their count sets both the pager's size and which page shows
     * the button.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    private View btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_guide);
        btn_start = findViewById(R.id.btn_start);
        // Clicks reach this class's onClick below.
        btn_start.setOnClickListener(this);
        ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(GuideActivity.this);
                // CENTER_CROP fills the page and crops the picture's edges rather than leaving
                // bars.
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The button shows only on the last page, index 2 of 3; until the first page
                // change it keeps the visibility the layout gives it.
                btn_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_start) {
            String version = "";
            try {
                version = T.getVersonCode(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag's value is its own key; apply updates the in-memory preferences at once and
            // writes them to disk in the background.
            getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                    .putString(StartActivity.isFistEnter, StartActivity.isFistEnter)
                    .putString("versonCode", version).apply();
            // A null user id and an empty one both count as not logged in.
            boolean loggedIn = !TextUtils.isEmpty(DPApplication.getInstance().preferences.getUserId());
            startActivity(new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class));
            // Finishing keeps Back from returning to the guide.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
    }
}
