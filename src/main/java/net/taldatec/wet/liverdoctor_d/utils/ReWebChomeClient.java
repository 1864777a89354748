/*
 * Routes WebView file-input requests to the callback given at construction. The three
 * openFileChooser overloads are not WebChromeClient overrides, and all of them funnel into the
 * two-argument form. onShowFileChooser adapts the array-based request to that same path, and the
 * other overrides only defer to the base class.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ReWebChomeClient extends WebChromeClient {

  /**
   * 使input打开文件的接口
   */
  public interface OpenFileChooserCallBack {
    void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType);
  }

  private OpenFileChooserCallBack mOpenFileChooserCallBack;

  /**
   * The callback is used without a null check, so it must be non-null before any file input is
   * tapped.
   */
  public ReWebChomeClient(OpenFileChooserCallBack mOpenFileChooserCallBack) {

    this.mOpenFileChooserCallBack = mOpenFileChooserCallBack;
  }

  /**
   * 交给回调打开文件选择
   */
  public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {

    mOpenFileChooserCallBack.openFileChooserCallBack(uploadFile, acceptType);
  }

  /**
   * 不指定文件类型
   */
  public void openFileChooser(ValueCallback<Uri> uploadFile) {

    this.openFileChooser(uploadFile, "");
  }

  public void openFileChooser(ValueCallback<Uri> uploadFile, String accepttype, String capture) {

    this.openFileChooser(uploadFile, accepttype);
  }

  @Override public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
      FileChooserParams fileChooserParams) {

    String acceptType = TextUtils.join(",", fileChooserParams.getAcceptTypes());
    this.openFileChooser(new ValueCallback<Uri>() {
      @Override public void onReceiveValue(Uri value) {
        filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
      }
    }, acceptType);
    // Returning true tells WebView that this client has taken the callback and will answer it.
    return true;
  }

  @Override public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
  }

  @Override public void onCloseWindow(WebView window) {

    super.onCloseWindow(window);
  }

  @Override public void onReceivedTitle(WebView view, String title) {

    super.onReceivedTitle(view, title);
  }
}
