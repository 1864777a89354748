/*
 * Shows a recorded broadcast in an X5 WebView, with an intro tab and a catalog tab. onCreate adds
 * both fragments, then getDate posts a request with TYPE "2". A reply with code "0" fills both
 * fragments, collects the schedule lists and, on the first reply only, loads the first clip's URL.
 * When ishb is "0", the WebView is hidden, the cover image is shown and the catalog tab is
 * refused. A JavaScript bridge named "onClick" and the chrome client's custom-view hooks flip
 * orientation, and onConfigurationChanged then sets or clears the full-screen window flags to
 * match.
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
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class OldLiveAc extends BaseActivity {

    /**
     * Holds the running instance from onCreate until onDestroy clears it.
     */
    public static OldLiveAc ac;
    private ImageView iv_photo;
    private WebView wv_video;
    private IntroFragment introFragment;
    private OldLiveFragment oldLiveFragment;

    private Fragment[] fragments;
    
    private int index;
    private int currentTabIndex;//当前fragment的index

    private LiveDetailResponse.LiveDetailData data;
    private String id;
    /**
     * Each successful reply appends its rclist here without clearing what is already stored.
     */
    private List<LiveDetailResponse.ScheduleList> lVideo = new ArrayList<>();
    /**
     * Ensures only the first successful reply loads a clip automatically.
     */
    private boolean first = true;
    /**
     * Copied from isdz in the reply, and stays "0" until a reply arrives.
     */
    public String zan = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_old_live);
        ac = this;
        initView();

        introFragment = new IntroFragment();
        oldLiveFragment = new OldLiveFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_layout, introFragment).add(R.id.fl_layout, oldLiveFragment)
                .hide(oldLiveFragment).show(introFragment).commit();

        fragments = new Fragment[] {introFragment, oldLiveFragment};

        id = getIntent().getStringExtra("id");
        getDate(id);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        ac = null;
    	// The WebView is emptied, destroyed and set to null. getDate's callback checks for null,
    	// so a late reply does nothing.
    	if (wv_video != null){
    		wv_video.removeAllViews();
    		wv_video.destroy();
    		wv_video=null;
    	}
    }

    void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        wv_video = (WebView) findViewById(R.id.wv_video);
        // Runs after wv_video is found, since it resizes that view.
        getweight();
        wv_video.getSettings().setJavaScriptEnabled(true);
        wv_video.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_video.getSettings().setSupportZoom(true);
        wv_video.getSettings().setBuiltInZoomControls(false);
        wv_video.getSettings().setUseWideViewPort(true);
        wv_video.getSettings().setLoadWithOverviewMode(true);
        wv_video.getSettings().setAllowFileAccess(true);
        wv_video.getSettings().setMediaPlaybackRequiresUserGesture(false);

        wv_video.setWebChromeClient(new HellWebChromeClient());
        wv_video.setWebViewClient(new HelloWebViewClient());
        // Exposes JsObject to page scripts under the global name "onClick", which the script built
        // by getJs calls.
        wv_video.addJavascriptInterface(new JsObject(), "onClick");

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_type);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                FragmentTransaction trx;
                switch (checkedId) {
                    case R.id.rb_intro:
                        index = 0;
                        break;
                    case R.id.rb_catalog:
                        index = 1;
                        break;
                }
                
                // The catalog tab is refused while there is no data or ishb is "0". Returning here
                // leaves currentTabIndex unchanged.
                if (1 == index && (data == null || "0".equals(data.ishb))){
                	T.showShort(OldLiveAc.this, "视频正在剪辑中。。。");
                	return;
                }

                if (currentTabIndex != index) {
                    trx = getSupportFragmentManager().beginTransaction();
                    trx.hide(fragments[currentTabIndex]);
                    if (!fragments[index].isAdded()) {
                        trx.add(R.id.fragment_container, fragments[index]);
                    }

                    trx.show(fragments[index]).commitAllowingStateLoss();

                }
                currentTabIndex = index;
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                if (data != null) {
                    new CCBshare(this,data.name,data.desc,data.shareurl,"");
                }
                break;
        }
    }

    /**
     * 请求直播详细数据
     * */
    public void getDate(String vid){
        JSONObject o = new JSONObject();
        try {
            o.put("OPERATE_TYPE","findDatiels");
            o.put("TYPE","2");
            o.put("VID",vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postZFG(o, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // A null WebView means onDestroy has already run, so the reply is dropped.
                if (wv_video == null) {
                    return;
                }
                Gson gson = new Gson();
                LiveDetailResponse res = gson.fromJson(t.toString(), LiveDetailResponse.class);
                if (res.code != null && "0".equals(res.code)) {
                    data = res.data;
                    zan = res.data.isdz;
                    introFragment.setData(res.data);
                    introFragment.showZan();
                    oldLiveFragment.setData(res.data);
                    if (res.data.rclist != null) {
                        lVideo.addAll(res.data.rclist);
                    }
                    if ("0".equals(res.data.ishb)) {     //视频未就绪
                        wv_video.setVisibility(View.GONE);
                        LoadImage.loadImgZFG(OldLiveAc.this, res.data.img, iv_photo);
                    }
                    //第一次请求 加载第一个视频
                    if (first) {
                        first = false;
                        // Each level is checked for null and emptiness before the first entry of
                        // the first schedule list is read.
                        if (res.data.rclist != null && res.data.rclist.size() > 0 && res.data.rclist.get(0).list != null && res.data.rclist.get(0).list.size() > 0) {
                            wv_video.loadUrl(res.data.rclist.get(0).list.get(0).url);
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
     * Flips orientation from its current value. The full-screen window flags are set afterwards in
     * onConfigurationChanged, not here.
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    private class JsObject {
        @JavascriptInterface
        public void fullscreen() {
            fullScreen();
        }
    }

    /**
     * Showing a custom view flips orientation and hides the WebView. Hiding it flips orientation
     * back and shows the WebView again.
     */
    public class HellWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            fullScreen();
            wv_video.setVisibility(View.GONE);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            fullScreen();
            wv_video.setVisibility(View.VISIBLE);
            super.onHideCustomView();
        }
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Injects the full-screen hook script, then loads the new URL in the same WebView.
            // Returning true tells the WebView the navigation has been handled here.
            view.loadUrl(getJs(url));
            wv_video.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page loads, the script is injected so that the site's full-screen button
            // calls onClick.fullscreen.
            view.loadUrl(getJs(url));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Picks the CSS class of the full-screen button by a substring of the URL and returns an empty
     * string when nothing matches. The checks run in order and the first match wins, so a URL
     * containing both "qq" and "le" returns "tvp_fullscreen_button".
     */
    public static String getTagByUrl(String url) {
        if (url.contains("qq")) {
            return "tvp_fullscreen_button";
        } else if (url.contains("youku")) {
            return "x-zoomin";
        } else if (url.contains("bilibili")) {
            return "icon-widescreen";
        } else if (url.contains("acfun")) {
            return "controller-btn-fullscreen";
        } else if (url.contains("le")) {
            return "hv_ico_screen";
        } else {
            return "";
        }
    }

    /**
     * With no known tag, the result is a bare "javascript:" URL that carries no script. Otherwise
     * the script adds a click listener to the first element with that class, calling the bridge
     * and returning false.
     */
    public static String getJs(String url) {
        String tag = getTagByUrl(url);
        if (TextUtils.isEmpty(tag)) {
            return "javascript:";
        }

        return "javascript:document.getElementsByClassName('" + tag + "')[0].addEventListener('click',function(){onClick.fullscreen();return false;});";
    }

    /**
     * Loads the chosen clip into the WebView and shows its details in the intro fragment. wv_video
     * must not yet be destroyed.
     */
    public void setUrl(LiveDetailResponse.ScheduleList2 s) {
        wv_video.loadUrl(s.url);
        introFragment.setData2(s);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Landscape turns full screen on and portrait turns it off. Any other orientation value
        // leaves the flags unchanged.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            full(true);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            full(false);
        }
    }
    	/**
    	 * Sets or clears FLAG_FULLSCREEN through the window attributes, and adds or clears
    	 * FLAG_LAYOUT_NO_LIMITS with it.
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
     * Sizes the WebView to the full screen width and a 16:9 height. For example, a width of 1080
     * pixels gives 1080*9/16 = 607 with integer division.
     */
    void getweight(){
    	DisplayMetrics dm = this.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams p = wv_video.getLayoutParams();
    	p.width= dm.widthPixels;
    	p.height = dm.widthPixels*9/16;
    	wv_video.setLayoutParams(p);
    }
}
