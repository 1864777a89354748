package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * The question square: one page of question orders (QueListPage2) for each kind of question,
 * under tabs. Extra "first" is the tab shown first (0 when absent). A page loads when it is first
 * shown; a pull on it clears its kind's notification.
 */
public class ServiceQueActivity extends BaseActivity {
    /**
     * The kinds of the pages, in tab order. Their notifications are 1, 2 and 3 in this order
     * (QueListPage2), so a push of kind n opens page n - 1.
     */
    public static final String[] TYPES = {"asktome", "zhuiwen", "edit"};
    private static final int[] TABS = {R.id.tv_asktome, R.id.tv_zhuiwen, R.id.tv_edit};

    private final QueListPage2[] pages = new QueListPage2[TYPES.length];
    private final boolean[] loaded = new boolean[TYPES.length];
    private ViewPager vp_que;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.ac_service_que);
        for (int i = 0; i < TYPES.length; i++) {
            pages[i] = new QueListPage2(this, TYPES[i]);
            findViewById(TABS[i]).setOnClickListener(this);
        }
        vp_que = (ViewPager) findViewById(R.id.vp_que);
        vp_que.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pages[position].getRootView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_que.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        int first = getIntent().getIntExtra("first", 0);
        vp_que.setCurrentItem(first);
        show(first);
    }

    /** Marks the tab of the page shown and loads the page the first time. */
    private void show(int position) {
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TABS[i])).setTextColor(getResources().getColor(
                    i == position ? R.color.hailanse : R.color.body_text_1));
        }
        if (!loaded[position]) {
            loaded[position] = true;
            pages[position].initData();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (v.getId() == TABS[i]) {
                vp_que.setCurrentItem(i);
            }
        }
    }
}
