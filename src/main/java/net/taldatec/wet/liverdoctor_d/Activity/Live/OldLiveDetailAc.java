/*
 * Plays a replay video in an embedded X5 WebView above two switchable tabs, an intro fragment and
 * a catalog fragment, and fetches the replay's details from the server. onCreate builds the
 * WebView and both fragments, then calls getDate with the "id" extra. A successful response is
 * stored in data, pushed into both fragments, and on the first load starts the first item of the
 * first schedule group. Scripts injected by the WebView client hook each page's fullscreen button
 * to the JsObject bridge, which toggles screen orientation. onConfigurationChanged then sets or
 * clears the window's fullscreen flags.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

//回看
public class OldLiveDetailAc extends BaseActivity {
    /**
     * Holds the running instance from onCreate until onDestroy clears it; it is null at any other
     * time.
     */
    public static OldLiveDetailAc ac=null;
    private IntroFragment introFragment;
    private OldLiveFragment oldLiveFragment;
    private Fragment[] fragments;
    private int currentTabIndex;
    private int index;
    private WebView wv_video;
    private LiveDetailResponse.LiveDetailData data;
    private String id = "";
    /**
     * Set to false by the first successful detail response, so only that response starts playback
     * and later responses just refresh the fragments.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_old_live_detail);
        ac =this;
        initView();
        // isDetail is set before the fragments are added, so it is already in place when their
        // lifecycle runs.
        introFragment = new IntroFragment();
        introFragment.isDetail=true;
        oldLiveFragment = new OldLiveFragment();
        oldLiveFragment.isDetail=true;
        // Both fragments go into fl_layout together, with the intro shown, which matches
        // currentTabIndex starting at 0.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_layout, introFragment)
                .add(R.id.fl_layout, oldLiveFragment).hide(oldLiveFragment)
                .show(introFragment).commit();
        // The array order defines the tab indexes used by the RadioGroup listener: 0 is the intro
        // and 1 is the catalog.
        fragments = new Fragment[]{introFragment, oldLiveFragment};
        id = getIntent().getStringExtra("id");
        // The response calls setData on both fragments, which relies on their views having been
        // created by then.
        getDate(id);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the WebView reference also makes a late getDate response return early instead
        // of touching a destroyed view.
        ac =null;
        if (wv_video != null) {
            wv_video.removeAllViews();
            wv_video.destroy();
            wv_video=null;
        }

    }

    void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // getweight reads wv_video's layout params, so it must run after this lookup.
        wv_video = (WebView) findViewById(R.id.wv_video);
        getweight();
        // 设置缓存模式
        wv_video.getSettings().setCacheMode(2);

        wv_video.getSettings().setJavaScriptEnabled(true);
        wv_video.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_video.getSettings().setSupportZoom(true);
        wv_video.getSettings().setBuiltInZoomControls(false);
        wv_video.getSettings().setUseWideViewPort(true);
        wv_video.getSettings().setLoadWithOverviewMode(true);
        wv_video.getSettings().setAllowFileAccess(true);
        wv_video.getSettings().setLoadWithOverviewMode(true);
        wv_video.getSettings().setMediaPlaybackRequiresUserGesture(false);

        wv_video.setWebChromeClient(new HellWebChromeClient());
        wv_video.setWebViewClient(new HelloWebViewClient());

        // The name "onClick" is the global object that getJs's script calls as
        // onClick.fullscreen().
        wv_video.addJavascriptInterface(new JsObject(), "onClick");

        ((RadioGroup) findViewById(R.id.rg_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rb_catalog:
                        index = 1;
                        break;
                    case R.id.rb_intro:
                        index = 0;
                        break;
                }
                // Reselecting the tab that is already shown does nothing. Otherwise the current
                // fragment is hidden and the chosen one shown.
                if (currentTabIndex != index) {
                    FragmentTransaction trx = getSupportFragmentManager()
                            .beginTransaction();
                    trx.hide(fragments[currentTabIndex]);
                    if (!fragments[index].isAdded()) {
                        trx.add(R.id.fragment_container, fragments[index]);
                    }
                    // commitAllowingStateLoss lets a tab switch go through even after the
                    // activity's state has been saved.
                    trx.show(fragments[index]).commitAllowingStateLoss();
                    currentTabIndex = index;
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                // Sharing does nothing until a detail response has set data. The name, description
                // and share URL go to CCBshare with an empty last argument.
                if (data != null) {
                    new CCBshare(OldLiveDetailAc.this, data.name, data.desc, data.shareurl, "");
                }
                break;
        }
    }

    /**
     * Posts a "findVideoDatiels" request for the given video id. Only a response whose code is "0"
     * updates the screen; failures and other codes leave data unchanged.
     */
    public void getDate(String vid) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("OPERATE_TYPE", "findVideoDatiels");
            jsonObject.put("VID", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postZFG(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A null WebView means onDestroy has already run, so the response is dropped.
                if (wv_video == null) {
                    return;
                }
                Gson gson = new Gson();
                LiveDetailResponse response = gson.fromJson(s.toString(), LiveDetailResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)){
                        data = response.data;
                        introFragment.setData(response.data);
                        oldLiveFragment.setData(response.data);
                        if (first){
                            first = false;
                            // Playback starts from rclist[0].list[0]. If either list is null or
                            // empty, nothing is loaded.
                            if (response.data.rclist!=null&&response.data.rclist.size()>0){
                                if (response.data.rclist.get(0).list!=null&&response.data.rclist.get(0).list.size()>0){
                                    String url = response.data.rclist.get(0).list.get(0).url;
                                    wv_video.loadUrl(url);
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Switches the requested orientation to landscape when the current configuration reads as
     * portrait, and to portrait otherwise. Each call therefore flips the orientation, and the
     * resulting configuration change drives full().
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns the CSS class of a player's fullscreen button, chosen by the first substring test
     * the URL passes. The loose "le" test comes last, so any earlier match wins. An unmatched URL
     * yields "". The url must not be null.
     */
    public static String getTagByUrl(String url) {
        String js = "";
        if (url.contains("qq")) {
            js = "tvp_fullscreen_button";
        } else if (url.contains("youku")) {
            js = "x-zoomin";
        }  else if(url.contains("bilibili")) {
            js = "icon-widescreen";
        } else if(url.contains("acfun")) {
            js = "controller-btn-fullscreen";
        } else if(url.contains("le")) {
            js = "hv_ico_screen";
        }
        return js;
    }
    /**
     * With no known tag the result is the bare "javascript:" prefix, which runs no code. Otherwise
     * the script adds a click listener to the first element with that class, and the listener
     * calls the JsObject bridge.
     */
    public static String getJs(String url) {
        String tag = getTagByUrl(url);
        String js = "javascript:";
        if (TextUtils.isEmpty(tag)){
            return js;
        }

        js += "document.getElementsByClassName(" + "'" + tag + "')" + "[0].addEventListener(" + "'" +
                "click" + "',function(){onClick.fullscreen();return false;}" + ");";
        return js ;
    }

    /**
     * Loads the chosen schedule item into the player and passes the same item to the intro
     * fragment.
     */
    public void setUrl(LiveDetailResponse.ScheduleList2 s){
        wv_video.loadUrl(s.url);
        introFragment.setData2(s);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns fullscreen on and portrait turns it off. Any other orientation value
        // leaves the window flags as they are.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            full(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            full(false);
        }
    }

    /**
     * Adds or removes FLAG_FULLSCREEN through the window attributes, and FLAG_LAYOUT_NO_LIMITS,
     * together, so every call leaves the pair either both set or both cleared.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Sizes the player to the full screen width at a 16:9 ratio using integer math. For example, a
     * width of 1080 gives a height of 1080*9/16 = 607.
     */
    void getweight(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = wv_video.getLayoutParams();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.widthPixels*9/16;
        wv_video.setLayoutParams(layoutParams);
    }
    /**
     * Exposed to page scripts under the name "onClick"; fullscreen() is the target of the listener
     * that getJs adds.
     */
    private class JsObject {
        @JavascriptInterface
        public void fullscreen() {
            fullScreen();
        }
    }

    public class HellWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            fullScreen();
            wv_video.setVisibility(View.GONE);
            super.onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onHideCustomView() {
            fullScreen();
            wv_video.setVisibility(View.VISIBLE);
            super.onHideCustomView();
        }


    }

    /**
     * Keeps every navigation inside wv_video and injects the fullscreen hook into each page.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The hook for the new URL is run on the current page first. The URL is then loaded
            // here, and returning true stops the default handling.
            view.loadUrl(getJs(url));
            wv_video.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // The hook is injected again once the page has finished loading, when the button
            // element can exist.
            webView.loadUrl(getJs(s));
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }
}
