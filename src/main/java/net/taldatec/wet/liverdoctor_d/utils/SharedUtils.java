/*
 * Fills one static share controller with per-platform content for WeChat chat, WeChat Moments, QQ,
 * QZone and Weibo, each with a title, target link and image URL. Both init methods register SDK
 * handlers with app keys from Contents, set content on the controller and fix the order of the
 * share panel. They differ in share text and in which platforms they remove and list. Because the
 * controller is static, every instance and call writes to the same object, so the later init call
 * decides what is shared.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class SharedUtils {

	/**
	 * Created once at class load under the descriptor "com.umeng.share" and shared by all
	 * instances.
	 */
	private static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
/**
 * Builds the instance on the first call and returns that same one afterwards. The instance has no
 * fields of its own, so all its work goes through the static controller.
 */
public static SharedUtils getInstence(){
  if (sharedUtils==null) {
    sharedUtils=new SharedUtils();
  }
  return sharedUtils;
	}

	/**
	 * Returns the static controller, the same object for every instance.
	 */
	public synchronized UMSocialService getmController() {
    return mController;
  }
	
  /**
   * 分享图片文本
   * @param context
   * @param title
   * @param contentUrl
   * @param falgPicUrl
   */
 public void initShare(Activity context,String title,String contentUrl,String falgPicUrl){
   // Drops Tencent Weibo, Douban, Renren and Sina from the panel before the remaining platforms
   // are set up.
   mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN,SHARE_MEDIA.SINA);
   //微信
   String appID = Contents.wxAppID;
   String appSecret = Contents.wxAppID;
   UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
   wxHandler.addToSocialSDK();
   // WeChat, Moments, QQ and QZone content carries the fixed sign-off text as its body, along with
   // the caller's title, link and image.
   WeiXinShareContent weixinContent = new WeiXinShareContent();
       weixinContent.setShareContent("分享自“肝友汇”");
       weixinContent.setTitle(title);
       weixinContent.setTargetUrl(contentUrl);
       weixinContent.setShareImage(new UMImage(context, falgPicUrl));
       mController.setShareMedia(weixinContent);
      //微信朋友圈
       UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
       // setToCircle(true) turns this second WeChat handler into the Moments target.
       wxCircleHandler.setToCircle(true);
       wxCircleHandler.addToSocialSDK();
       CircleShareContent circleMedia = new CircleShareContent();
       circleMedia.setShareContent("分享自“肝友汇”");
       circleMedia.setTitle(title);
       circleMedia.setShareImage(new UMImage(context, falgPicUrl));
       circleMedia.setTargetUrl(contentUrl);
       mController.setShareMedia(circleMedia);
      //QQ
     UMQQSsoHandler qqHandler = new UMQQSsoHandler(context, Contents.QQAppID, Contents.QQappSecret);
     qqHandler.addToSocialSDK();
     QQShareContent qqShareContent = new QQShareContent();
     qqShareContent.setShareContent("分享自“肝友汇”");
     qqShareContent.setTitle(title);
     qqShareContent.setShareImage(new UMImage(context, falgPicUrl));
     qqShareContent.setTargetUrl(contentUrl);
     mController.setShareMedia(qqShareContent);
    //新浪微博
     SinaShareContent sina= new SinaShareContent();
     sina.setTitle("分享自“肝友汇”");
     // Weibo gets the fixed text as its title and the title plus link as its body with no
     // separator, so "News" and "u" give "Newsu".
     sina.setShareContent(title+contentUrl);
     sina.setTargetUrl(contentUrl);
     sina.setShareImage(new UMImage(context, falgPicUrl));
     mController.setShareMedia(sina);
    //QQ空间
     QZoneSsoHandler qZoneHandler = new QZoneSsoHandler(context, Contents.QQAppID, Contents.QQappSecret);
     qZoneHandler.addToSocialSDK();
     QZoneShareContent qZoneMedia = new QZoneShareContent();
     qZoneMedia.setShareContent("分享自“肝友汇”");
     qZoneMedia.setTargetUrl(contentUrl);
     qZoneMedia.setTitle(title);
     qZoneMedia.setShareImage(new UMImage(context, falgPicUrl));
     mController.setShareMedia(qZoneMedia);
 		// Panel order is WeChat, Moments, QQ, QZone, then Sina.
 		mController.getConfig()
 				.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA);
		
 }
/**
 * Same setup as initShare, except that every platform's body is detailInfo. Weibo's title is the
 * caller's title, and its body is detailInfo followed directly by the link.
 */
public void initSocialSDK(Activity context,String title,String detailInfo, String contentUrl, String falgPicUrl) {
    // Sina is not removed here, unlike in initShare.
    mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN);
		String appID = Contents.wxAppID;
		String appSecret = Contents.wxappSecret;
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		// showCompressToast(false) keeps the handler from showing its image-compression toast.
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(detailInfo);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(contentUrl);
		weixinContent.setShareImage(new UMImage(context, falgPicUrl));
		mController.setShareMedia(weixinContent);
		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(detailInfo);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(new UMImage(context, falgPicUrl));
		circleMedia.setTargetUrl(contentUrl);
		mController.setShareMedia(circleMedia);
		// QQ
		String appID2 = Contents.QQAppID;
		String appSecret2 = Contents.QQappSecret;
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(context, appID2, appSecret2);
		qqHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(detailInfo);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(context, falgPicUrl));
		qqShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qqShareContent);
		// QQ空间
		QZoneSsoHandler qZoneHandler = new QZoneSsoHandler(context, appID2, appSecret2);
		qZoneHandler.addToSocialSDK();
		QZoneShareContent qZoneMedia = new QZoneShareContent();
		qZoneMedia.setShareContent(detailInfo);
		qZoneMedia.setTargetUrl(contentUrl);
		qZoneMedia.setTitle(title);
		qZoneMedia.setShareImage(new UMImage(context, falgPicUrl));
		mController.setShareMedia(qZoneMedia);
		// 新浪微博
		SinaShareContent sina= new SinaShareContent();
		sina.setTitle(title);
		sina.setShareContent(detailInfo+contentUrl);
		sina.setTargetUrl(contentUrl);
		sina.setShareImage(new UMImage(context, falgPicUrl));
		mController.setShareMedia(sina);
		// The order lists four platforms and leaves Sina out.
		mController.getConfig()
				.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
	}
/**
 * Holds the lazily created instance returned by getInstence.
 */
static SharedUtils sharedUtils=null;
}
