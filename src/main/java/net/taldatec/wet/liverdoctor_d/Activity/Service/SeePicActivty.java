package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.view.ZoomImageView;

/**
 * 说明：图片浏览. Shows the pictures whose addresses come in "imgs" (an ArrayList of Strings), one
 * page each, starting at the index in "curentItem" (a String, as BaseActivity.imageBrower and the
 * doctor-circle screens pass it), with "n/total" above. A picture zooms with two fingers or a
 * double tap (ZoomImageView); a single tap closes the viewer.
 * The other picture viewers extend this one and only read their own extras (readImages,
 * readStart) or take the address out of their own items (urlOf).
 */
public class SeePicActivty extends BaseActivity {

    protected ViewPager vp_pic;
    private TextView tv_index;
    /** The items shown, one page each. */
    protected List<?> imgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_see_pic);
        vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        tv_index = (TextView) findViewById(R.id.tv_index);

        imgs = readImages(getIntent());
        if (imgs == null) {
            imgs = new ArrayList<Object>();
        }
        vp_pic.setAdapter(new PicAdapter());
        vp_pic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int start = readStart(getIntent());
        if (start > 0 && start < imgs.size()) {
            vp_pic.setCurrentItem(start, false);
        }
        showIndex(vp_pic.getCurrentItem());
    }

    /** The items to show: "imgs". */
    protected List<?> readImages(Intent intent) {
        return (List<?>) intent.getSerializableExtra("imgs");
    }

    /** The index to start at: "curentItem", 0 when it is missing or no number. */
    protected int readStart(Intent intent) {
        try {
            return Integer.parseInt(intent.getStringExtra("curentItem"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The address of an item's picture: the item itself here (a URL or a local path). */
    protected String urlOf(Object item) {
        return String.valueOf(item);
    }

    private void showIndex(int position) {
        tv_index.setText(imgs.isEmpty() ? "" : (position + 1) + "/" + imgs.size());
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView iv = new ZoomImageView(SeePicActivty.this, null);
            iv.setOnFinishListener(new ZoomImageView.OnFinishListener() {
                @Override
                public void FinishListener() {
                    finish();
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LoadImage.loadImg(SeePicActivty.this, urlOf(imgs.get(position)), iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
