/*
 * Binds a feed of doctor-circle posts (each a NotRealName record) into list rows and handles the
 * taps on them: praise toggling, commenting and replying through a bottom popup, deleting posts
 * and own comments, sharing, and opening detail, profile, picture and contact screens. getView
 * fills a cached ViewHolder and tags each clickable view with its row position. When a tagged view
 * is tapped, the shared MyOnclic listener and the per-row item listeners use that tag to look the
 * record up again in the static list. Network callbacks change that same list and then call
 * notifyDataSetChanged, which also swaps between the refresh list and the no-data view. The
 * onlyOne flag keeps the comment send and the confirmation dialogs from running twice at once.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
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
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.PersonInfoActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorRealNameFragment;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileNoNameActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileRealNameActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.PersonDetailActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddCardHoldVerifyActiviy;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.DoctorAPI;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;
import net.taldatec.wet.liverdoctor_d.model.doctor.PraiseList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Touser;
import net.taldatec.wet.liverdoctor_d.model.doctor.User;
import net.taldatec.wet.liverdoctor_d.newdrelation.docCircle.DiscussDetailActivity;
import net.taldatec.wet.liverdoctor_d.newdrelation.usermsg.DiscussSettingsActivity;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameResponse;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.DensityUtil;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.utils.Contents;
import net.taldatec.wet.liverdoctor_d.view.ExpandableTextView;
import net.taldatec.wet.liverdoctor_d.view.FlowRadioGroup;
import net.taldatec.wet.liverdoctor_d.view.MyGridView;
import net.taldatec.wet.liverdoctor_d.view.MyListView;
import net.taldatec.wet.liverdoctor_d.widget.PasteEditText;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDoctorCircleAdapter extends BaseAdapter {
    /**
     * Static, so every instance of this adapter reads and writes one shared list. The constructor
     * and addData replace the reference rather than copying items, and the click handlers and
     * callbacks index into it by the position stored in a view tag.
     */
    private static List<NotRealNameResponse.NotRealName> list;
    private Activity con;
    LinearLayout lin_nodata;
    SwipeRefreshLayout mRealPullToRefreshListView;
    /**
     * Holder of the row bound most recently by getView; showsendMessage uses its picture grid only
     * as the anchor view whose window hosts the comment popup.
     */
    private ViewHolder mViewHolder;
    /**
     * Thumbnail URLs of the row bound most recently; overwritten on every getView call.
     */
    private ArrayList<String> minimgs;
    private DisplayImageOptions options;
    /**
     * Comment popup created anew by each showsendMessage call; the send callback dismisses it
     * after a successful post.
     */
    private PopupWindow pp;
    private ImageLoader instance;
    private ProgressDialog pro;
    private String is_doctor;
    /**
     * Single listener shared by most clickable row views. It tells the views apart by id and reads
     * the row from the view's tag, and its timestamp field debounces the comment button across all
     * rows that use it.
     */
    private MyOnclic myOnclic = new MyOnclic();
    final String TAG = "PersonDoctorCircleAdapter";
    /**
     * Guard against double actions, shared by the comment send, the post and comment delete
     * dialogs and the profile dialog. Each sets it false on entry, and it is set back to true by
     * the request callback or by the dialog's buttons and dismiss listener.
     */
    private boolean onlyOne = true;//如果只能点一次的话 点击完毕之后调成false，
    /**
     * 评论内容
     */
    private PasteEditText et_contenct = null;
    /**
     * Current user id, or "0" for a guest. It is compared with post and comment authors to decide
     * delete and reply behavior, and it is concatenated into the request signatures.
     */
    public  String uuid;
    private SharedPreferences sp;
    /**
     * Passed as the type extra to the detail screens and as the type argument of the comment and
     * praise requests; it is also part of the praise signature.
     */
    static final String type = "0";
    public final static String doctorCicleKey = "doctorCicleKey";
    private UMSocialService mController;
    /**
     * Recreated for every row that has comments, so it refers only to the last such row bound.
     */
    CommlistAdapter mCommlistAdapter = null;

    /**
     * Init a new instance of this adapter.
     *
     * @param mRealPullToRefreshListView  下拉刷新框
     */
    public PersonDoctorCircleAdapter(List<NotRealNameResponse.NotRealName> list, Activity con, String is_DOCTOR, LinearLayout lin_nodata, SwipeRefreshLayout mRealPullToRefreshListView) {
        // The list goes into the static field, so creating a second adapter changes what the first
        // one shows. Guests get uuid "0", which hides the delete button in every row.
        this.con = con;
        PersonDoctorCircleAdapter.list = list;
        this.is_doctor = is_DOCTOR;
        // Shared map handed to each row's ExpandableTextView together with the row position.
        mCollapsedStatus = new SparseBooleanArray();
        this.lin_nodata = lin_nodata;
        this.mRealPullToRefreshListView = mRealPullToRefreshListView;
        if (!DPApplication.isGuest) {
            uuid = DPApplication.getInstance().preferences.getUserId();
        } else {
            uuid = "0";
        }
        sp = this.con.getSharedPreferences("login", con.MODE_PRIVATE);
        instance = ImageLoader.getInstance();
        //显示图像设置
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showStubImage(R.drawable.icon_photo_def)
                .showImageForEmptyUri(R.drawable.icon_photo_def)
                .showImageOnFail(R.drawable.icon_photo_def)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // One progress dialog reused by the comment, post delete and comment delete requests. Each
        // request shows it in onStart and closes it in both onSuccess and onFailure.
        pro = new ProgressDialog(con, "正在加载中...");
    }

    /**
     * 数据不为空就隐藏掉没有数据的图片
     * @param list 数据源
     */
    public void addData(List<NotRealNameResponse.NotRealName> list) {
        // Only the list reference changes. The notify override then decides between the refresh
        // list and the empty view, so passing an empty list shows the no-data layout.
        PersonDoctorCircleAdapter.list = list;
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        // Runs before the base notification on every data change, so the empty placeholder follows
        // the list size. With zero items the refresh container is hidden and lin_nodata shown;
        // with one or more it is the reverse. A null list throws here.
        if (list.size() == 0) {
            mRealPullToRefreshListView.setVisibility(View.GONE);
            lin_nodata.setVisibility(View.VISIBLE);
        } else {
            mRealPullToRefreshListView.setVisibility(View.VISIBLE);
            lin_nodata.setVisibility(View.GONE);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Delete Item
     *
     * @param position The position of item that to be delete
     */
    public void detleItem(int position) {
        // Removes the row from the shared list and re-runs the empty check, so deleting the last
        // remaining post switches to the no-data view. Later rows shift down by one, and the
        // notify call rebinds their views with new position tags.
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when a row above is removed.
        return position;
    }

    @Override
     public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views are looked up only when there is no recycled view, and
        // the holder is kept in the view's tag. Every visibility and layout change below therefore
        // has to be set in both directions, or a recycled row keeps the previous post's state.
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(con, R.layout.item_real_name, null);
            mViewHolder.iv_user_pic = (ImageView) convertView.findViewById(R.id.iv_usrer_pic);
            mViewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            mViewHolder.tv_user_time = (TextView) convertView.findViewById(R.id.tv_user_time);
            mViewHolder.re_praise_do = (RelativeLayout) convertView.findViewById(R.id.re_praise_do);
            mViewHolder.expand_text_view = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
            mViewHolder.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
            mViewHolder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            mViewHolder.tv_praise_num = (TextView) convertView.findViewById(R.id.tv_praise_num);
            mViewHolder.ll_discuss = (LinearLayout) convertView.findViewById(R.id.ll_discuss);
            mViewHolder.iv_discuss_pic = (ImageView) convertView.findViewById(R.id.iv_discuss_pic);
            mViewHolder.tv_discuss_num = (TextView) convertView.findViewById(R.id.tv_discuss_num);
            mViewHolder.tv_all_discusss = (TextView) convertView.findViewById(R.id.tv_all_discusss);
            mViewHolder.ll_content_ditaile = (LinearLayout) convertView.findViewById(R.id.ll_content_ditaile);
            mViewHolder.ll_doctor_share = (LinearLayout) convertView.findViewById(R.id.ll_doctor_share);
            mViewHolder.iv_doctor_share_pic = (ImageView) convertView.findViewById(R.id.iv_doctor_share_pic);
            mViewHolder.tv_doctor_share_num = (TextView) convertView.findViewById(R.id.tv_doctor_share_num);
            mViewHolder.iv_delete = (RelativeLayout)convertView.findViewById(R.id.iv_delete);
            mViewHolder.FlowLayout = (FlowRadioGroup)convertView.findViewById(R.id.FlowLayout);//流式布局
            mViewHolder.line = convertView.findViewById(R.id.line);
            mViewHolder.lv_praiselist = (MyListView)convertView.findViewById(R.id.lv_praiselist);
            mViewHolder.ll_user_message_detail = (LinearLayout)convertView.findViewById(R.id.ll_user_message_detail);
            mViewHolder.tv_parises_person = (TextView) convertView.findViewById(R.id.tv_parises_person);
            mViewHolder.gv_pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
            mViewHolder.iv_add = (RelativeLayout)convertView.findViewById(R.id.iv_add);
            mViewHolder.ll_share = (LinearLayout)convertView.findViewById(R.id.ll_share);
            mViewHolder.iv_share_poto = (ImageView)convertView.findViewById(R.id.iv_share_poto);
            mViewHolder.tv_share_title = (TextView)convertView.findViewById(R.id.tv_share_title);
            mViewHolder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
            mViewHolder.subject = (TextView) convertView.findViewById(R.id.subject);
            mViewHolder.line_v = convertView.findViewById(R.id.line_v);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The record is fetched by position once. The handlers look it up again from the tag,
        // because the list can change between binding and a tap.
        final NotRealNameResponse.NotRealName name = list.get(position);
        DLog.i(TAG,"我的动态页 " + name.source);
        // The link preview appears only when a share object with a non-null link exists. An image
        // path without "http" in it is treated as relative and prefixed with the base download
        // URL; a full URL is used as is.
        if(name.share != null && name.share.share_link!=null){
            mViewHolder.ll_share.setVisibility(View.VISIBLE);
            if (name.share != null) {
                mViewHolder.tv_share_title.setText(name.share.share_title);
                instance.displayImage(name.share.share_img.contains("http") ? name.share.share_img : CommonUrl.BASE_DOWN_URL+name.share.share_img,mViewHolder.iv_share_poto);
            }
        }else{
            mViewHolder.ll_share.setVisibility(View.GONE);
        }
        // The separator next to the job title is hidden when the author has no job text; user is
        // dereferenced here, so it must be non-null.
        if (Utils.isEmpty(name.user.job)){
            mViewHolder.line_v.setVisibility(View.GONE);
        }else {
            mViewHolder.line_v.setVisibility(View.VISIBLE);
        }
        // The picture grid is sized by thumbnail count. One image gets a single 130dp column. Two
        // or four get a 250dp grid of two 100dp columns, so four form a 2 by 2 block. Any other
        // count uses three columns across the screen width minus 80dp: for a 1080px screen at
        // density 3, 80dp is 240px, giving an 840px grid with 280px columns. An empty, non-null
        // list also falls through to three columns but is hidden further down.
        if(name.minimgs!=null){
            if(list.get(position).minimgs.size() == 1){
                //图片只有一张时候，此时显示比较大
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        DynamicDtaileNoNameActivity.Dp2Px(con, 130), ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con,10);
                ll.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con,16);
                ll.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con,5);
                mViewHolder.gv_pics.setLayoutParams(ll);
                mViewHolder.gv_pics.setNumColumns(1);
                mViewHolder.gv_pics.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(con, 130));

            }else if(list.get(position).minimgs.size() == 4){
                //图片有4个时候设置GV显示成两列，显示效果是2乘2
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        DynamicDtaileNoNameActivity.Dp2Px(con, 250), ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con,10);
                ll.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con,16);
                ll.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con,5);
                mViewHolder.gv_pics.setLayoutParams(ll);
                mViewHolder.gv_pics.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(con, 100));
                mViewHolder.gv_pics.setNumColumns(2);

            }else if(list.get(position).minimgs.size() == 2){
                //图片有俩个的时候，显示成两列
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        DynamicDtaileNoNameActivity.Dp2Px(con, 250), ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con,10);
                ll.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con,16);
                ll.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con,5);
                mViewHolder.gv_pics.setLayoutParams(ll);
                mViewHolder.gv_pics.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(con, 100));
                mViewHolder.gv_pics.setNumColumns(2);
            }else{
                int screenWidth = AppUtil.getScreenWidth(con);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        (screenWidth-DensityUtil.dip2px(con,80)), ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con,10);
                ll.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con,16);
                ll.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con,5);
                mViewHolder.gv_pics.setLayoutParams(ll);
                mViewHolder.gv_pics.setColumnWidth((screenWidth-DensityUtil.dip2px(con,80))/3);
                mViewHolder.gv_pics.setNumColumns(3);
            }
        }else {
            // Hidden for a null list; the adapter block below makes the grid visible again when
            // thumbnails exist.
            mViewHolder.gv_pics.setVisibility(View.GONE);
        }
        final String praiseState = name.is_praise+"";
        instance.displayImage(name.userphoto, mViewHolder.iv_user_pic, options);
        ArrayList<PraiseList> praiselist = name.praiselist;
        // Recycled rows still hold the previous post's name views, so the flow layout is cleared
        // before names are added.
        mViewHolder.FlowLayout.removeAllViews();
        // At most five liker names are listed. With five or more entries, the first five are
        // shown, with a separator after each of the first four, and a gray "等N人" label follows
        // when the server count exceeds five. With seven likers and praisenum 7 the row reads A 、B
        // 、C 、D 、E 等7人. With fewer than five, every name is shown and only the last has no
        // separator, e.g. A 、B 、C.
        if(praiselist!=null&&praiselist.size()>0){
            for (int i = 0; i < praiselist.size(); i++) {
                if(praiselist.size()>=5){
                    if(i<5){
                        // 点赞人的名字
                        newPariseTV(mViewHolder.FlowLayout, praiselist, i);
                        if(i!=4){
                            TextView textView = new TextView(con);
                            textView.setText(" 、");
                            textView.setTextColor(con.getResources().getColor(R.color.title_bg));
                            mViewHolder.FlowLayout.addView(textView);
                        }else{
                            if(name.praisenum>5){
                                TextView textView = new TextView(con);
                                textView.setText("等"+(name.praisenum)+"人");
                                textView.setTextSize(14);
                                textView.setTextColor(con.getResources().getColor(R.color.gray_normal));
                                mViewHolder.FlowLayout.addView(textView);
                            }
                        }
                    }
                }else{
                    // 点赞人的名字
                    newPariseTV(mViewHolder.FlowLayout, praiselist, i);
                    if(i!=(praiselist.size()-1)){
                        TextView textView = new TextView(con);
                        textView.setText(" 、");
                        textView.setTextColor(con.getResources().getColor(R.color.title_bg));
                        mViewHolder.FlowLayout.addView(textView);
                    }
                }
            }

        }
        //动态的话判断
        isShowView(name, mViewHolder.iv_praise, mViewHolder.re_praise_do, mViewHolder.tv_all_discusss,
                mViewHolder.lv_praiselist, mViewHolder.line);
        // Button visibility is decided in three passes whose order matters, since each later pass
        // overrides the earlier one. First, own posts show delete and hide add-contact, and other
        // posts do the reverse. Second, a guest (uuid "0") never sees delete. Third, the friend
        // flag hides add-contact for friends ("1", GONE) and shows it for non-friends ("0"); any
        // other value keeps the first pass's result.
        if(name.userid.equals(uuid)){
            mViewHolder.iv_delete.setVisibility(View.VISIBLE);
            mViewHolder.iv_add.setVisibility(View.INVISIBLE);
        }else{
            mViewHolder.iv_add.setVisibility(View.VISIBLE);
            mViewHolder.iv_delete.setVisibility(View.INVISIBLE);

        }
        if("0".equals(uuid)){
            mViewHolder.iv_delete.setVisibility(View.INVISIBLE);
        }
        // This ownership check uses the id stored in preferences rather than uuid.
        if(name.userid.equals(DPApplication.getInstance().preferences.getUserId())){
            mViewHolder.iv_add.setVisibility(View.INVISIBLE);
        }else if(name.user.is_friend.equals("0")){
            mViewHolder.iv_add.setVisibility(View.VISIBLE);
        }else if(name.user.is_friend.equals("1")){
            mViewHolder.iv_add.setVisibility(View.GONE);
        }
        if (name.user!=null){
            mViewHolder.tv_doctor.setText(name.user.job);
        }
        mViewHolder.subject.setText(name.subject);
        mViewHolder.tv_all_discusss.setText("查看全部"+name.commentnum+"条评论");
        mViewHolder.tv_username.setText(name.nickname);
        mViewHolder.tv_user_time.setText(name.createtime);
        // Empty content shows "分享"; the shared collapse map and the row position are handed to the
        // text view together with the text.
        mViewHolder.expand_text_view.setText(TextUtils.isEmpty(name.content)?"分享" : name.content, mCollapsedStatus, position);
        mViewHolder.tv_praise_num.setText("" + name.praisenum);
        mViewHolder.tv_discuss_num.setText("" + name.commentnum);
        // Each clickable view carries its row position as an Integer tag, which MyOnclic and the
        // per-row listeners read back with an int cast to find the post.
        mViewHolder.ll_share.setTag(position);
        mViewHolder.tv_username.setTag(position);
        mViewHolder.iv_add.setTag(position);
        mViewHolder.iv_user_pic.setTag(position);
        mViewHolder.tv_all_discusss.setTag(position);
        mViewHolder.ll_discuss.setTag(position);
        mViewHolder.ll_doctor_share.setTag(position);
        mViewHolder.lv_praiselist.setTag(position);
        mViewHolder.ll_praise.setTag(position);
        mViewHolder.tv_username.setOnClickListener(myOnclic);
        mViewHolder.iv_delete.setTag(position);
        mViewHolder.iv_add.setTag(position);
        mViewHolder.ll_content_ditaile.setTag(position);
        mViewHolder.expand_text_view.setTag(position);
        mViewHolder.expand_text_view.setOnClickListener(myOnclic);
        // The praise area gets a fresh listener on each bind instead of the shared one. The praise
        // case does not read the debounce timestamp, so it behaves the same either way.
        mViewHolder.ll_praise.setOnClickListener(new MyOnclic());
        mViewHolder.ll_doctor_share.setOnClickListener(myOnclic);
        mViewHolder.ll_discuss.setOnClickListener(myOnclic);
        mViewHolder.iv_delete.setOnClickListener(myOnclic);
        mViewHolder.iv_user_pic.setOnClickListener(myOnclic);
        mViewHolder.ll_content_ditaile.setOnClickListener(myOnclic);
        mViewHolder.tv_all_discusss.setOnClickListener(myOnclic);
        mViewHolder.iv_add.setOnClickListener(myOnclic);
        mViewHolder.ll_share.setOnClickListener(myOnclic);
        // Thumbnails feed the grid, and the full-size list name.imgs is passed alongside; a new
        // picture adapter is built on every bind.
        this.minimgs = name.minimgs;
        if (this.minimgs != null && this.minimgs.size() > 0) {
            DoctorPicsAdapter doctorPicsAdapter = new DoctorPicsAdapter(con, this.minimgs, name.imgs);
            mViewHolder.gv_pics.setVisibility(View.VISIBLE);
            mViewHolder.gv_pics.setAdapter(doctorPicsAdapter);
        } else {
            mViewHolder.gv_pics.setVisibility(View.GONE);
        }
        //评论集合
        ArrayList<CommList> commlist = name.commlist;
        if(commlist!=null&&commlist.size()>0){
            // When more than five comments are present, the first one is removed from the record's
            // own list before the comment adapter is built, so the model itself changes, not just
            // the display.
            if(commlist.size()>5){
                commlist.remove(0);
            }
            // CommlistAdapter receives the whole record, not just the comments.
            mCommlistAdapter = new CommlistAdapter(con,name);
            mViewHolder.lv_praiselist.setVisibility(View.VISIBLE);
            mViewHolder.lv_praiselist.setAdapter(mCommlistAdapter);
            // With comments, the praise block gets only a 5dp top margin; without them it gets 5dp
            // above and below and no side margins.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.topMargin = DensityUtil.dip2px(con, 5);
            mViewHolder.re_praise_do.setLayoutParams(layoutParams1);

        }else{
            mViewHolder.lv_praiselist.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.bottomMargin =  DensityUtil.dip2px(con, 5);
            layoutParams2.topMargin =  DensityUtil.dip2px(con, 5);
            layoutParams2.leftMargin =  0;
            layoutParams2.rightMargin =  0;
            mViewHolder.re_praise_do.setLayoutParams(layoutParams2);
        }
        // This listener's position is the tapped picture and shadows the row position. It reads
        // the picture list from the grid's own adapter, so the list matches this row's images. It
        // opens the viewer with type "1" and the start index as a string, and nothing opens when
        // the list is empty.
        mViewHolder.gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoctorPicsAdapter adapter = (DoctorPicsAdapter) parent.getAdapter();
                ArrayList<String> s = adapter.getPics();
                if(s.size()>0){
                    Intent intent = new Intent(con,SeePicActivty.class);
                    intent.putExtra("type","1");
                    intent.putExtra("imgs",s);
                    intent.putExtra("curentItem", ""+position);
                    con.startActivity(intent);
                }
            }
        });

        // The row position is captured in the listener, so a comment tap can find both the post
        // and the comment.
        mViewHolder.lv_praiselist.setOnItemClickListener(new MyOnItemClick(position));
        // Tapping other parts of the row opens the post detail.
        convertView.setOnClickListener(new MyViewOnclic(position));
        return convertView;
    }

    /**
     * Opens the post detail for a whole-row tap. Posts with source "4" go to the discussion detail
     * screen and all others to the dynamic detail screen. The post id and type are passed, plus
     * flag "1", which the other detail-opening paths do not add. Nothing happens without a network
     * connection.
     */
    class MyViewOnclic implements View.OnClickListener {

        public MyViewOnclic(int posotion){
            this.posotion =posotion;
        }
        int posotion;
        @Override
        public void onClick(View v) {
            if(!NetworkUtil.isNetWorkConnected(con)){
                T.showShort(con, "网络连接异常，请检查网路连接");
                return;
            }
            NotRealNameResponse.NotRealName name = list.get(posotion);
            Intent intent = new Intent();
            if (name.source != null && name.source.equals("4")) {//跳转到社区讨论详情
                intent.setClass(con, DiscussDetailActivity.class);
            } else {//原生动态详情
                intent.setClass(con, DynamicDtaileRealNameActivity.class);
            }
            intent.putExtra("dynamicid", name.id);
            intent.putExtra("type", type);
            intent.putExtra("flag", "1");
            con.startActivity(intent);
        }
    }


    /**
     * Determines the view that shows the information of Fresh details show\hide
     * @param name              动态信息
     * @param iv_praise         已赞或者未赞
     * @param ll_praise_do      有点赞时候显示的布局
     * @param tv_all_discusss   查看全部评论
     * @param lv_comment_list   评论listview
     * @param line              线
     */
    private void isShowView(NotRealNameResponse.NotRealName name, ImageView iv_praise, RelativeLayout ll_praise_do, TextView tv_all_discusss, MyListView lv_comment_list, View line) {
        /**设置赞的图片*/
        if (1 == name.is_praise) {
            // Like icon follows is_praise: 1 shows the liked icon, any other value the unliked
            // one.
            iv_praise.setBackgroundResource(R.drawable.icon_priseed);
        } else {
            iv_praise.setBackgroundResource(R.drawable.icon_doctor_praise);
        }
        // The praise block appears only when the count is positive, so a post with zero praise
        // shows no liker names even if praiselist has entries.
        if (name.praisenum > 0) {
            ll_praise_do.setVisibility(View.VISIBLE);
        } else {
            ll_praise_do.setVisibility(View.GONE);
        }
        // 查看全部评论
        if (name.commentnum > 5) {
            // The view-all link is shown only when commentnum is above five. In either praise
            // state the comment list then gets wrap-content params with a 10dp right margin and no
            // vertical margins; at five or fewer its params are left untouched.
            tv_all_discusss.setVisibility(View.VISIBLE);
            if (ll_praise_do.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.topMargin = 0;
                layoutParams3.bottomMargin = 0;
                layoutParams3.rightMargin = DensityUtil.dip2px(con, 10);
                if(lv_comment_list!=null){
                    lv_comment_list.setLayoutParams(layoutParams3);
                }
            } else {
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.bottomMargin = 0;
                layoutParams3.topMargin = 0;
                layoutParams3.rightMargin = DensityUtil.dip2px(con, 10);
                if(lv_comment_list!=null){
                    lv_comment_list.setLayoutParams(layoutParams3);
                }
            }
        } else {
            tv_all_discusss.setVisibility(View.GONE);
            if (ll_praise_do.getVisibility() == View.VISIBLE) {
            } else {
            }
        }
        // When both lists exist, the divider is hidden whatever their sizes. When either list is
        // null, the divider keeps its previous visibility.
        if (name.praiselist != null && name.commlist != null) {
            if (name.commlist.size() == 0 && name.praiselist.size() == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views of one inflated row, looked up once and kept in the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ExpandableTextView expand_text_view;
        TextView tv_username;
        TextView tv_user_time;
        ImageView iv_praise;
        TextView tv_praise_num;
        ImageView iv_discuss_pic;
        TextView tv_discuss_num;
        TextView tv_all_discusss;
        ImageView iv_doctor_share_pic;
        TextView tv_doctor_share_num;
        LinearLayout ll_content_ditaile;
        LinearLayout ll_doctor_share;
        LinearLayout ll_discuss;
        LinearLayout ll_praise;
        LinearLayout ll_user_message_detail;
        RelativeLayout re_praise_do;
        RelativeLayout iv_delete;
        RelativeLayout iv_add;
        FlowRadioGroup FlowLayout;
        MyGridView gv_pics;
        TextView tv_read_morme_content;
        View line;
        MyListView lv_praiselist;
        ImageView iv_user_pic;
        private TextView tv_parises_person;
        TextView tv_doctor;
        TextView subject;
        LinearLayout ll_share;//分享的自定义布局
        ImageView iv_share_poto;
        TextView tv_share_title;
        View line_v;
    }

    /**
     * Collapse state per row for the expandable text; created in the constructor and kept for the
     * adapter's lifetime.
     */
    SparseBooleanArray mCollapsedStatus;

    /**
     * 分享的动态
     * @param position 点击的条目位置
     */
    private void initShare(int position) {
        // Builds the platform share configuration for a post. The title is the post text, the
        // image is the first thumbnail or the default URL, and the link is the post url.
        NotRealNameResponse.NotRealName name = list.get(position);
        String title = name.content;
        String photoUrl;
        if (name.minimgs.size() > 0) {
            photoUrl = name.minimgs.get(0);
        } else {
            photoUrl = Contents.defaultImgUrl;
        }
        final String url = name.url;
        // The service is fetched by its descriptor string. Tencent Weibo, Douban, Renren and Sina
        // are removed from the panel before the WeChat, Moments, QQ and QZone handlers are
        // registered, each with its own content object.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN, SHARE_MEDIA.SINA);
        // 设置微信好友分享内容
        UMWXHandler wxHandler = new UMWXHandler(con, Contents.wxAppID, Contents.wxappSecret);
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent("分享自“肝友汇”");
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(name.url);
        weixinContent.setShareImage(new UMImage(con, photoUrl));
        mController.setShareMedia(weixinContent);
        // 设置微信朋友圈分享内容
        UMWXHandler wxHandler1 = new UMWXHandler(con, Contents.wxAppID, Contents.wxappSecret);
        wxHandler1.setToCircle(true);
        wxHandler1.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent("分享自“肝友汇”");
        circleMedia.setTitle(title);
        circleMedia.setShareImage(new UMImage(con, photoUrl));
        circleMedia.setTargetUrl(url);
        mController.setShareMedia(circleMedia);
        // 设置QQ分享内容
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(con, Contents.QQAppID,
                Contents.QQappSecret);
        qqHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent("分享自“肝友汇”");
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(con, photoUrl));
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);
        // QQ空间分享设置
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(con, Contents.QQAppID,
                Contents.QQappSecret);
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent("分享自“肝友汇”");
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        qzone.setShareImage(new UMImage(con, photoUrl));
        mController.setShareMedia(qzone);
        // 设置新浪分享内容
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle("分享自“肝友汇”");
        sinaShareContent.setShareContent(title+url);
        sinaShareContent.setTargetUrl(url);
        sinaShareContent.setShareImage(new UMImage(con, photoUrl));
        mController.setShareMedia(sinaShareContent);
        // The panel order lists the four platforms kept: WeChat, Moments, QQ, QZone.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

    }

    /**
     * Message text for the profile-completion dialog.
     */
    private String msgInfo = "";
    /**
     * 发表评论
     *
     * @param poitem         点击的item位置
     * @param discusPositon 被评论人的位置
     * @param id             被回复评论的id，评论动态时为"0"
     */
    private void showsendMessage(final int poitem, final int discusPositon, final String id) {

        // Opens a bottom popup with a text box and send button for a comment on post poitem.
        // discusPositon -1 with id "0" comments on the post itself. A comment index together with
        // that comment's id makes it a reply to the comment's author.
        final View popView = View.inflate(con, R.layout.popu_edit, null);
        pp = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can close the
        // focusable popup.
        pp.setBackgroundDrawable(new BitmapDrawable());
        pp.setFocusable(true);
        pp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // The second call replaces the first mode, so adjust-resize is the mode that applies.
        pp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pp.setOutsideTouchable(true);

        // 显示窗口
        if (!pp.isShowing()) {
            // The popup is anchored to the last bound row's grid only to get a window; gravity
            // BOTTOM pins it to the bottom of the screen. The keyboard is toggled open right
            // after.
            pp.showAtLocation(mViewHolder.gv_pics, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
            InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        et_contenct = (PasteEditText) popView.findViewById(R.id.et_sendmmot);
        // For a reply, the hint names the comment's author. The index must be valid for the post's
        // current comment list.
        if (discusPositon != -1) {
            CommList commList = list.get(poitem).commlist.get(discusPositon);
            et_contenct.setHint("回复 " + commList.user.nickname);
        }
        // Closing the popup, whether after sending or by an outside tap, hides the keyboard using
        // the edit field's window token.
        pp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                InputMethodManager imm2 = (InputMethodManager) con.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(et_contenct.getWindowToken(), 0);

            }
        });
        et_contenct.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past 200 trimmed characters a toast appears on each change; the text itself is
                // not cut or rejected.
                String trim = et_contenct.getText().toString().trim();
                if (trim.length() >= 200) {
                    T.showShort(con, "最多输入200个字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Button btn_send = (Button) popView.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: network, then non-empty trimmed text, then the onlyOne
                // guard, which stays false until the request reports success or failure.
                if(!NetworkUtil.isNetWorkConnected(con)){
                    T.showShort(con, "网络异常，请检查网络连接");
                    return;
                }
                final String commentText = et_contenct.getText().toString().trim();
                if (TextUtils.isEmpty(commentText)) {
                    T.showShort(con, "内容不能为空");
                } else {
                    // 向服务器发送了数据
                    // 防重复点击
                    if (!onlyOne) {
                        return;
                    }
                    onlyOne = false;
                    NotRealNameResponse.NotRealName notRealName = list.get(poitem);
                    final String FresId = notRealName.id;
                    final String touserId;
                    String sign = "";
                    // The signature string is uuid, target user id and post id concatenated. A
                    // comment on a post targets its author: with uuid 12, author 34 and post 56 it
                    // is "123456". A reply targets the replied comment's author instead. The MD5
                    // input is that string plus the shared key.
                    if (id.equals("0")) {
                        touserId = notRealName.userid;
                        sign = uuid + notRealName.userid + notRealName.id;
                    } else {
                        List<CommList> commlist = list.get(poitem).commlist;
                        CommList commList = commlist.get(discusPositon);
                        sign = uuid + commList.user.userid + notRealName.id;
                        touserId = commList.user.userid;
                    }
                    String MD5_sign = MD5Util.MD5(sign + DPApplication.md5Key);
                    // Sends type, parent comment id ("0" for a top-level comment), text, post id,
                    // sender, target, plain sign and hashed sign.
                    DoctorAPI.getRealNameConment(type, id, commentText, FresId, uuid, touserId, sign, MD5_sign, new AjaxCallBack<Object>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Releasing the guard on failure lets the user retry, since the popup
                            // stays open with the text still in it.
                            onlyOne = true;
                            T.showShort(con, "评论失败");
                            pro.closeProgersssDialog();
                        }

                        @Override
                        public void onStart() {
                            pro.showProgersssDialog();
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            // The guard is released as soon as a response arrives, before parsing.
                            onlyOne = true;
                            pro.closeProgersssDialog();
                            JSONObject obj;
                            String code;
                            String commentid;
                            try {
                                // getString throws JSONException if "code" is missing, or if
                                // "commentid" is missing from a successful response. The exception
                                // is only printed, so the popup stays open and no comment is added.
                                obj = new JSONObject(t.toString());
                                code = obj.getString("code");
                                if (!TextUtils.isEmpty(code)) {
                                    if ("0".equals(code)) {
                                        commentid = obj.getString("commentid");
                                        T.showShort(con, "评论成功");
                                        if (pp.isShowing()) {
                                            pp.dismiss();
                                        }
                                        // On code "0" a local comment is appended so the row
                                        // updates without a reload. The sender is the logged-in
                                        // user, the target is filled only for replies and is
                                        // otherwise left empty, and the content is re-read from
                                        // the edit field. New comments go to the end of the list,
                                        // replies included.
                                        List<CommList> commlist = list.get(poitem).commlist;
                                        CommList commentbean = new CommList();
                                        User user = new User();
                                        Touser touser = new Touser();

                                        if (!id.equals("0")) {
                                            CommList commList = commlist.get(discusPositon);
                                            user.userid = uuid;
                                            user.nickname = DPApplication.getLoginInfo().getData().getRealname();
                                            user.photo = DPApplication.getLoginInfo().getData().getPhone();
                                            touser.userid = commList.user.userid;
                                            touser.nickname = commList.user.nickname;
                                            touser.photo = commList.user.photo;
                                        } else {
                                            user.userid = uuid;
                                            user.nickname = DPApplication.getLoginInfo().getData().getRealname();
                                            user.photo = DPApplication.getLoginInfo().getData().getPhone();
                                        }

                                        commentbean.id = commentid;
                                        commentbean.content = et_contenct.getText().toString();
                                        commentbean.user = user;
                                        commentbean.touser = touser;
                                        if (discusPositon == -1) {
                                            commlist.add(commentbean);
                                        } else {
                                            commlist.add(commentbean);
                                        }
                                        // The count goes up by one, and notify rebinds the row,
                                        // updating the comment total and the view-all link.
                                        list.get(poitem).commentnum++;
                                        notifyDataSetChanged();
                                    } else {
                                        T.showShort(con, "评论失败");
                                    }
                                } else {
                                    T.showShort(con, "评论失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Routes taps from tagged row views by view id. Each branch reads the row position from the
     * tag and looks the post up in the shared list. Most branches first require a network
     * connection, and some send guests to login.
     */
    class MyOnclic implements View.OnClickListener {
        private long currentTimeMillis;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_discuss:// 评论
                    // A tap within 400ms of the previous one is ignored but still moves the
                    // timestamp forward. For taps at 1000, 1300 and 1600 ms, the first opens the
                    // popup and the second (300ms later) is ignored. The third is ignored too,
                    // because it is measured from 1300. The timestamp starts at 0, so the first
                    // tap always passes.
                    if (System.currentTimeMillis() - currentTimeMillis < 400) {
                        currentTimeMillis = System.currentTimeMillis();
                        return;
                    }
                    currentTimeMillis = System.currentTimeMillis();
                    int position = (int) v.getTag();
                    // -1 and "0" mark a comment on the post itself, not a reply.
                    showsendMessage(position, -1, "0");
                    break;
                case R.id.iv_delete:
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络异常，请检查网络连接");
                        return;
                    }
                    // Guests are sent to login instead of the dialog. Any exception thrown while
                    // showing the dialog is caught and dropped.
                    if (DPApplication.isGuest) {
                        DoctorAPI.startLogIn(con);
                        return;
                    } else {
                        int positionDelete = (int) v.getTag();
                        try {
                            showDialog(positionDelete);
                        } catch (Exception e) {
                        }
                        break;
                    }
                case R.id.ll_praise:
                    int positionpraise = (int) v.getTag();
                    NotRealNameResponse.NotRealName name1 = list.get(positionpraise);
                    // A missing liker list is replaced by an empty one, so the add below and a
                    // later rollback in praiseAPI both have a list to work on.
                    if (name1.praiselist == null) {
                        name1.praiselist = new ArrayList<PraiseList>();
                    }
                    String string = "" + name1.is_praise;
                    int index;
                    // Praise is toggled locally first: the flag, the count, the liker list and the
                    // toast all change before the request is sent. praiseAPI rolls them back if
                    // the request fails.
                    if ("1".equals(string)) {//如果已经点过赞的话就是取消点赞
                        // Unliking sets the flag to 0, lowers the count by one and removes entries
                        // with the current user's id from the liker list.
                        name1.is_praise = 0;
                        name1.praisenum = --name1.praisenum;
                        T.showShort(con, "取消点赞成功");
                        ArrayList<PraiseList> praiselist1 = name1.praiselist;
                        for (index = 0; index < praiselist1.size(); index++) {
                            if (praiselist1.get(index).userid.equals(uuid)) {
                                praiselist1.remove(index);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        // Liking sets the flag to 1, raises the count by one and inserts an entry
                        // with the current user's id and stored name at the front, so that name is
                        // listed first.
                        name1.is_praise = 1;
                        name1.praisenum = ++name1.praisenum;
                        T.showShort(con, "点赞成功");
                        ArrayList<PraiseList> praiselist1 = name1.praiselist;
                        PraiseList praiseList1 = new PraiseList();
                        praiseList1.userid = uuid;
                        praiseList1.nickname = DPApplication.getInstance().preferences.getUserName();
                        praiselist1.add(0, praiseList1);
                        notifyDataSetChanged();
                    }
                    // The request is sent after the local change; its failure handler reverses
                    // whichever state is now set.
                    praiseAPI(positionpraise);
                    break;
                case R.id.ll_doctor_share:
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络异常，请检查网络连接");
                        return;
                    } else {
                        int intValue1 = (int) v.getTag();
                        NotRealNameResponse.NotRealName reald = list.get(intValue1);
                        String title = reald.content;
                        String photoUrl;
                        // With no picture list or no pictures, the default image is
                        // shared.
                        if (reald.minimgs != null && reald.minimgs.size() > 0) {
                            photoUrl = reald.minimgs.get(0);
                        } else {
                            photoUrl = Contents.defaultImgUrl;
                        }
                        // The share helper is called with the post text, the fixed tagline, the
                        // post url and the chosen image.
                        new CCBshare(con, title, "分享自“肝友汇”", reald.url, photoUrl);
                    }
                    break;
                case R.id.tv_all_discusss:
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络异常，请检查网络连接");
                        return;
                    } else {
                        int positiondiscuss = (int) v.getTag();
                        NotRealNameResponse.NotRealName realName = list.get(positiondiscuss);
                        Intent intent = new Intent();
                        // Same routing as the row tap: source "4" opens the discussion detail and
                        // anything else the dynamic detail, with no flag extra here.
                        if (realName.source != null && realName.source.equals("4")) {//跳转到社区讨论详情
                            intent.setClass(con, DiscussDetailActivity.class);
                        } else {//原生动态详情
                            intent.setClass(con, DynamicDtaileRealNameActivity.class);
                        }
                        intent.putExtra("dynamicid", realName.id);
                        intent.putExtra("type", type);
                        con.startActivity(intent);
                    }
                    break;
                case R.id.expand_text_view:
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络连接异常，请检查网络连接");
                        return;
                    }
                    int expand_text_view = (int) v.getTag();
                    NotRealNameResponse.NotRealName maketext = list.get(expand_text_view);
                    Intent go_wen_qeuestion = new Intent();
                    if (maketext.source != null && maketext.source.equals("4")) {//跳转到社区讨论详情
                        go_wen_qeuestion.setClass(con, DiscussDetailActivity.class);
                    } else {//原生动态详情
                        go_wen_qeuestion.setClass(con, DynamicDtaileRealNameActivity.class);
                    }
                    go_wen_qeuestion.putExtra("dynamicid", maketext.id);
                    go_wen_qeuestion.putExtra("type", type);
                    con.startActivity(go_wen_qeuestion);
                    break;
                case R.id.tv_username:
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络异常，请检查网络连接");
                        return;
                    }
                    // Each profile tap is reported to both analytics agents under the same event
                    // name before navigating. For source "4" the author opens in the discussion
                    // settings screen, otherwise in the person detail screen; both receive the
                    // author id as uuid.
                    MobclickAgent.onEvent(con, "yqListAuthName");
                    MobileAgent.onEvent2(con, "yqListAuthName");
                    int tv_username = (int) v.getTag();
                    NotRealNameResponse.NotRealName usernaeme = list.get(tv_username);
                    Intent ton = new Intent();
                    if (usernaeme.source != null && usernaeme.source.equals("4")) {
                        ton.setClass(con, DiscussSettingsActivity.class);
                    } else {
                        ton.setClass(con, PersonDetailActivity.class);
                    }
                    ton.putExtra("uuid", usernaeme.userid);
                    con.startActivity(ton);
                    break;
                case R.id.iv_add://添加通讯录
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络异常，请检查网络连接");
                        return;
                    } else {
                        if(DPApplication.isGuest){
                            DoctorAPI.startLogIn(con);
                            return;
                        }else{
                            // The contact screen gets the author id with a "did_" prefix, so user
                            // 34 becomes "did_34".
                            int positionadd = (int) v.getTag();
                            String userid = list.get(positionadd).userid;
                            Intent addcard = new Intent(con,AddCardHoldVerifyActiviy.class);
                            addcard.putExtra("toAddUsername", "did_"+userid);
                            con.startActivity(addcard);
                        }
                    }
                    break;
                case R.id.ll_share://跳到分享网页
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络异常，请检查网络连接");
                        return;
                    }
                    int ss = (int)v.getTag();
                    NotRealNameResponse.NotRealName notRealName = list.get(ss);
                    // Repeats the binding condition, so a tap opens the web page only when a share
                    // link exists. The page gets the link, title, image and an empty posts_id.
                    if(notRealName.share != null && notRealName.share.share_link!=null){//是否分享的标题
                        if (notRealName.share != null) {
                            Intent intent = new Intent(con,WebDetailAc.class);
                            intent.putExtra("url",notRealName.share.share_link);
                            intent.putExtra("title",notRealName.share.share_title);
                            intent.putExtra("imageUrl",notRealName.share.share_img);
                            intent.putExtra("posts_id","");
                            con.startActivity(intent);
                        }
                    }
                    break;
                case R.id.iv_usrer_pic:
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络异常，请检查网络连接");
                        return;
                    }
                    // Avatar taps behave like name taps but log a different event name.
                    MobclickAgent.onEvent(con, "yqListAuthFace");
                    MobileAgent.onEvent2(con, "yqListAuthFace");
                    int tv_usernam = (int) v.getTag();
                    NotRealNameResponse.NotRealName name2 = list.get(tv_usernam);
                    Intent ton2 = new Intent();
                    if (name2.source != null && name2.source.equals("4")) {
                        ton2.setClass(con, DiscussSettingsActivity.class);
                    } else {
                        ton2.setClass(con, PersonDetailActivity.class);
                    }
                    ton2.putExtra("uuid", name2.userid);
                    con.startActivity(ton2);
                    break;
            }
        }
    }


    /**
     * 弹出删除动态的对话框
     */
    private void showDialog(int posion) {
        // Asks for confirmation before deleting the post at posion. The guard keeps a second
        // dialog from opening. It is released by either button and again by the dismiss listener,
        // which also covers back presses and outside taps.
        if (onlyOne) {
            onlyOne = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(con, R.style.AppCompatAlertDialogStyle);
            builder.setMessage("是否要删除这条动态?");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onlyOne = true;
                    dialog.dismiss();
                    // The request is sent after the dialog is dismissed; the row is removed only
                    // when the server answers code "0".
                    getDeleteIPI(posion);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onlyOne = true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onlyOne = true;
                }
            });
        }
    }

    private void getDeleteIPI(final int posion) {
        // Deletes a post on the server. The dyid argument is uuid and post id joined, and the hash
        // covers uid, post id and the key. With uuid 12 and post 56, dyid is "1256" and the hash
        // is an MD5 of "1256" plus the key.
        NotRealNameResponse.NotRealName name6 = list.get(posion);
        String dynamicid = name6.id;
        String uid = uuid;
        String dyid = uuid + name6.id;
        String md5_sign = MD5Util.MD5(uid + dynamicid + DPApplication.md5Key);
        DoctorAPI.dynamicDelete(uid, dyid, md5_sign, dynamicid, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(con, "删除失败");
                pro.closeProgersssDialog();
            }

            @Override
            public void onStart() {
                pro.showProgersssDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                pro.closeProgersssDialog();
                try {
                    JSONObject obj = new JSONObject(t.toString());
                    String code = obj.getString("code");
                    if (TextUtils.isEmpty(code)) {
                        T.showShort(con, "删除失败");
                    } else {
                        if ("0".equals(code)) {
                            // The id has to be recorded before detleItem runs, because the removal
                            // shifts the next post into this position. The deleted id goes into
                            // the fragment's shared messageId collection.
                            DoctorRealNameFragment.messageId.add(list.get(posion).id);
                            detleItem(posion);
                            T.showShort(con, "删除成功");
                        } else {
                            T.showShort(con, "删除失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 点击查看动态，详情页面
     *
     * @param position 点击的Item
     */
    public void enterDitle(int position) {
        // Public entry that opens a post's detail with the same source-"4" routing as the row
        // taps, without a network check or flag extra.
        NotRealNameResponse.NotRealName name = list.get(position);
        Intent intent = new Intent();
        if (name.source != null && name.source.equals("4")) {
            intent.setClass(con, DiscussDetailActivity.class);
        } else {
            intent.setClass(con, DynamicDtaileRealNameActivity.class);
        }
        intent.putExtra("dynamicid", name.id);
        intent.putExtra("type", type);
        con.startActivity(intent);
    }

    /**
     * 点赞逻辑
     */
    private void praiseAPI(final int position) {
        // This sends the praise toggle to the server. A failed request undoes the local state set
        // by the click.
        final NotRealNameResponse.NotRealName name12 = list.get(position);
        String dynamicid = name12.id;
        // The plain sign is uuid, author id, type and post id concatenated. With uuid 12, author
        // 34, type "0" and post 56 it is "1234056", and the hash is taken over that plus the key.
        // type is passed twice in the call.
        String sign = uuid + name12.userid + type + dynamicid;
        String MD5_sign = MD5Util.MD5(uuid + name12.userid + type + dynamicid + DPApplication.md5Key);
        final String touserid = name12.userid;
        DoctorAPI.praiseAPI(type, uuid, touserid, type, MD5_sign, sign, dynamicid, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The rollback reads the state the click left. If the post is now liked, the like
                // is undone and own entries are removed back to front, so a removal doesn't shift
                // items not yet visited. Otherwise the like is restored, with the user's entry put
                // back at the front.
                if (name12.is_praise == 1) {
                    name12.is_praise = 0;
                    name12.praisenum--;
                    for (int i = name12.praiselist.size() - 1; i >= 0; i--) {
                        if (uuid.equals(name12.praiselist.get(i).userid)) {
                            name12.praiselist.remove(i);
                        }
                    }
                } else {
                    name12.is_praise = 1;
                    name12.praisenum++;
                    PraiseList own = new PraiseList();
                    own.userid = uuid;
                    own.nickname = DPApplication.getInstance().preferences.getUserName();
                    name12.praiselist.add(0, own);
                }
                T.showShort(con, "操作失败");
                notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                // Nothing more is needed on success because the list already shows the new state;
                // the response body is not inspected.
                super.onSuccess(t);
            }
        });
    }


    /**
     * Handles taps on a comment within row poison. The user's own comment offers deletion; anyone
     * else's opens the reply popup with that comment's id as the parent.
     */
    class MyOnItemClick implements AdapterView.OnItemClickListener {
        private int poison;

        public MyOnItemClick(int poison) {
            this.poison = poison;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // position here is the comment index within the post's comment list.
            CommList commList = list.get(poison).commlist.get(position);
            User user = commList.user;
            String userid = user.userid;//评论人的id
            if (uuid.equals(userid)) {
                //弹出dialog
                showDeleteDialog(poison, position);
            } else {
                showsendMessage(poison, position, commList.id);
            }
        }

        /**
         * 删除一条评论
         *
         * @param poitem         动态position
         * @param discusPositon 评论position
         */
        private void showDeleteDialog(final int poitem, final int discusPositon) {
            // Uses the same guard pattern as the post delete dialog.
            if (onlyOne) {
                onlyOne = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(con, R.style.AppCompatAlertDialogStyle);
                builder.setMessage("是否要删除这条评论?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onlyOne = true;
                        CommList commList = list.get(poitem).commlist.get(discusPositon);
                        String touserid = commList.user.userid;
                        // The sign is the comment author's id followed by the comment id, so
                        // author 12 and comment 78 give "1278"; the hash adds the key.
                        String sign = touserid + commList.id;
                        String md5_sign = MD5Util.MD5(sign + DPApplication.md5Key);
                        final String commentid = commList.id;
                        DoctorAPI.getDeleteConment(commentid, touserid, sign, md5_sign, new AjaxCallBack<Object>() {
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                T.showShort(con, "删除失败");
                                pro.closeProgersssDialog();

                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                pro.showProgersssDialog();
                            }

                            @Override
                            public void onSuccess(Object t) {
                                super.onSuccess(t);
                                pro.closeProgersssDialog();

                                try {
                                    JSONObject obj = new JSONObject(t.toString());
                                    String code = obj.getString("code");
                                    if (TextUtils.isEmpty(code)) {
                                        T.showShort(con, "删除失败");
                                    } else {
                                        // On success the comment is removed and the count lowered
                                        // locally, then notify rebinds the row so the view-all
                                        // link and totals follow.
                                        if ("0".equals(code)) {
                                            T.showShort(con, "删除成功");
                                            List<CommList> commlist = list.get(poitem).commlist;
                                            commlist.remove(discusPositon);
                                            list.get(poitem).commentnum = --list.get(poitem).commentnum;
                                            notifyDataSetChanged();
                                        } else {
                                            T.showShort(con, "删除失败");
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception, a missing code included, shows the failure
                                    // toast.
                                    T.showShort(con, "删除失败");
                                }
                            }
                        });

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onlyOne = true;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onlyOne = true;
                    }
                });
            }
        }
    }

    /**
     * Add a new point zan of People name TextView
     *
     * @param flowLayout 布局
     * @param list       实体对象 -- >Collection
     * @param i          点赞人的position
     */
    private void newPariseTV(FlowRadioGroup flowLayout, ArrayList<PraiseList> list, int i) {
        // Adds one clickable liker name to the flow layout. The liker's user id is kept in the
        // tag, and a tap opens the person detail screen with that id, with no source-based
        // routing.
        TextView textView1 = new TextView(con);
        textView1.setTextSize(12);
        textView1.setTag(list.get(i).userid);
        textView1.setTextColor(con.getResources().getColor(R.color.app_base_text_color));
        textView1.setText(list.get(i).nickname);
        flowLayout.addView(textView1);
        //设置点击点赞名字
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtil.isNetWorkConnected(con)){
                    T.showShort(con, "网络异常，请检查网络连接");
                    return;
                }
                MobclickAgent.onEvent(con, "yqListPraiseName");
                MobileAgent.onEvent2(con, "yqListPraiseName");
                String tag = (String) v.getTag();
                Intent intent = new Intent(con, PersonDetailActivity.class);
                intent.putExtra("uuid", tag);
                con.startActivity(intent);
            }
        });
    }


    /**    提示去完善资料的弹窗*/
    public void showDailog() {
        // Public prompt to complete the profile, showing msgInfo. The confirm button opens the
        // profile screen with the doctorInfo extra via startActivityForResult with request code
        // 1000, so the result goes to the hosting activity's onActivityResult.
        if (onlyOne) {
            onlyOne = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(con, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(msgInfo);
            builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onlyOne = true;
                    dialog.dismiss();
                    Intent intent = new Intent(con, PersonInfoActivity.class);
                    intent.putExtra("doctorInfo", "doctorInfo");
                    con.startActivityForResult(intent, 1000);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onlyOne = true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onlyOne = true;
                }
            });
        }
    }


}
