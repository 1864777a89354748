/*
 * Shows either a web page or a fixed text under a title chosen by the caller. onCreate picks the
 * branch once, from whether a "url" extra is given. The webview field is set only in the web
 * branch, so onBackPressed and onDestroy both check it for null; on the text screen back simply
 * closes it.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 说明：说明页. A page titled with the label that the caller passes as "isfrom": the service
 * agreement ("服务协议"), the about page ("关于", "关于肝友汇"), or, when the caller also passes a
 * "url" (the new-year greeting), that web page.
 */
public class QuePerActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_que_per);
        CommonUtils.initSystemBar(this);
        String isfrom = getIntent().getStringExtra("isfrom");
        String url = getIntent().getStringExtra("url");
        // A missing "isfrom" gives an empty title instead of null.
        setTitle(isfrom == null ? "" : isfrom);

        if (!Utils.isEmpty(url)) {
            // With a url, the scrolling text area is hidden and the WebView takes its place.
            findViewById(R.id.sv_content).setVisibility(View.GONE);
            webview = (WebView) findViewById(R.id.webview);
            webview.setVisibility(View.VISIBLE);
            webview.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps followed links inside this WebView rather than handing
            // them to another app.
            webview.setWebViewClient(new WebViewClient());
            webview.loadUrl(url);
        } else {
            TextView tv_content = (TextView) findViewById(R.id.tv_content);
            if ("服务协议".equals(isfrom)) {
                tv_content.setText(R.string.viewer_text_agreement);
            } else {
                // Any other label, or none, gets the about text, filled with the app name and
                // version name.
                tv_content.setText(getString(R.string.viewer_text_about,
                        getString(R.string.app_name), AppUtil.getAppVersionName(this)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; the screen closes only when there is none
        // left.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            webview.destroy();
        }
    }
}
