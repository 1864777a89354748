/*
 * Shows a web page in a Tencent X5 WebView, taking the address from the launching intent's "url"
 * extra. A progress dialog is shown while each page loads, and the page title is copied into the
 * header when loading finishes. The back key and the header back button step back through the
 * WebView history before closing the screen. When the page asks for a custom view, the chrome
 * client hides the WebView, shows that view in a separate container and flips the requested
 * orientation. onConfigurationChanged then sets the window's fullscreen flags to match the new
 * orientation.
 */
package net.taldatec.wet.liverdoctor_d.Activity.GYH;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;

/********************************************************
 * 说明：通用web页面
 *********************************************************/
public class WebDetailAc extends BaseActivity {
    /**
     * Holds the most recently created instance and is set to null in onDestroy, even if a later
     * instance has already replaced it.
     */
    public static WebDetailAc ac;
    private WebView webview;
    private String url = "";
    private ProgressDialog dialog;
    private TextView tv_title;
    /**
     * Container that takes the WebView's place on screen while a custom view is shown.
     */
    private FrameLayout flVideoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web_detail);
        CommonUtils.initSystemBar(this);
        ac = this;
        dialog = new ProgressDialog(this, "加载中");
        tv_title = (TextView) findViewById(R.id.tv_title);
        webview = (WebView) findViewById(R.id.webview);
        flVideoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
        webview.setWebChromeClient(new MyWebChromeClient());
        // Each navigation shows the dialog in onPageStarted and closes it in onPageFinished. The
        // header title is read from the page only after loading finishes.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tv_title.setText(view.getTitle());
                dialog.closeProgersssDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                dialog.showProgersssDialog();
            }
        });
        // Any exception from setup or loading is only printed, so the activity stays open with
        // whatever the WebView shows.
        try {
            // 启用javascript
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setAllowFileAccess(true);

            // 缩放操作
            webview.getSettings().setBuiltInZoomControls(false); // 不显示缩放按钮
            webview.getSettings().setSupportZoom(false); // 不支持缩放

            // 其他细节操作
            webview.getSettings().setDefaultTextEncodingName("utf-8");// 编码格式
            webview.getSettings().setAppCacheEnabled(true);// 缓存
            // LOAD_NO_CACHE sends every load to the network, even though the app cache is enabled
            // on the line above.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The address comes only from the "url" intent extra, and nothing else is loaded here.
            webview.loadUrl(getIntent().getStringExtra("url"));
            Log.v("url", getIntent().getStringExtra("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared before the WebView is destroyed.
        ac = null;
        try {
            if (webview != null) {
                webview.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step back in the WebView history if it can, and otherwise finishes.
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies the same back logic as the back key, but only for clicks from btn1. Other view ids
     * do nothing.
     */
    public void onClick_back(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Moves the page's custom view into flVideoContainer and back out, swapping visibility with
     * the WebView each time.
     */
    private class MyWebChromeClient extends WebChromeClient {
        IX5WebChromeClient.CustomViewCallback mCallback;

        @Override
        public void onShowCustomView(View view,
                                     IX5WebChromeClient.CustomViewCallback customViewCallback) {
            Log.i("ToVmp", "onShowCustomView");
            // fullScreen flips the requested orientation from whatever it is now. For example,
            // showing from portrait requests landscape, and hiding then requests portrait again.
            fullScreen();
            webview.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = customViewCallback;
            super.onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            fullScreen();
            webview.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            // Removing the views empties the container, so the next onShowCustomView starts from a
            // clean container.
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait the fullscreen flag is cleared and force-not-fullscreen is set. In landscape
        // it is the reverse. Any other orientation leaves the flags as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            break;
            case Configuration.ORIENTATION_LANDSCAPE: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Chooses the orientation opposite to the current one. For example, a current
     * ORIENTATION_PORTRAIT leads to SCREEN_ORIENTATION_LANDSCAPE, and anything else leads to
     * SCREEN_ORIENTATION_PORTRAIT.
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏，监听到横屏，所以切换回去需要再改回来
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            Log.i("ToVmp", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏，相当于盖失效
            Log.i("ToVmp", "竖屏");
        }
    }
}
