/*
 * Shares a title, description, link and image to the Weibo client, then closes. onCreate reads
 * these from intent extras and starts a thread that downloads the image. The thread always posts
 * message 100, with the bitmap or null, to a main-thread handler that stores it and calls
 * shareWeiBo. shareWeiBo builds the text and image message, sends it and sets isgo, so the next
 * onResume, when the user comes back, finishes the activity. A Weibo response arriving through
 * onNewIntent also finishes it.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.taldatec.wet.liverdoctor_d.R;

public class WBAuthActivity extends Activity implements IWeiboHandler.Response {

  IWeiboShareAPI mWeiboShareAPI;
  AuthInfo mAuthInfo;
  SsoHandler mSsoHandler;
  /**
   * Set once a share request has gone out, and read in onResume.
   */
  boolean isgo=false;
  private String title;
  private String imageurl;
  private String tagurl;
  private String description;
  private Bitmap bitmap;
  private Thread thread;

  @Override protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Contents.weiboappid);
    mWeiboShareAPI.registerApp();
    title=getIntent().getStringExtra("title");
    imageurl=getIntent().getStringExtra("imageurl");
    tagurl=getIntent().getStringExtra("tagurl");
    description=getIntent().getStringExtra("description");
    // After recreation, any response carried by the launching intent is handled here.
    if (savedInstanceState != null) {
      mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }
    // The download starts on every creation, including after recreation.
    downImgage(imageurl);
  }

  @Override protected void onResume() {

    super.onResume();

      // 已发起分享后回到此页面即关闭
      if (isgo) {
        finish();
      }
    }
  public void downImgage(final String imageurl){

        // Network I/O runs off the main thread, since Android forbids it there, and the bitmap
        // reaches the UI only through the handler.
        thread =new Thread(new Runnable() {
          @Override public void run() {

            HttpURLConnection conn=null;
            InputStream is=null;
            try{
              URL url=new URL(imageurl);
              conn=(HttpURLConnection)url.openConnection();
              conn.setDoInput(true);
              conn.connect();
              is=conn.getInputStream();
              Bitmap bitmap = BitmapFactory.decodeStream(is);
              Message message=new Message();
              message.obj=bitmap;
              message.what=100;
              hander.sendMessage(message);
            }catch(Exception e){
              e.printStackTrace();
              // A failure still posts message 100, with a null bitmap, so sharing goes on with the
              // fallback icon. A stream that decodes to null leads down the same path.
              Message message=new Message();
              message.obj=null;
              message.what=100;
              hander.sendMessage(message);
            }finally{
              if(is!=null){
                try{
                  is.close();
                }catch(Exception e){
                  e.printStackTrace();
                }
              }
              if(conn!=null){
                conn.disconnect();
              }
            }
          }
        });
    thread.start();
      }



  /**
   * Created in a field initializer on the main thread, so handleMessage and shareWeiBo run there.
   */
  private Handler hander=new Handler(){
    @Override public void handleMessage(Message msg) {

      super.handleMessage(msg);
      switch (msg.what) {
        case 100:
          bitmap= (Bitmap)msg.obj;
          shareWeiBo();

          break;

        default:
          break;
      }


    }
  };
  private void shareWeiBo() {

// 1. 检查是否安装微博客户端，未安装则提示并关闭
    if (! mWeiboShareAPI.isWeiboAppInstalled()) {
      Toast.makeText(WBAuthActivity.this, "请先安装新浪微博", Toast.LENGTH_SHORT).show();
      finish();
    }

// 2. 初始化微博的分享消息
    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
    TextObject textObject=new TextObject();
    // The text is title, description and link on three lines, so "A", "B" and "C" give "A\nB\nC".
    // A missing extra prints as "null".
    textObject.text=title+"\n"+description+"\n"+tagurl;
    weiboMessage.textObject=textObject;
    // 图片下载失败时使用缩放后的应用图标
    ImageObject mediaObject = new ImageObject();
    if(bitmap==null){
      Bitmap mbmp=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
      // The launcher icon is scaled to 150x150 and the full-size bitmap is freed.
      Bitmap thumb=Bitmap.createScaledBitmap(mbmp, 150, 150, true);
      mbmp.recycle();
      mediaObject.setImageObject(thumb);
        }else {
      mediaObject.setImageObject(bitmap);
    }
    weiboMessage.imageObject=mediaObject;
    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
    // The current time in milliseconds tags the request as its transaction id.
    request.transaction = String.valueOf(System.currentTimeMillis());
    request.multiMessage = weiboMessage;

// 3. 发送请求消息到微博，唤起微博分享界面
      mWeiboShareAPI.sendRequest(WBAuthActivity.this, request);
      isgo=true;
  }

  @Override protected void onNewIntent(Intent intent) {

    super.onNewIntent(intent);
    mWeiboShareAPI.handleWeiboResponse(intent, this);
  }

  @Override public void onResponse(BaseResponse baseResp) {

    finish();
  }
}
