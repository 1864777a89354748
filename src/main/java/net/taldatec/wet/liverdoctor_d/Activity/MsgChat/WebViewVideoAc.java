/*
 * Plays a web video in the SDK's WebView, loading the page named by the "url" extra, and adds a
 * fixed host in front of paths that do not start with "http". When the page asks for fullscreen,
 * the chrome client hides the WebView, lays the page's view over the whole content area and turns
 * the screen to landscape. Leaving fullscreen reverses these steps. The customView field is shared
 * between the activity and the chrome client and marks whether a fullscreen view is attached.
 * Lifecycle callbacks pause and resume the WebView's timers and destroy it at the end.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * 类名 WebViewVideoAc.java
 * 描述 用内部浏览器的方法播放网络视频
 */
public class WebViewVideoAc extends Activity{
	private WebView videoWebView;
	/**
	 * Fullscreen view handed over by the page; it is non-null exactly while that view is attached,
	 * and both chrome client callbacks read it.
	 */
	private View customView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_video);
		initView();
	}

	void initView(){
		videoWebView = (WebView) findViewById(R.id.web_view);
		WebSettings videoWebSettings = videoWebView.getSettings();
		videoWebSettings.setJavaScriptEnabled(true);
		videoWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		videoWebSettings.setDatabaseEnabled(true);
		videoWebSettings.setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes each load go to the network, even though database and app cache
		// storage are turned on.
		videoWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		videoWebSettings.setPluginState(WebSettings.PluginState.ON);
		videoWebSettings.setAllowFileAccess(false);
		videoWebSettings.setLoadWithOverviewMode(true);
		videoWebSettings.setDomStorageEnabled(true);
		videoWebSettings.setUseWideViewPort(true);
		videoWebSettings.setMediaPlaybackRequiresUserGesture(false);//无须用户动作播放

		videoWebView.setWebChromeClient(new MyWebChromeClient());
		videoWebView.setWebViewClient(new MyWebViewClient());
		String path = getIntent().getStringExtra("url");
		// Values not starting with "http" are taken as server paths, so "/v/1.mp4" becomes the
		// fixed host followed by "/v/1.mp4"; "https" URLs also match and are left as they are.
		if(!path.startsWith("http"))
			path = "http://server.example"+path;
		videoWebView.loadUrl(path);
	}

	class MyWebChromeClient extends WebChromeClient{
		private IX5WebChromeClient.CustomViewCallback customViewCallback;

		@Override
		public void onShowCustomView(View view,
									 IX5WebChromeClient.CustomViewCallback customViewCallback) {
			WebViewVideoAc.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			videoWebView.setVisibility(View.INVISIBLE);
			// A second show request while a view is already attached gets its callback told
			// "hidden" at once, and nothing is added; orientation and WebView visibility have
			// already changed above.
			if (WebViewVideoAc.this.customView != null) {
				customViewCallback.onCustomViewHidden();
				return;
			}
			WebViewVideoAc.this.customView = view;
			WebViewVideoAc.this.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Kept so onHideCustomView can tell the page that fullscreen has ended.
			this.customViewCallback = customViewCallback;
		}

		@Override
		public void onHideCustomView() {
			// Ignores hide calls when no fullscreen view is attached, so the callback is never
			// used before it is set.
			if (WebViewVideoAc.this.customView == null) {
				return;
			}
			WebViewVideoAc.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WebViewVideoAc.this.customView.setVisibility(View.GONE);
			WebViewVideoAc.this.customView = null;
			customViewCallback.onCustomViewHidden();
			videoWebView.setVisibility(View.VISIBLE);
		}
	}

	class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every link loading inside this WebView.
			return false;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps landscape if fullscreen video was showing when the activity paused; otherwise it
		// forces portrait.
		if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		videoWebView.resumeTimers();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the WebView's JavaScript timers while the activity is in the background; onResume
		// starts them again.
		videoWebView.pauseTimers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		videoWebView.destroy();
	}

}
