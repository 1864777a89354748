/*
 * Fragment that serves as the action menu for one consulting article, offering comment, praise,
 * share and collect. onCreate reads the article's id, url, title and image url from the arguments,
 * sets up the share service, and, when a network is present, fetches whether the user has already
 * praised or collected it. Praise and collect clicks post to the same consulting URL through
 * setData, and the parsed reply goes to the handler. The handler uses onckik_type, the last action
 * clicked, to decide which flag to set before initview refreshes the two labels.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.HashMap;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BookBaseInfo;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.utils.Contents;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Menu_right_consult extends Fragment {

    private LinearLayout lin_comment,lin_praise,lin_transpond,lin_collect;
    private TextView tv_praise,tv_collect;
    private UMSocialService mController;
    /**
     * Starts as "0" and ispraise starts as null, so both labels show their default text until
     * getData's reply arrives; initview treats null like "0" because it only checks for "1".
     */
    private String iscollection="0";
    private String ispraise;
    /**
     * Holds either "praise" or "collect", set just before the request is sent. It is a single
     * field, so if both buttons are pressed before the first reply, the handler credits whichever
     * was pressed last.
     */
    private String title,id,url,imageUrl,onckik_type;
    /**
     * Parsed reply of the latest praise or collect post. It is replaced in setData's success
     * callback and read afterwards by the handler.
     */
    HashMap<String,String> map=new HashMap<String,String>();
    /**
     * Message 200 is sent only from setData's success callback. A code of "0" sets the flag named
     * by onckik_type to "1". The server's msg is shown as a toast whatever the code is, so
     * failures are reported with the server's own text.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==200){
                if("0".equals(map.get("code"))) {
                    if ("collect".equals(onckik_type)) {
                        iscollection = "1";
                        initview();
                    } else if ("praise".equals(onckik_type)) {
                        ispraise = "1";
                        initview();
                    }
                }
                T.showNoRepeatShort(getActivity(),map.get("msg"));
            }
        }
    };
    /**
     * Shows the "done" label (collected / liked) only when a flag equals "1", and the plain label
     * otherwise. It uses the TextViews found in onCreateView, so it must run after that.
     */
    public void initview(){

        if("1".equals(iscollection)){
            tv_collect.setText("已收藏");
        }else{
            tv_collect.setText("收藏");
        }
        if("1".equals(ispraise)){
            tv_praise.setText("已点赞");
        }else{
            tv_praise.setText("点赞");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the keys "ids", "url", "title" and "imageurl" in the arguments. "ids" becomes
        // the article id that every request and the comment screen use.
        Bundle bundle=getArguments();
        id=bundle.getString("ids");
        url=bundle.getString("url");
        title=bundle.getString("title");
        imageUrl=bundle.getString("imageurl");
        // Share content is built from the arguments here, before any view exists, so the share
        // buttons need no network reply.
        initSocialSDK(title, url, imageUrl);
        // Without a connection the state fetch is skipped, and the labels keep their defaults
        // after a "network connection failed" toast.
        if(NetworkUtil.isNetWorkConnected(getActivity())){
            getData();
        }else{
            T.showNoRepeatShort(getActivity(), "网络连接失败");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each of the four layouts gets its own OnclickItem, and onClick tells them apart by view
        // id.
        View v = inflater.inflate(R.layout.fragment_right_consult, container, false);
        lin_comment=(LinearLayout) v.findViewById(R.id.lin_comment);
        lin_praise=(LinearLayout) v.findViewById(R.id.lin_praise);
        lin_collect=(LinearLayout) v.findViewById(R.id.lin_collect);
        lin_transpond = (LinearLayout) v.findViewById(R.id.lin_transpond);
        lin_comment.setOnClickListener(new OnclickItem());
        lin_praise.setOnClickListener(new OnclickItem());
        lin_collect.setOnClickListener(new OnclickItem());
        lin_transpond.setOnClickListener(new OnclickItem());
        tv_praise=(TextView) v.findViewById(R.id.tv_praise);
        tv_collect=(TextView) v.findViewById(R.id.tv_collect);
        return v;
    }
    // 事件监听
    public class OnclickItem implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lin_comment:
                    // Opens the comment screen for this article, tagged with type "consult".
                    Intent intent=new Intent(getActivity(),CommentInfoActivity1.class);
                    intent.putExtra("id",id);
                    intent.putExtra("type","consult");
                    startActivity(intent);
                    break;
                case R.id.lin_praise:
                    // Guests get a login dialog and no request is sent, and the same holds for
                    // collect.
                    if(DPApplication.isGuest){
                        new T(getActivity()) .LoginDialog();
                    }else{
                        onckik_type="praise";
                        String userid = DPApplication.getInstance().preferences.getUserId();
                        // The praise sign is the MD5 of userid, article id and md5Key joined in
                        // that order. getData joins id before userid, so the two signs differ for
                        // the same user and article.
                        String sign = (MD5Util.MD5(userid + id + DPApplication.md5Key));
                        AjaxParams param = new AjaxParams();
                        param.put("a", "actionAdd");
                        param.put("id", id);
                        param.put("userid", userid);
                        param.put("type", "1");
                        param.put("c", "praise");
                        param.put("sign", sign);
                        setData(param);
                    }
                    break;
                case R.id.lin_transpond:
                    // Logs the "zxshare" event to both analytics agents before opening the share
                    // panel built from the same title, url and image.
                    MobclickAgent.onEvent(getActivity(), "zxshare");
                    MobileAgent.onEvent2(getActivity(), "zxshare");
                    CustomPlatform customPlatform = new CustomPlatform("名片夹", R.drawable.ic_launcher);
                    customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
                        @Override
                        public void onClick(Context context, SocializeEntity socializeEntity, SocializeListeners.SnsPostListener snsPostListener) {
                            T.showNoRepeatShort(getActivity(), "11");
                        }
                    };
                    // CCBshare receives the title twice, once as title and once as text, along
                    // with the target url and image url.
                    CCBshare mshare=new CCBshare(getActivity(),title,title,url,imageUrl);

                    break;
                case R.id.lin_collect:
                    if(DPApplication.isGuest){
                        new T(getActivity()) .LoginDialog();
                    }else{
                        onckik_type="collect";
                        String userid = DPApplication.getInstance().preferences.getUserId();
                        // The collect sign covers only userid and md5Key, while the article id
                        // travels as "collecid" rather than "id".
                        String sign = (MD5Util.MD5(userid + DPApplication.md5Key));
                        AjaxParams param = new AjaxParams();
                        param.put("a", "actionAdd");
                        param.put("collecid", id);
                        param.put("userid", userid);
                        param.put("c", "collection");
                        param.put("sign", sign);
                        setData(param);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Posts the given params to Consulting_Url. On success it parses the reply with
     * ResolveJson.R_Action and passes it on through message 200. On failure it shows a "network
     * timeout" toast and leaves both flags unchanged.
     */
    public void setData(AjaxParams params) {
        FinalHttp fh=new FinalHttp();
        fh.post(CommonUrl.Consulting_Url,params,new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                map=ResolveJson.R_Action(t.toString());
                handler.sendEmptyMessage(200);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                T.showNoRepeatShort(getActivity(),
                        "网络连接超时");
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
    public void initSocialSDK(final String title,final String url,final String imageurl){
        // Gets the share service under the "com.umeng.share" key and removes four platforms from
        // its list. It then registers WeChat, WeChat moments, QQ and QZone handlers using app ids
        // from Contents.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN, SHARE_MEDIA.SINA);
        //微信分享
        UMWXHandler wxHandler = new UMWXHandler(getActivity(), Contents.wxAppID, Contents.wxappSecret);
        wxHandler.addToSocialSDK();
        //朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), Contents.wxAppID, Contents.wxappSecret);
        // The second WeChat handler becomes the moments target only because setToCircle(true) is
        // called before it is added.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        //微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(title);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareImage(new UMImage(getActivity(),imageurl));
        mController.setShareMedia(weixinContent);
        // 朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(title);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(new UMImage(getActivity(),imageurl));
        circleMedia.setTargetUrl(url);
        mController.setShareMedia(circleMedia);

        // QQ分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(),Contents.QQAppID,Contents.QQappSecret);
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(title);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(getActivity(),imageurl));
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);

        // QQ空间分享
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(),Contents.QQAppID,Contents.QQappSecret);
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(title);
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        qzone.setShareImage(new UMImage(getActivity(),imageurl));
        mController.setShareMedia(qzone);
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(title);
        // For Sina the text is the title with the url appended directly, so title "Tips" and url
        // "u" give "Tipsu".
        sinaShareContent.setShareContent(title+url);
        sinaShareContent.setTargetUrl(url);
        sinaShareContent.setShareImage(new UMImage(getActivity(), imageurl));
        mController.setShareMedia(sinaShareContent);
        // 分享平台顺序
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE);
    }
    /**
     * Last state reply from getData. Its getList() supplies the iscollection and ispraise strings.
     */
    private BookBaseInfo info;
    public void getData(){
        AjaxParams params = new AjaxParams();
        params.put("c", "article");
        params.put("a", "msg");
        String userid ="";
        // Guests are sent userid "0", so the state query still runs and returns no per-user marks
        // for them.
        if(DPApplication.isGuest){
            userid = "0";
        }else{
            userid = DPApplication.getInstance().preferences.getUserId();
        }
        String sign = (MD5Util.MD5(id + userid
                + DPApplication.md5Key));
        params.put("userid",userid);
        params.put("id", id);
        params.put("sign", sign);
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.Consulting_Url, params, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                T.showNoRepeatShort(getActivity(),
                        "网络连接超时");
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                Gson mGson = new Gson();
                info= ResolveJson.R_Consult_Book(t.toString());
                // Only code "0" copies the server's flags and refreshes the labels; any other code
                // leaves the defaults without a message.
                if("0".equals(info.getCode())){
                    iscollection=info.getList().getIscollection();
                    ispraise=info.getList().getIspraise();
                    initview();
                }
                super.onSuccess(t);
            }

        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page starts and ends are reported under the fixed name "Menu_right_consult" to both
        // agents, paired across onResume and onPause.
        MobclickAgent.onPageStart("Menu_right_consult");
        MobileAgent.onPageStart2("Menu_right_consult");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Menu_right_consult");
        MobileAgent.onPageEnd2("Menu_right_consult");
    }

}
