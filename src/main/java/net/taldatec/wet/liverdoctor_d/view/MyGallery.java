/*
 * Turns a list of picture addresses into a banner that loops endlessly and advances by itself.
 * show() copies the addresses and titles into fields that the adapter and both listeners read, and
 * every position the Gallery reports is folded back to a banner index with position %
 * images.size(). Every selection change, from a swipe or from the self-reposting next runnable,
 * goes through onItemSelected to showCurrent, which lights one dot and sets the title. show() and
 * attaching to a window start the timer; show() and detaching stop it.
 */
package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.taldatec.wet.liverdoctor_d.response.HomeBannerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the home and discover screens: the banners' pictures side by side, one per swipe,
 * moving on by themselves every interval and going round endlessly. An optional row of dots and a
 * title follow the banner on show; a tap reports the banner's index in the list.
 */
public class MyGallery extends Gallery {

    private final List<String> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int[] defaultImages;
    private int interval;
    private LinearLayout indicator;
    private TextView title;
    private int focusedDot, normalDot;
    private MyOnItemClickListener listener;

    /**
     * Moves one banner forward with animation and posts itself again, so it keeps running every
     * interval until removeCallbacks(next) is called.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            setSelection(getSelectedItemPosition() + 1, true);
            postDelayed(this, interval);
        }
    };

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Folds the huge adapter position back to a banner: with 4 banners, position
                // 1073741822 is banner 2.
                showCurrent(position % images.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position % images.size());
                }
            }
        });
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the banners (again): defaultImages stand in while a picture loads or if it fails,
     * intervalMs is the time between moves, indicator (or null) gets one dot per banner drawn with
     * focusedDot / normalDot, title (or null) shows the current banner's title.
     */
    public void start(List<HomeBannerResponse.HomeBanner> data, int[] defaultImages, int intervalMs,
                      LinearLayout indicator, TextView title, int focusedDot, int normalDot) {
        List<String> urls = new ArrayList<>(), names = new ArrayList<>();
        for (HomeBannerResponse.HomeBanner banner : data) {
            urls.add(banner.imgurl);
            names.add(banner.title);
        }
        show(urls, names, defaultImages, intervalMs, indicator, title, focusedDot, normalDot);
    }

    protected void show(List<String> urls, List<String> names, int[] defaultImages, int intervalMs,
                        LinearLayout indicator, TextView title, int focusedDot, int normalDot) {
        // Stops any timer left by an earlier call before the data changes, so a second show()
        // never leaves two timers posting.
        removeCallbacks(next);
        images.clear();
        images.addAll(urls);
        titles.clear();
        titles.addAll(names);
        this.defaultImages = defaultImages;
        this.interval = intervalMs;
        this.indicator = indicator;
        this.title = title;
        this.focusedDot = focusedDot;
        this.normalDot = normalDot;
        // With no banners the adapter is dropped and nothing else is set up: no dots are rebuilt,
        // no timer is posted and no title is set.
        if (images.isEmpty()) {
            setAdapter(null);
            return;
        }
        if (indicator != null) {
            indicator.removeAllViews();
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
            for (int i = 0; i < images.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                indicator.addView(dot, lp);
            }
        }
        setAdapter(new BannerAdapter());
        // With more than one banner the list goes round: start in the middle at the first banner.
        if (images.size() > 1) {
            // Starting near Integer.MAX_VALUE / 2 leaves about a billion positions to swipe in
            // each direction; subtracting the remainder lands on banner 0, so with 4 banners
            // 1073741823 becomes 1073741820.
            int middle = Integer.MAX_VALUE / 2;
            setSelection(middle - middle % images.size());
            postDelayed(next, interval);
        }
        // Dots and title are set for banner 0 directly rather than waiting for onItemSelected;
        // this also covers a single banner, where no selection is forced.
        showCurrent(0);
    }

    private void showCurrent(int index) {
        // The count check skips the dots when the indicator no longer has exactly one child per
        // banner.
        if (indicator != null && indicator.getChildCount() == images.size()) {
            for (int i = 0; i < indicator.getChildCount(); i++) {
                ((ImageView) indicator.getChildAt(i)).setImageResource(i == index ? focusedDot : normalDot);
            }
        }
        if (title != null) {
            title.setText(titles.get(index));
        }
    }

    /**
     * A fling is turned into one left or right arrow key press, which moves the selection by
     * exactly one banner instead of several; a finger moving right goes to the previous banner.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // One banner per swipe.
        onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        // Reporting the fling as handled keeps Gallery from also running its own fling.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first stops a repeated attach from posting a second copy of the timer; a single
        // banner has nothing to advance to.
        removeCallbacks(next);
        if (images.size() > 1) {
            postDelayed(next, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // More than one banner reports Integer.MAX_VALUE items, which is what makes the banner
            // loop; a single banner stays one item and cannot be swiped past.
            return images.size() > 1 ? Integer.MAX_VALUE : images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position % images.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            int index = position % images.size();
            // Placeholders are used in turn when there are fewer of them than banners: with 2
            // defaults, banner 3 uses defaultImages[1].
            int placeholder = defaultImages[index % defaultImages.length];
            Glide.with(getContext()).load(images.get(index)).placeholder(placeholder).error(placeholder)
                    .into(image);
            return image;
        }
    }

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }
}
