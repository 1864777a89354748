/*
 * Loads into a WebView the address stored under "url" in the Bundle passed as the starting
 * Intent's "bundle" extra. The caller must supply that Bundle, since initView reads it directly.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import net.taldatec.wet.liverdoctor_d.R;

public class WebViewActivity extends Activity{
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }
    public void initView(){
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        String url = bundle.getString("url");
        webView = (WebView) findViewById(R.id.url_webView);
        webView.loadUrl(url);
    }
}
