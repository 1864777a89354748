/*
 * Checks that InfoDetailActivity, a WebDetailAc, loads the url from its intent in its web view and
 * shows the title extra.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

    @Before
    public void runningTask() {
        ScreenTasks.setRunningTask();
    }

    /** The web pages that WebAc, PlanWebAc and NewsDetailsActivity stood for load in WebDetailAc. */
    @Test
    public void webDetailLoadsTheCallersUrl() {
        // The result is assigned to WebDetailAc, so it is used through the WebDetailAc type.
        WebDetailAc page = Robolectric.buildActivity(InfoDetailActivity.class, new Intent()
                .putExtra("url", "http://wx.health.example/serve_1.htm?id=7").putExtra("title", "方案详情")).setup().get();
        com.tencent.smtt.sdk.WebView webview = (com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview);
        // The web view's url is exactly the url extra, query string included.
        assertEquals("http://wx.health.example/serve_1.htm?id=7", webview.getUrl());
        assertEquals("方案详情", QuePerActivityTest.text(page, R.id.tv_title));
    }
}
