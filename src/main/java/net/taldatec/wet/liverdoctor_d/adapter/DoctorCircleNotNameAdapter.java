/*
 * A list adapter that shows anonymous circle posts as rows: time, emoji-rendered text, praise and
 * comment counts, and an image grid sized by how many thumbnails there are. All taps go through
 * this adapter. The comment area, text and whole row open the post's detail screen once
 * certification and network checks pass. Praise flips the row's state at once, then sends a signed
 * request and flips it back on failure. Every path reads the shared `list`, and each data change
 * passes through myNotifyDataSetChanged, which also swaps between the list and the empty
 * placeholder. The constructor must run first, so that the views used by that swap are set.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileNoNameActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.DoctorAPI;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameResponse;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.tools.DensityUtil;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.Contents;
import net.taldatec.wet.liverdoctor_d.utils.SmileUtils;
import net.taldatec.wet.liverdoctor_d.view.MyGridView;
import net.tsz.afinal.http.AjaxCallBack;

public class DoctorCircleNotNameAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Log tag used when a praise request fails.
     */
    final String TAG = "DoctorCircleAdapter";
    /**
     * Backing rows; replaced whole by addData and changed in place by praiseAPI. Must be non-null,
     * since getCount and myNotifyDataSetChanged call size() on it.
     */
    List<NotRealNameResponse.NotRealName> list;
    private boolean hasMeasured;
    private Activity con;
    private String is_doctor;
    /**
     * Placeholder layout shown instead of the list when `list` is empty.
     */
    LinearLayout lin_nodata;

    /**
     * Holder of whichever row getView bound last; getView reassigns it on every call, so it only
     * means something inside one getView pass.
     */
    ViewHolder mViewHolder;
    final String md5Key = "YOUR_MD5_KEY";
    /**
     * Current user id for praise signatures, or "0" for a guest; set once in the constructor.
     */
    public String uuid;
    /**
     * The refreshable list container, hidden while `list` is empty.
     */
    SwipeRefreshLayout mNoPullToRefreshListView;
    /**
     * Fixed 0, sent both as the praise request's type arguments and inside the signed string.
     */
    final  int type=0;
    /**
     * Replaces the backing list with `lis` rather than appending, so callers pass the full set of
     * rows each time.
     */
    public void addData(List<NotRealNameResponse.NotRealName> lis) {
        this.list=lis;
        myNotifyDataSetChanged();
    }

    /**
     * Refreshes the rows and the empty-state swap together. With zero rows the swipe container is
     * GONE and the placeholder is VISIBLE, and the reverse holds otherwise. Every data change in
     * this adapter goes through here so the two views never drift from the list.
     */
    private void myNotifyDataSetChanged() {

        if (list.size()==0){
            mNoPullToRefreshListView.setVisibility(View.GONE);
            lin_nodata.setVisibility(View.VISIBLE);

        }else {
            mNoPullToRefreshListView.setVisibility(View.VISIBLE);
            lin_nodata.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    private UMSocialService mController;
    /**
     * Keeps references to the activity and the two views needed for the empty-state swap, and gets
     * the social share service. The user id is read from preferences only for a non-guest, so
     * guest sessions sign with "0".
     */
    public DoctorCircleNotNameAdapter(List<NotRealNameResponse.NotRealName> list,Activity con,
                                      String is_doctor, LinearLayout lin_nodata, SwipeRefreshLayout mNoPullToRefreshListView)
    {
        mController= UMServiceFactory.getUMSocialService("com.umeng.share");
        this.con=con;
        this.list=list;
        this.lin_nodata=lin_nodata;
        this.mNoPullToRefreshListView=mNoPullToRefreshListView;
        this.is_doctor=is_doctor;
        if (!DPApplication.isGuest) {
            uuid = DPApplication.getInstance().preferences.getUserId();
        }else {
            uuid="0";
        }

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when rows move in `list`.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard view recycling: a new row inflates item_not_name and caches its views in a
        // ViewHolder stored as the tag, and a recycled row reuses that tag.
        if (convertView==null){
            mViewHolder=new ViewHolder();
            convertView = View.inflate(con, R.layout.item_not_name, null);
            mViewHolder.tv_user_content=(TextView)convertView.findViewById(R.id.tv_user_content);
            mViewHolder.ll_praise=(LinearLayout)convertView.findViewById(R.id.ll_praise);
            mViewHolder.iv_praise=(ImageView)convertView.findViewById(R.id.iv_praise);
            mViewHolder.tv_praise_num=(TextView)convertView.findViewById(R.id.tv_praise_num);
            mViewHolder.ll_discuss=(LinearLayout)convertView.findViewById(R.id.ll_discuss);
            mViewHolder.iv_discuss_pic=(ImageView)convertView.findViewById(R.id.iv_discuss_pic);
            mViewHolder.tv_discuss_num=(TextView)convertView.findViewById(R.id.tv_discuss_num);
            mViewHolder.ll_pics=(LinearLayout)convertView.findViewById(R.id.ll_pics);
            mViewHolder.ll_doctor_share=(LinearLayout)convertView.findViewById(R.id.ll_doctor_share);
            mViewHolder.iv_doctor_share_pic=(ImageView)convertView.findViewById(R.id.iv_doctor_share_pic);
            mViewHolder.tv_doctor_share_num=(TextView)convertView.findViewById(R.id.tv_doctor_share_num);
            mViewHolder.gv_notname_pic=(MyGridView)convertView.findViewById(R.id.gv_notname_pic);
            mViewHolder.dc_noname_time_tv=(TextView)convertView.findViewById(R.id.dc_noname_time_tv);

            convertView.setTag(mViewHolder);
        }else {
            mViewHolder=(ViewHolder) convertView.getTag();
        }
        NotRealNameResponse.NotRealName doctorCircle = list.get(position);

        if (doctorCircle != null) {
            mViewHolder.dc_noname_time_tv.setText(doctorCircle.createtime);

            // Appending "" turns is_praise into a string, so a numeric 1 and a string "1" both
            // match.
            if (("1").equals(doctorCircle.is_praise + "")) {
                mViewHolder.iv_praise.setBackgroundResource(R.drawable.icon_priseed);

            } else {
                mViewHolder.iv_praise.setBackgroundResource(R.drawable.icon_doctor_praise);
            }
            mViewHolder.tv_discuss_num.setText(doctorCircle.commentnum+"");

            Spannable span = SmileUtils.getSmiledText(con, doctorCircle.content);
            mViewHolder.tv_user_content.setText(span, TextView.BufferType.SPANNABLE);
            mViewHolder.tv_praise_num.setText(doctorCircle.praisenum+"");
            // Each clickable part carries its row position as a tag; onClick reads it back with
            // getTag to find the item, since one listener serves every row.
            mViewHolder.ll_discuss.setTag(position);
            mViewHolder.ll_doctor_share.setTag(position);
            mViewHolder.tv_user_content.setTag(position);
            mViewHolder.ll_praise.setTag(position);
            mViewHolder.ll_praise.setOnClickListener(this);
            mViewHolder.ll_discuss.setOnClickListener(this);
            mViewHolder.tv_user_content.setOnClickListener(this);
            mViewHolder.ll_doctor_share.setOnClickListener(this);



            // The image grid is shaped by thumbnail count. One image gives a single 130dp column
            // in a 130dp-wide grid. Two or four give 2 columns of 100dp in a 250dp grid. Any other
            // count uses 3 columns.
            if (doctorCircle.minimgs!=null){
                ArrayList<String> minimgs = doctorCircle.minimgs;

                if (minimgs.size()==1){
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DynamicDtaileNoNameActivity.Dp2Px(con, 130), ViewGroup.LayoutParams.WRAP_CONTENT));
                    llp.leftMargin=DynamicDtaileNoNameActivity.Dp2Px(con,10);
                    llp.rightMargin=DynamicDtaileNoNameActivity.Dp2Px(con, 16);
                    llp.topMargin=DynamicDtaileNoNameActivity.Dp2Px(con, 5);
                    mViewHolder.gv_notname_pic.setLayoutParams(llp);
                    mViewHolder.gv_notname_pic.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(con, 130));
                    mViewHolder.gv_notname_pic.setNumColumns(1);

                }else {
                    if (minimgs.size() == 4 || minimgs.size() == 2) {
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DynamicDtaileNoNameActivity.Dp2Px(con, 250), ViewGroup.LayoutParams.WRAP_CONTENT));
                        llp.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 10);
                        llp.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 16);
                        llp.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 5);
                        mViewHolder.gv_notname_pic.setLayoutParams(llp);
                        mViewHolder.gv_notname_pic.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(con, 100));
                        mViewHolder.gv_notname_pic.setNumColumns(2);
                    } else {
                        // For three columns the grid spans the screen minus 80dp. The column width
                        // subtracts 170 raw pixels, not dp; for example a 1080px screen gives
                        // (1080 - 170) / 3 = 303px per column.
                        int screenWidth = AppUtil.getScreenWidth(con);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(screenWidth - DensityUtil.dip2px(con, 80), ViewGroup.LayoutParams.WRAP_CONTENT));
                        llp.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 10);
                        llp.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 16);
                        llp.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 5);
                        mViewHolder.gv_notname_pic.setLayoutParams(llp);
                        mViewHolder.gv_notname_pic.setColumnWidth((screenWidth - 170) / 3);
                        mViewHolder.gv_notname_pic.setNumColumns(3);
                    }
                }
                // An empty but non-null list still reaches the 3-column branch above, then lands
                // here. The grid and its wrapper are hidden, and the text gets five minimum lines
                // instead of two to fill the row.
                if (minimgs!=null&&minimgs.size()>0){
                    // The same list goes in as both constructor arguments.
                    DoctorPicsAdapter  adapter = new DoctorPicsAdapter(con, minimgs,doctorCircle.minimgs);
                    mViewHolder.gv_notname_pic.setAdapter(adapter);
                    mViewHolder.gv_notname_pic.setVisibility(View.VISIBLE);
                    mViewHolder.ll_pics.setVisibility(View.VISIBLE);
                    mViewHolder.tv_user_content.setMinLines(2);
                }else {
                    mViewHolder.tv_user_content.setMinLines(5);
                    mViewHolder.ll_pics.setVisibility(View.GONE);
                    mViewHolder.gv_notname_pic.setVisibility(View.GONE);
                }
            }else {
                mViewHolder.gv_notname_pic.setVisibility(View.GONE);
            }
            // Reads the images from the grid's own adapter, not from this row's item, so the
            // viewer gets the list bound to that grid. The inner `position` is the tapped
            // thumbnail index, sent as a string in "curentItem" with type "2".
            mViewHolder.gv_notname_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DoctorPicsAdapter d_adapter = (DoctorPicsAdapter) parent.getAdapter();
                    ArrayList<String> imgs = d_adapter.getPics();
                    if (imgs.size()>0){
                        Intent intent=new Intent(con,SeePicActivty.class);
                        intent.putExtra("type","2");
                        intent.putExtra("imgs",imgs);
                        intent.putExtra("curentItem",position+"");
                        con.startActivity(intent);
                    }


                }
            });
            // A new listener per bind captures this row's position at bind time, so a tap on the
            // row outside the child views opens that post.
            convertView.setOnClickListener(new convertViewOnclic(position));

        }


        return convertView;
    }

    /**
     * Dispatches on the tapped view's id; the row index comes from the tag set in getView. The
     * discuss and content branches require status "1" before the network check and open the detail
     * screen with the post id. Praise checks the network first and sends guests to login instead.
     * Share checks only the network.
     */
    @Override
    public void onClick(View v) {
        int i1 = v.getId();
        if (i1 == R.id.ll_discuss) {
            if (!("1").equals(DPApplication.getInstance().preferences.getStatus())) {
               CommonUtils.showApproveDialog1(con, "开通添加患者，需先通过专业认证");
                return;
            }

            if (!NetworkUtil.isNetWorkConnected(con)) {
                T.showShort(con, "网络异常，请检查网络连接");
                return;
            }
            int position = (int) v.getTag();
            NotRealNameResponse.NotRealName notRealName = list.get(position);

            Intent intent = new Intent(con, DynamicDtaileNoNameActivity.class);
            intent.putExtra("dynamicid", notRealName.id);
            con.startActivity(intent);

        } else if (i1 == R.id.tv_user_content) {
            if (!("1").equals(DPApplication.getInstance().preferences.getStatus())) {
                CommonUtils.showApproveDialog1(con, "开通添加患者，需先通过专业认证");
                return;
            }

            if (!NetworkUtil.isNetWorkConnected(con)) {
                T.showShort(con, "网络异常，请检查网络连接");
                return;
            }
            int position = (int) v.getTag();
            NotRealNameResponse.NotRealName notRealName = list.get(position);
            Intent intent = new Intent(con, DynamicDtaileNoNameActivity.class);
            intent.putExtra("dynamicid", notRealName.id);
            con.startActivity(intent);

        } else if (i1 == R.id.ll_praise) {
            if (!NetworkUtil.isNetWorkConnected(con)) {
                T.showShort(con, "网络异常，请检查网络连接");
                return;
            }
            // Position is read before the guest check, but only used after it, in praiseAPI.
            int position = (int) v.getTag();
            if (DPApplication.isGuest) {
                DoctorAPI.startLogIn(con);
                return;
            }

            praiseAPI(position);

        } else if (i1 == R.id.ll_doctor_share) {
            if (!NetworkUtil.isNetWorkConnected(con)) {
                T.showShort(con, "网络异常，请检查网络连接");
                return;
            }
            // Share uses the post text, a fixed caption, the post url and the first thumbnail. It
            // falls back to Contents.defaultImgUrl when there are no thumbnails or the list is
            // null.
            int position = (int) v.getTag();
            NotRealNameResponse.NotRealName notRealName = list.get(position);
            String content = notRealName.content;
            String smallImg;
            if (notRealName.minimgs != null && notRealName.minimgs.size() > 0) {
                smallImg = notRealName.minimgs.get(0);
            } else {
                smallImg = Contents.defaultImgUrl;
            }

            CCBshare ccBshare = new CCBshare(con, content, "分享自“肝友汇”", notRealName.url,  smallImg);

        }
    }


    /**
     * Flips the row's praise flag and count locally and redraws before the request is sent, so the
     * UI changes even while offline checks have already passed. onFailure shows a toast, logs and
     * flips the flag and count back.
     */
    private void praiseAPI(final int position) {
        NotRealNameResponse.NotRealName notRealName = list.get(position);
        if (1 == notRealName.is_praise) {
            T.showShort(con, "取消点赞成功");
            notRealName.is_praise = 0;
            notRealName.praisenum -= 1;
            myNotifyDataSetChanged();
        } else {
            notRealName.is_praise = 1;
            T.showShort(con, "点赞成功");
            notRealName.praisenum += 1;
            myNotifyDataSetChanged();
        }

        // Reads the same item again, now already toggled. The callback captures it as final so a
        // failure can undo the change on that exact object.
        final NotRealNameResponse.NotRealName notRealName1 = list.get(position);
        // request signature: MD5 of the joined parameters plus the app key
        String a = uuid + notRealName1.userid + type+notRealName1.id;
        String s = MD5Util.MD5(a + DPApplication.md5Key);
        // The type value fills two argument slots, and both the signature `s` and the unsigned
        // string `a` are sent. For example, uuid "12", userid "34" and id "56" give a = "1234056",
        // with the 0 coming from `type`.
        DoctorAPI.praiseAPI(type + "", uuid, notRealName1.userid, type + "", s, a, notRealName1.id, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(con, "点赞失败");
                Log.e(TAG, "点赞失败");
                // Undoes the earlier change by the same rule, based on the flag's current value: a
                // post set to praised reverts to 0 and loses one from its count, or the reverse.
                if (1 == notRealName1.is_praise) {
                    notRealName1.is_praise = 0;
                    notRealName1.praisenum -= 1;
                } else {
                    notRealName1.is_praise = 1;
                    notRealName1.praisenum += 1;
                }
                myNotifyDataSetChanged();
            }

            @Override
            public void onSuccess(Object o) {
                // Success changes nothing, since the row already shows the new state.
                super.onSuccess(o);
            }
        });
    }
    /**
     * Sets up the share service for one post. It removes four platforms, then registers WeChat,
     * WeChat moments, QQ and QZone handlers, each with the post text as title, the fixed caption,
     * the post url and one image. Unlike the share branch in onClick, it calls size() on minimgs
     * without a null check, so that list must be non-null here.
     */
    private void initShare(int position) {
        NotRealNameResponse.NotRealName notRealName = list.get(position);
        String tittle = notRealName.content;
        String smallImg;
        if (notRealName.minimgs.size()>0){
            smallImg= notRealName.minimgs.get(0);
        }else {
            smallImg= Contents.defaultImgUrl;
        }
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN,
                SHARE_MEDIA.RENREN, SHARE_MEDIA.SINA);

        UMWXHandler umwxHandler = new UMWXHandler(con, Contents.wxAppID, Contents.wxappSecret);
        umwxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent("分享自“肝友汇”");
        weixinContent.setTitle(tittle);
        weixinContent.setTargetUrl(notRealName.url);
        weixinContent.setShareImage(new UMImage(con, smallImg));
        mController.setShareMedia(weixinContent);

        UMWXHandler wxCircleHandler = new UMWXHandler(con, Contents.wxAppID, Contents.wxappSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent("分享自“肝友汇”");
        circleMedia.setTitle(tittle);
        circleMedia.setShareImage(new UMImage(con, smallImg));
        circleMedia.setTargetUrl(notRealName.url);
        mController.setShareMedia(circleMedia);

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(con, Contents.QQAppID, Contents.QQappSecret);
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent("分享自“肝友汇”");
        qqShareContent.setTitle(tittle);
        qqShareContent.setShareImage(new UMImage(con, smallImg));
        qqShareContent.setTargetUrl(notRealName.url);
        mController.setShareMedia(qqShareContent);

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(con, Contents.QQAppID, Contents.QQappSecret);
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent("分享自“肝友汇”");
        qzone.setTargetUrl(notRealName.url);
        qzone.setTitle(tittle);
        qzone.setShareImage(new UMImage(con, smallImg));
        mController.setShareMedia(qzone);



        // Weibo content differs from the rest: the fixed caption is the title, and the body is the
        // post text followed directly by its url.
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle("分享自“肝友汇”");
        sinaShareContent.setShareContent(tittle+notRealName.url);
        sinaShareContent.setTargetUrl(notRealName.url);
        sinaShareContent.setShareImage(new UMImage(con, smallImg));
        mController.setShareMedia(sinaShareContent);

        // Sets the display order of the four registered platforms; Weibo content is set but has no
        // place in this order.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
                , SHARE_MEDIA.QZONE);
    }

    /**
     * Cached child views of one item_not_name row, stored as that row's tag.
     */
    static class ViewHolder{
        LinearLayout ll_praise;
        ImageView iv_praise;
        TextView tv_praise_num;
        LinearLayout ll_discuss;
        ImageView iv_discuss_pic;
        TextView tv_discuss_num;
        LinearLayout ll_pics;
        LinearLayout ll_doctor_share;
        ImageView iv_doctor_share_pic;
        TextView tv_doctor_share_num;
        TextView tv_user_content,dc_noname_time_tv;
        MyGridView gv_notname_pic;

    }

    /**
     * Per-row click listener for the whole row view. It holds the position given at bind time and
     * repeats the certification and network checks used by the discuss branch before opening the
     * detail screen.
     */
    class convertViewOnclic implements  View.OnClickListener{
        int positon;
        public  convertViewOnclic(int positon){
            this.positon=positon;
        }
        @Override
        public void onClick(View v) {
            if (!("1").equals(DPApplication.getInstance().preferences.getStatus())) {
                CommonUtils.showApproveDialog1(con,"开通添加患者，需先通过专业认证");
                return;
            }
            if (!NetworkUtil.isNetWorkConnected(con)) {
                T.showShort(con, "网络连接异常，请检查网络连接");
                return;
            }
            NotRealNameResponse.NotRealName notRealName =  list.get(positon);
            Intent intent = new Intent(con, DynamicDtaileNoNameActivity.class);
            intent.putExtra("dynamicid",  notRealName.id);
            con.startActivity(intent);

        }
    }

}
