/*
 * Adapts the live screen's banner list to MyGallery. Each banner's picture address and title are
 * copied, in order, into two parallel lists, and MyGallery.show then runs the dots, the
 * auto-advance and the looping.
 */
package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.taldatec.wet.liverdoctor_d.Activity.Live.response.BannerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner of the live screen: MyGallery over the live banners (no title view). Its
 * MyOnItemClickListener is MyGallery's.
 */
public class GalleryLive extends MyGallery {

    public GalleryLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(List<BannerResponse.BannerList> data, int[] defaultImages, int intervalMs,
                      LinearLayout indicator, int focusedDot, int normalDot) {
        List<String> urls = new ArrayList<>(), names = new ArrayList<>();
        for (BannerResponse.BannerList banner : data) {
            urls.add(banner.imgurl);
            names.add(banner.title);
        }
        // No title view is given, so showCurrent skips the title while the indicator still gets
        // its dots.
        show(urls, names, defaultImages, intervalMs, indicator, null, focusedDot, normalDot);
    }
}
