/*
 * Binds a feed of posts (NotRealNameResponse.NotRealName beans) to list rows. Rows whose listtype
 * is "userlist" become a recommended-people panel instead. getView fills a recycled ViewHolder and
 * stores the row position in the tag of each tappable view. Most taps go to one shared MyOnclic,
 * and per-row listeners handle the whole row, the picture grid and the comment list. Likes,
 * comments, comment deletion and post deletion change beans in the shared static list and then
 * call notifyDataSetChanged, which also switches between the list and the empty-state view.
 * Requests are signed with an MD5 over a concatenated "bind" string, and the onlyOne flag keeps
 * the delete dialogs and the comment sender from running at the same time.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.PersonInfoActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorRealNameFragment;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileNoNameActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileRealNameActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.InterestePersonActivity;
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
import net.taldatec.wet.liverdoctor_d.model.followList.IsFollowData;
import net.taldatec.wet.liverdoctor_d.newdrelation.adapter.InterestAdapter;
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
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.Contents;
import net.taldatec.wet.liverdoctor_d.view.ExpandableTextView;
import net.taldatec.wet.liverdoctor_d.view.FlowRadioGroup;
import net.taldatec.wet.liverdoctor_d.view.MyGridView;
import net.taldatec.wet.liverdoctor_d.view.MyListView;
import net.taldatec.wet.liverdoctor_d.widget.PasteEditText;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners look their bean up with list.get(position) only when they fire, using the position
 * captured at bind time. If the list changes order without a rebind, a tap acts on whatever bean
 * now sits at that index.
 */
public class DoctorCircleAdapter extends BaseAdapter {

    /**
     * Prefix for the DLog messages written by row clicks, follow requests and the case-discussion
     * branch of the add button.
     */
    final String TAG = "DoctorCircleAdapter";
    /**
     * One array is shared by every row and passed with the row position to
     * ExpandableTextView.setText, so its entries are keyed by position in the feed rather than by
     * post id.
     */
    SparseBooleanArray mCollapsedStatus;
    /**
     * Because this field is static, every instance of this adapter shares the same list. The
     * constructor and addData each replace the reference, and all click handlers and network
     * callbacks index into whatever list it holds when they run.
     */
    private static List<NotRealNameResponse.NotRealName> list;
    /**
     * Holds the holder of the row bound most recently in getView, not the row that was tapped.
     * showsendMessage uses its gv_pics only as the parent view for showAtLocation, which needs any
     * view attached to the window.
     */
    private ViewHolder mViewHolder;
    /**
     * A single listener instance serves every row. It tells controls apart by view id and finds
     * the row through the Integer tag that getView sets before attaching it.
     */
    private MyOnclic myOnclic = new MyOnclic();
    /**
     * Comment-entry popup, created anew on each showsendMessage call. The send callback dismisses
     * the popup this field holds when a successful response arrives.
     */
    private PopupWindow pp;
    private Activity con;
    /**
     * Sent as the "type" extra to the detail screens and as the first argument of
     * DoctorAPI.praiseAPI. In MyOnclic the ll_discuss branch declares a local "type" of the same
     * value, which shadows this field there.
     */
    static final String type = "0";
    /**
     * Shared busy flag. showDialog, showDeleteDialog and the comment send button set it to false.
     * Their buttons, dismiss listeners and request callbacks set it back to true, and while it is
     * false a new dialog or a second send is ignored. showDailog checks it but never clears it.
     */
    private boolean onlyOne = true;
    /**
     * Input field of the current popup. The send listener reads the comment from it, and the
     * popup's dismiss listener uses its window token to hide the keyboard.
     */
    private PasteEditText et_contenct = null;
    CommlistAdapter mCommlistAdapter = null;
    private UMSocialService mController;
    /**
     * Current user id, read once in the constructor. It decides delete versus add buttons, is sent
     * as the acting user in praise, comment and delete requests, and starts every signed bind
     * string.
     */
    public String uuid;
    InterestAdapter interestAdapter = null;
    private String is_doctor;
    private SharedPreferences sp;
    private String msgInfo = "";
    /**
     * Empty-state view, shown by notifyDataSetChanged when the list has no items.
     */
    LinearLayout lin_nodata;
    /**
     * Swipe-refresh container that holds the feed. It is hidden when the list is empty and shown
     * otherwise.
     */
    SwipeRefreshLayout mRealPullToRefreshListView;
    public final static String doctorCicleKey = "doctorCicleKey";
    /**
     * The ImageLoader singleton, used for avatars and share thumbnails. Picture grids get their
     * images through DoctorPicsAdapter instead.
     */
    private ImageLoader instance;
    /**
     * Options for user avatars. icon_photo_def shows while loading, for an empty URI and on
     * failure.
     */
    private DisplayImageOptions options;
    /**
     * Options for share-card thumbnails, with img_default_bg as the placeholder in the same three
     * cases.
     */
    private DisplayImageOptions optionsShare;


    /**
     * Keeps the views that notifyDataSetChanged toggles and sets up shared state. Assigning beans
     * to the static list also changes what any other live instance of this adapter shows.
     */
    public DoctorCircleAdapter(List<NotRealNameResponse.NotRealName> beans, Activity con, String is_doctor, LinearLayout lin_nodata, final SwipeRefreshLayout mRealPullToRefreshListView) {

        this.con = con;
        mCollapsedStatus = new SparseBooleanArray();
        list = beans;

        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        this.is_doctor = is_doctor;
        this.lin_nodata = lin_nodata;
        this.mRealPullToRefreshListView = mRealPullToRefreshListView;

        // Read only here. getView at the owner check reads the id from preferences again, so the
        // two can differ if the stored user changes while this adapter lives.
        uuid = DPApplication.getInstance().preferences.getUserId();

        sp = con.getSharedPreferences("login", Context.MODE_PRIVATE);
        instance = ImageLoader.getInstance();

        // Both option sets decode with IN_SAMPLE_POWER_OF_2 and cache in memory and on disk. They
        // differ only in the placeholder drawable.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showStubImage(R.drawable.icon_photo_def)
                .showImageForEmptyUri(R.drawable.icon_photo_def)
                .showImageOnFail(R.drawable.icon_photo_def).cacheInMemory(true)
                .cacheOnDisc(true).build();

        optionsShare = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showStubImage(R.drawable.img_default_bg)
                .showImageForEmptyUri(R.drawable.img_default_bg)
                .showImageOnFail(R.drawable.img_default_bg).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * Replaces the list rather than appending to it, because the parameter is assigned to the
     * shared static field. The caller's list object becomes the one that click handlers later
     * change.
     */
    public void addData(List<NotRealNameResponse.NotRealName> list, String is_doctor) {
        this.is_doctor = is_doctor;
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Every call toggles the empty view before the list view is refreshed. This covers calls from
     * addData, detleItem, the praise toggle and comment callbacks, so removing the last post shows
     * lin_nodata without further code.
     */
    @Override
    public void notifyDataSetChanged() {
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
        // Reads the static list each time, so the count follows any replacement made by another
        // instance.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items are removed.
        return position;
    }

    /**
     * Removes by index from the shared list. Positions stored in view tags of rows below this one
     * stay stale until the list rebinds through the notifyDataSetChanged call that follows.
     */
    public void detleItem(int posion) {
        list.remove(posion);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard recycling: a new row inflates item_real_name and caches every child in a
        // ViewHolder. A recycled row gets its holder back from the tag. Either way mViewHolder
        // points at this row's holder for the rest of the bind.
        View view = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = View.inflate(con, R.layout.item_real_name, null);
            mViewHolder.mExpandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
            mViewHolder.iv_user_pic = (ImageView) view.findViewById(R.id.iv_usrer_pic);
            mViewHolder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            mViewHolder.tv_user_time = (TextView) view.findViewById(R.id.tv_user_time);
            mViewHolder.re_praise_do = (RelativeLayout) view.findViewById(R.id.re_praise_do);
            mViewHolder.ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
            mViewHolder.iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
            mViewHolder.tv_praise_num = (TextView) view.findViewById(R.id.tv_praise_num);
            mViewHolder.tv_doctor = (TextView) view.findViewById(R.id.tv_doctor);

            mViewHolder.ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
            mViewHolder.iv_discuss_pic = (ImageView) view.findViewById(R.id.iv_discuss_pic);
            mViewHolder.tv_discuss_num = (TextView) view.findViewById(R.id.tv_discuss_num);
            mViewHolder.tv_all_discusss = (TextView) view.findViewById(R.id.tv_all_discusss);
            mViewHolder.ll_content_ditaile = (LinearLayout) view.findViewById(R.id.ll_content_ditaile);
            mViewHolder.ll_doctor_share = (LinearLayout) view.findViewById(R.id.ll_doctor_share);
            mViewHolder.iv_doctor_share_pic = (ImageView) view.findViewById(R.id.iv_doctor_share_pic);
            mViewHolder.tv_doctor_share_num = (TextView) view.findViewById(R.id.tv_doctor_share_num);
            mViewHolder.iv_delete = (RelativeLayout) view.findViewById(R.id.iv_delete);
            mViewHolder.FlowLayout = (FlowRadioGroup) view.findViewById(R.id.FlowLayout);
            mViewHolder.line = view.findViewById(R.id.line);
            mViewHolder.lv_praiselist = (MyListView) view.findViewById(R.id.lv_praiselist);
            mViewHolder.ll_user_message_detail = (LinearLayout) view.findViewById(R.id.ll_user_message_detail);
            mViewHolder.tv_parises_person = (TextView) view.findViewById(R.id.tv_parises_person);

            mViewHolder.subject = (TextView) view.findViewById(R.id.subject);
            mViewHolder.gv_pics = (MyGridView) view.findViewById(R.id.gv_pics);
            mViewHolder.iv_add = (RelativeLayout) view.findViewById(R.id.iv_add);
            mViewHolder.tv_add_friend = (TextView) view.findViewById(R.id.tv_add_friend);
            mViewHolder.tv_share_title = (TextView) view.findViewById(R.id.tv_share_title);
            mViewHolder.iv_share_poto = (ImageView) view.findViewById(R.id.iv_share_poto);

            mViewHolder.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);

            mViewHolder.ll_readdetaile = (LinearLayout) view.findViewById(R.id.ll_readdetaile);
            mViewHolder.interest_rl = (RelativeLayout) view.findViewById(R.id.interest_rl);
            mViewHolder.interest_list = (MyListView) view.findViewById(R.id.interest_list);
            mViewHolder.find_more_tv = (TextView) view.findViewById(R.id.find_more_tv);
            mViewHolder.disscuss_arrow_rl = (RelativeLayout) view.findViewById(R.id.disscuss_arrow_rl);
            mViewHolder.line_v = view.findViewById(R.id.line_v);

            // The holder lives in the row's own tag. Child views use their tags for positions, so
            // the two never collide.
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Every later step of the bind reads this bean. Its praiselist and commlist are the same
        // objects the click handlers change.
        final NotRealNameResponse.NotRealName bean = list.get(position);

        String name = bean.listtype;
        // A "userlist" row shows only the recommendation panel. None of the post-specific views,
        // tags or listeners below are set for it, and its row click returns without doing
        // anything.
        if ("userlist".equals(name)) {
            mViewHolder.ll_readdetaile.setVisibility(View.GONE);
            mViewHolder.interest_rl.setVisibility(View.VISIBLE);
            // Re-attached on every bind, so a recycled row always opens the full recommendation
            // list with type "1".
            mViewHolder.find_more_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(con, "yqRecomMore");
                    com.caldenex.sdk.stats.MobileAgent.onEvent2(con, "yqRecomMore");
                    Intent intent = new Intent(con, InterestePersonActivity.class);
                    intent.putExtra("type", "1");
                    con.startActivity(intent);
                }
            });


        } else {
            // Post row: the post body is shown and the recommendation panel hidden, because a
            // recycled view may come from a "userlist" row.
            mViewHolder.ll_readdetaile.setVisibility(View.VISIBLE);
            mViewHolder.interest_rl.setVisibility(View.GONE);
            // The share card appears only when the post carries a share object with a link. The
            // inner null check on share repeats the outer one.
            if (bean.share != null && bean.share.share_link != null) {
                mViewHolder.ll_share.setVisibility(View.VISIBLE);
                if (bean.share != null) {
                    mViewHolder.tv_share_title.setText(bean.share.share_title);

                    // Absolute image URLs are used as given, and anything without "http" is
                    // treated as a path under CommonUrl.BASE_DOWN_URL. For example, share_img
                    // "/up/a.jpg" loads CommonUrl.BASE_DOWN_URL + "/up/a.jpg".
                    String str = bean.share.share_img.contains("http") ? bean.share.share_img : (CommonUrl.BASE_DOWN_URL + bean.share.share_img);

                    instance.displayImage(str, mViewHolder.iv_share_poto, optionsShare);


                }

            } else {
                mViewHolder.ll_share.setVisibility(View.GONE);
            }
            try {
                // The small divider line_v is hidden only when the author's job is an empty
                // string. A null user or a null job leaves it visible.
                if (bean.user != null && bean.user.job != null && bean.user.job.equals("")) {
                    mViewHolder.line_v.setVisibility(View.GONE);
                } else {
                    mViewHolder.line_v.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Grid sizing depends on the image count. One image gets a 130dp single column, two or
            // four get a 250dp grid of 100dp columns (a 2x1 or 2x2 block), and any other count
            // gets three columns across the screen. With no image list the grid is hidden.
            if (bean.minimgs != null) {
                // Width and column width are both 130dp, so a single picture fills the grid. The
                // margins are 10dp left, 16dp right and 5dp top, the same in all three layouts.
                if (bean.minimgs.size() == 1) {
                    LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(
                                    DynamicDtaileNoNameActivity.Dp2Px(con, 130),
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearParams1.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 10);
                    linearParams1.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 16);
                    linearParams1.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 5);
                    mViewHolder.gv_pics.setLayoutParams(linearParams1);
                    mViewHolder.gv_pics.setNumColumns(1);
                    mViewHolder.gv_pics.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(con, 130));

                } else if (bean.minimgs.size() == 4 || bean.minimgs.size() == 2) {

                    // For 2 or 4 images, two 100dp columns inside a 250dp width keep the pictures
                    // in a square-ish block instead of spreading them across a row of three.
                    LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(
                                    DynamicDtaileNoNameActivity.Dp2Px(con, 250),
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearParams1.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 10);
                    linearParams1.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 16);
                    linearParams1.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 5);
                    mViewHolder.gv_pics.setLayoutParams(linearParams1);

                    mViewHolder.gv_pics.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(con, 100));
                    mViewHolder.gv_pics.setNumColumns(2);
                } else {
                    // Grid width is the screen width minus 80dp, and each column is (screenWidth -
                    // 170) / 3 pixels. On a 1080-pixel-wide screen each column is 910 / 3 = 303
                    // pixels.
                    int screenWidth = AppUtil.getScreenWidth(con);
                    LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(
                                    screenWidth - DensityUtil.dip2px(con, 80),
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearParams2.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 10);
                    linearParams2.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 16);
                    linearParams2.topMargin = DynamicDtaileNoNameActivity.Dp2Px(con, 5);
                    mViewHolder.gv_pics.setLayoutParams(linearParams2);
                    mViewHolder.gv_pics.setColumnWidth((screenWidth - 170) / 3);

                    mViewHolder.gv_pics.setNumColumns(3);
                }
            } else {
                // Only the null case is hidden here. An empty non-null list is handled by the
                // visibility check before the picture adapter is set.
                mViewHolder.gv_pics.setVisibility(View.GONE);
            }

            // The avatar URL is passed straight to the loader. Unlike share images, it gets no
            // base-URL prefix.
            instance.displayImage(bean.userphoto, mViewHolder.iv_user_pic, options);

            ArrayList<PraiseList> pariseList = bean.praiselist;

            // Recycled rows still hold the names of the post they showed before, so the flow
            // layout is cleared before names are added.
            mViewHolder.FlowLayout.removeAllViews();


            // Builds the "liked by" line from name TextViews and separator TextViews. Names come
            // from newPariseTV, so each one opens that user's profile.
            if (pariseList != null && pariseList.size() > 0) {

                for (int i = 0; i < pariseList.size(); i++) {
                    // With five or more likers only the first five names are shown. Separators
                    // follow the first four. After the fifth, a count label is added only if
                    // praisenum exceeds 5. For example, seven likers with praisenum 7 give five
                    // names, four separators and a label reading 7.
                    if (pariseList.size() >= 5) {
                        if (i < 5) {
                            newPariseTV(mViewHolder.FlowLayout, pariseList, i);
                            if (i != 4) {
                                TextView nambet = new TextView(con);
                                nambet.setText(" 、");

                                nambet.setTextColor(con.getResources().getColor(R.color.title_bg));
                                mViewHolder.FlowLayout.addView(nambet);
                            } else {
                                // The label uses praisenum, not the list size, so it reflects the
                                // server count even when praiselist holds fewer entries.
                                if (bean.praisenum > 5) {
                                    TextView nambet = new TextView(con);
                                    nambet.setText("等" + bean.praisenum + "人");
                                    nambet.setTextSize(14);
                                    nambet.setTextColor(con.getResources().getColor(R.color.gray_normal));
                                    mViewHolder.FlowLayout.addView(nambet);
                                }

                            }
                        }

                    } else {
                        // Fewer than five likers: every name is shown, with a separator between
                        // neighbours and none after the last.
                        newPariseTV(mViewHolder.FlowLayout, pariseList, i);
                        if (i != pariseList.size() - 1) {
                            TextView nambet = new TextView(con);
                            nambet.setText(" 、");
                            nambet.setTextColor(con.getResources().getColor(R.color.title_bg));
                            mViewHolder.FlowLayout.addView(nambet);
                        }
                    }


                }


            }


            // Sets the like icon, the like/comment block and the "view all comments" link from the
            // bean's counters, before the comment list is bound further down.
            isShowView(bean, mViewHolder.iv_praise, mViewHolder.re_praise_do, mViewHolder.tv_all_discusss, mViewHolder.lv_praiselist, mViewHolder.line);


            // The author sees the delete control and other users see the add control. Because uuid
            // is read once, this check reflects the user known when the adapter was built.
            if (bean.userid.equals(uuid)) {
                mViewHolder.iv_delete.setVisibility(View.VISIBLE);
                mViewHolder.iv_add.setVisibility(View.GONE);
            } else {
                mViewHolder.iv_add.setVisibility(View.VISIBLE);
                mViewHolder.iv_delete.setVisibility(View.GONE);
            }


            // A uuid of "0" always hides delete, whatever the author check decided.
            if ("0".equals(uuid)) {
                mViewHolder.iv_delete.setVisibility(View.GONE);
            }

            // The second check uses the id stored now. For other authors the label and visibility
            // of iv_add depend on the post source and on the friendship flag.
            if (bean.userid.equals(DPApplication.getInstance().preferences.getUserId())) {
                mViewHolder.iv_add.setVisibility(View.GONE);
            } else {
                // Posts with source "4" (the same value that sends taps to DiscussDetailActivity
                // and DiscussSettingsActivity) get the follow label. Their tap goes to addFollow
                // instead of the friend-request screen.
                if (bean.source != null && bean.source.equals("4")) {
                    mViewHolder.tv_add_friend.setText("关注");
                } else {
                    // is_friend "0" shows the add-friend button and "1" hides it. Any other value,
                    // or a null user, leaves the visibility set by the author check.
                    if (bean.user != null && "0".equals(bean.user.is_friend)) {
                        mViewHolder.tv_add_friend.setText("好友");
                        mViewHolder.iv_add.setVisibility(View.VISIBLE);
                    } else if (bean.user != null && "1".equals(bean.user.is_friend)) {
                        mViewHolder.iv_add.setVisibility(View.GONE);
                    }
                }
            }
            // The link text carries the total commentnum, while the list below shows at most five
            // entries.
            mViewHolder.tv_all_discusss.setText("查看全部" + bean.commentnum + "条评论");

            mViewHolder.tv_username.setText(bean.nickname);
            mViewHolder.tv_user_time.setText(bean.createtime);
            // Empty content is replaced by a fixed label. In that case the collapsed-state array
            // is not passed, so the expansion state is not tracked for that row.
            if (!TextUtils.isEmpty(bean.content)) {
                mViewHolder.mExpandableTextView.setText(
                        TextUtils.isEmpty(bean.content) ? "分享" : bean.content, mCollapsedStatus, position);
            } else {
                mViewHolder.mExpandableTextView.setText("分享");
            }
            if (bean.user != null && bean.user.job != null) {
                mViewHolder.tv_doctor.setText(bean.user.job);
            }
            mViewHolder.subject.setText(bean.subject);
            // Counters are concatenated into strings because setText(int) would treat a number as
            // a resource id.
            String praiseCount = bean.praisenum + "";
            mViewHolder.tv_praise_num.setText(praiseCount);
            String comentnumCount = bean.commentnum + "";
            mViewHolder.tv_discuss_num.setText(comentnumCount);
            // Tags are reset on every bind, so a recycled view always reports the position of the
            // post it currently shows. Most of these views then get the shared MyOnclic.
            // lv_praiselist gets its own item listener, and tv_add_friend, ll_content_ditaile and
            // the whole row need no tag.
            mViewHolder.ll_share.setTag(position);

            mViewHolder.tv_username.setTag(position);
            mViewHolder.iv_add.setTag(position);
            mViewHolder.tv_add_friend.setTag(position);
            mViewHolder.iv_user_pic.setTag(position);
            mViewHolder.tv_all_discusss.setTag(position);
            mViewHolder.ll_discuss.setTag(position);

            mViewHolder.ll_doctor_share.setTag(position);
            mViewHolder.lv_praiselist.setTag(position);
            mViewHolder.ll_praise.setTag(position);
            mViewHolder.tv_username.setOnClickListener(myOnclic);

            mViewHolder.iv_delete.setTag(position);
            mViewHolder.ll_content_ditaile.setTag(position);

            mViewHolder.mExpandableTextView.setTag(position);
            mViewHolder.mExpandableTextView.setOnClickListener(myOnclic);

            mViewHolder.ll_praise.setOnClickListener(myOnclic);
            mViewHolder.ll_doctor_share.setOnClickListener(myOnclic);
            mViewHolder.ll_discuss.setOnClickListener(myOnclic);
            mViewHolder.iv_delete.setOnClickListener(myOnclic);
            mViewHolder.iv_user_pic.setOnClickListener(myOnclic);
            mViewHolder.ll_content_ditaile.setOnClickListener(myOnclic);
            mViewHolder.tv_all_discusss.setOnClickListener(myOnclic);
            mViewHolder.iv_add.setOnClickListener(myOnclic);
            mViewHolder.ll_share.setOnClickListener(myOnclic);

            //显示图片
            minimgs = bean.minimgs;

            // The picture adapter is rebuilt on each bind. Passing the same list twice gives it
            // both arguments from one source.
            if (minimgs != null && minimgs.size() > 0) {
                DoctorPicsAdapter picAdapter = new DoctorPicsAdapter(con,
                        minimgs, bean.minimgs);
                mViewHolder.gv_pics.setVisibility(View.VISIBLE);
                mViewHolder.gv_pics.setAdapter(picAdapter);
            } else {
                mViewHolder.gv_pics.setVisibility(View.GONE);
            }
            ArrayList<CommList> commlists = bean.commlist;

            // When there are comments, the comment list and its arrow are shown and a
            // CommlistAdapter is built from the whole bean. When there are none, both are hidden.
            if (commlists != null && commlists.size() > 0) {
                // More than five comments removes the first element from the bean's own list
                // before the adapter is built. Each bind removes at most one entry.
                if (commlists.size() > 5) {
                    commlists.remove(0);
                }
                mCommlistAdapter = new CommlistAdapter(con, bean);
                mViewHolder.disscuss_arrow_rl.setVisibility(View.VISIBLE);
                mViewHolder.lv_praiselist.setVisibility(View.VISIBLE);
                mViewHolder.lv_praiselist.setAdapter(mCommlistAdapter);

                // With comments present, the like block gets only a 5dp top margin. Without
                // comments it also gets a 5dp bottom margin and zero side margins.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.topMargin = DensityUtil.dip2px(con, 5);
                mViewHolder.re_praise_do.setLayoutParams(linearParams);

            } else {
                mViewHolder.disscuss_arrow_rl.setVisibility(View.GONE);
                mViewHolder.lv_praiselist.setVisibility(View.GONE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.bottomMargin = DensityUtil.dip2px(con, 5);
                linearParams.topMargin = DensityUtil.dip2px(con, 5);
                linearParams.leftMargin = 0;
                linearParams.rightMargin = 0;
                mViewHolder.re_praise_do.setLayoutParams(linearParams);
            }

            // The grid listener's "position" parameter shadows getView's row position. Inside it,
            // position means the tapped picture.
            mViewHolder.gv_pics
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Images are read back from the adapter of the grid that was tapped,
                            // not from the shared minimgs field, so the viewer always opens the
                            // pictures of the right post.
                            ArrayList<String> minimgs = ((DoctorPicsAdapter) parent
                                    .getAdapter()).getPics();
                            if (minimgs.size() > 0) {
                                Intent intent = new Intent(con,
                                        SeePicActivty.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("imgs", minimgs);
                                // The start index is sent as a string ("2" for the third picture),
                                // and the list of image URLs is passed in the "imgs" extra.
                                intent.putExtra("curentItem", position + "");
                                con.startActivity(intent);
                            }
                        }
                    });
            // A new listener per bind captures this row's position, so a tap on a comment finds
            // the post as list.get(row) and the comment as commlist.get(item).
            mViewHolder.lv_praiselist.setOnItemClickListener(new MyOnItemClick(position));
        }

        // Set for both kinds of row, with the listtype captured at bind time so that "userlist"
        // rows are ignored when tapped.
        view.setOnClickListener(new MyViewOnclic(position, name));
        return view;
    }

    /**
     * Handles taps on the row outside its own controls. After the approval and network checks it
     * opens the post detail screen chosen by source.
     */
    class MyViewOnclic implements View.OnClickListener {
        int position;
        String listtype;

        public MyViewOnclic(int position, String listtype) {
            this.position = position;
            this.listtype = listtype;
        }

        @Override
        public void onClick(View v) {
            // Users whose stored status is not "1" get the approval prompt from
            // CommonUtils.showApproveDialog1 and nothing else happens. The same gate guards the
            // body text, the add button, "view all comments", the comment button and comment taps.
            if (!"1".equals(DPApplication.getInstance().preferences.getStatus())) {
                CommonUtils.showApproveDialog1(con, "开通添加患者，需先通过专业认证");
                return;
            }


            if (!NetworkUtil.isNetWorkConnected(con)) {
                T.showShort(con, "网络连接异常，请检查网络连接");
                return;
            }

            NotRealNameResponse.NotRealName bean = list.get(position);

            DLog.i(TAG, "onclick===" + position + "listtype===" + listtype);
            // "userlist" rows return here, after both checks, so an unapproved user still sees the
            // prompt when tapping a recommendation row.
            if ("userlist".equals(listtype)) {
                return;
            } else {
                // Source "4" posts open DiscussDetailActivity and all others open
                // DynamicDtaileRealNameActivity. Both get the post id as "dynamicid" and the
                // constant type "0".
                if ("4".equals(bean.source)) {
                    Intent intent = new Intent(con, DiscussDetailActivity.class);
                    intent.putExtra("dynamicid", bean.id);
                    intent.putExtra("type", type);
                    con.startActivity(intent);
                } else {
                    Intent intent = new Intent(con, DynamicDtaileRealNameActivity.class);
                    intent.putExtra("dynamicid", bean.id);
                    intent.putExtra("type", type);
                    con.startActivity(intent);
                }

            }
        }
    }

    /**
     * 1.iv_praise  点赞的按钮
     * 2.re_praise_do 点赞和评论布局
     * 3.tv_all_discusss 查看全部评论的按钮
     * 4.lv_praiselist 全部评论的listview
     * 5.line 横线
     *
     * @param bean
     * @param iv_praise
     * @param re_praise_do
     * @param tv_all_discusss
     * @param lv_praiselist
     * @param v
     */
    private void isShowView(NotRealNameResponse.NotRealName bean, ImageView iv_praise, RelativeLayout re_praise_do, TextView tv_all_discusss, MyListView lv_praiselist, View v) {
        // is_praise equal to 1 shows the filled like icon. Any other value shows the outline icon.
        if (1 == bean.is_praise) {
            iv_praise.setBackgroundResource(R.drawable.icon_priseed);
        } else {
            iv_praise.setBackgroundResource(R.drawable.icon_doctor_praise);
        }
        // The like/comment block is shown only when the post has at least one like. getView shows
        // or hides the comment list separately.
        if (bean.praisenum > 0) {
            re_praise_do.setVisibility(View.VISIBLE);
        } else {
            re_praise_do.setVisibility(View.GONE);
        }
        // More than five comments shows the "view all" link. In both sub-branches the comment list
        // gets wrap-content size, zero top and bottom margins and a 10dp right margin.
        if (bean.commentnum > 5) {
            tv_all_discusss.setVisibility(View.VISIBLE);
            if (re_praise_do.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams linearParams11 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                linearParams11.topMargin = 0;
                linearParams11.bottomMargin = 0;
                linearParams11.rightMargin = DensityUtil.dip2px(con, 10);
                lv_praiselist.setLayoutParams(linearParams11);

            } else {
                LinearLayout.LayoutParams linearParams11 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                linearParams11.bottomMargin = 0;
                linearParams11.topMargin = 0;
                linearParams11.rightMargin = DensityUtil.dip2px(con, 10);
                lv_praiselist.setLayoutParams(linearParams11);

            }
        } else {
            tv_all_discusss.setVisibility(View.GONE);
            if (re_praise_do.getVisibility() == View.VISIBLE) {
            } else {

            }

        }
        // Both branches set the divider to GONE, so it is hidden for every post.
        if (bean.commlist != null && bean.commlist.size() == 0 && (bean.praiselist == null || bean.praiselist.size() == 0)) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one liker's nickname to the flow layout. The liker's user id is kept in the TextView
     * tag so the click handler can open that profile without an index into the list.
     */
    private void newPariseTV(FlowRadioGroup flowLayout, ArrayList<PraiseList> pariseList, int position) {

        TextView nametv = new TextView(con);
        nametv.setTextSize(14);
        nametv.setTag(pariseList.get(position).userid);
        nametv.setTextColor(con.getResources().getColor(R.color.app_base_text_color));
        nametv.setText(pariseList.get(position).nickname);
        flowLayout.addView(nametv);

        nametv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetWorkConnected(con)) {
                    T.showShort(con, "网络异常，请检查网络连接");
                    return;
                }
                MobclickAgent.onEvent(con, "yqListPraiseName");
                com.caldenex.sdk.stats.MobileAgent.onEvent2(con, "yqListPraiseName");
                // The id comes from the tag, so the right profile opens even after the praise list
                // has changed since the bind.
                String id = (String) v.getTag();
                Intent intent = new Intent(con, PersonDetailActivity.class);
                intent.putExtra("uuid", id);
                con.startActivity(intent);
            }
        });
    }


    /**
     * Written by getView on each post bind and read nowhere else in this class. The grid click
     * handler uses the tapped grid's adapter instead.
     */
    private ArrayList<String> minimgs;

    /**
     * Dispatches on view id. Every branch that touches a post reads its position from the view tag
     * set in getView and looks the bean up in the shared list when the tap happens.
     */
    class MyOnclic implements View.OnClickListener {
        /**
         * Time of the last accepted comment tap, used to debounce ll_discuss. It starts at 0, so
         * the first tap always passes.
         */
        private long currentTimeMillis;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the body opens the same detail screen as tapping the row, chosen by
                // source, after the approval and network checks.
                case R.id.expand_text_view:
                    if (!"1".equals(DPApplication.getInstance().preferences.getStatus())) {
                        CommonUtils.showApproveDialog1(con, "开通添加患者，需先通过专业认证");
                        return;
                    }

                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, con.getString(R.string.no_network));
                        return;
                    }
                    int position = (int) v.getTag();
                    NotRealNameResponse.NotRealName bean = list.get(position);
                    if (bean != null) {
                        if ("4".equals(bean.source)) {
                            /**病例点击触发**/
                            Intent intent = new Intent(con, DiscussDetailActivity.class);
                            intent.putExtra("dynamicid", bean.id);
                            intent.putExtra("type", type);
                            con.startActivity(intent);

                        } else {
                            Intent intent = new Intent(con, DynamicDtaileRealNameActivity.class);
                            intent.putExtra("dynamicid", bean.id);
                            intent.putExtra("type", type);
                            con.startActivity(intent);
                        }
                    }
                    break;
                // The approval check comes before the first analytics event, and the network check
                // before the second. The tag gives the post, and its author is the person to add.
                case R.id.iv_add:
                    if (!"1".equals(DPApplication.getInstance().preferences.getStatus())) {
                        CommonUtils.showApproveDialog1(con, "开通添加患者，需先通过专业认证");
                        return;
                    }
                    MobclickAgent.onEvent(con, "yqRecomAddfriends");
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, con.getString(R.string.no_network));
                        return;
                    }
                    MobclickAgent.onEvent(con, "yqaddfriends");
                    com.caldenex.sdk.stats.MobileAgent.onEvent2(con, "yqaddfriends");
                    int addPosition = (int) v.getTag();
                    NotRealNameResponse.NotRealName beans = list.get(addPosition);
                    // Source "4" authors are followed directly through addFollow, which hides this
                    // button on success. Other authors go to the friend-verification screen.
                    if (beans.source != null && beans.source.equals("4")) {

                        DLog.i(TAG, "病例研讨班ID==" + beans.userid);

                        addFollow(beans.userid, v);
                    } else {

                        String fid = beans.userid;

                        // The verification screen receives the author id both raw as "fid" and
                        // with a "did_" prefix as "toAddUsername". Author "123" gives "did_123".
                        Intent intent_gz = new Intent(con, AddCardHoldVerifyActiviy.class);
                        intent_gz.putExtra("toAddUsername", "did_" + fid);
                        intent_gz.putExtra("fid", beans.userid);
                        con.startActivity(intent_gz);
                    }

                    break;
                // The share card opens its link in WebDetailAc with the title and the raw
                // share_img. Unlike the thumbnail in getView, this image is not prefixed with the
                // base URL. posts_id is sent empty.
                case R.id.ll_share:  //分享
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络连接异常，请检查网路连接");
                        return;
                    }
                    int sharePosition = (int) v.getTag();
                    NotRealNameResponse.NotRealName shareBean = list.get(sharePosition);
                    if (shareBean.share != null && shareBean.share.share_link != null) {
                        if (shareBean.share != null) {
                            Intent sharelink = new Intent(con, WebDetailAc.class);
                            sharelink.putExtra("url", shareBean.share.share_link);
                            sharelink.putExtra("title", shareBean.share.share_title);
                            sharelink.putExtra("imageUrl", shareBean.share.share_img);
                            sharelink.putExtra("posts_id", "");
                            con.startActivity(sharelink);
                        }
                    }
                    break;
                // Always opens DynamicDtaileRealNameActivity, whatever the post source, unlike the
                // body and row taps.
                case R.id.tv_all_discusss:  //查看全部评论
                    if (!"1".equals(DPApplication.getInstance().preferences.getStatus())) {
                        CommonUtils.showApproveDialog1(con, "开通添加患者，需先通过专业认证");
                        return;
                    }


                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, con.getString(R.string.no_network));
                        return;
                    }
                    int poston = (int) v.getTag();
                    NotRealNameResponse.NotRealName realNameBean = list.get(poston);
                    Intent intent = new Intent(con, DynamicDtaileRealNameActivity.class);
                    intent.putExtra("dynamicid", realNameBean.id);
                    intent.putExtra("type", type);
                    con.startActivity(intent);
                    break;
                // Deleting a post needs the network and a non-guest session. Guests are sent to
                // login instead of the confirmation dialog.
                case R.id.iv_delete:     //删除动态
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, con.getString(R.string.no_network));
                        return;
                    }
                    if (DPApplication.isGuest) {
                        DoctorAPI.startLogIn(con);
                        return;
                    }
                    int delete = (int) v.getTag();
                    try {
                        showDialog(delete);
                    } catch (Exception e) {
                    }
                    break;
                // Tapping the author name opens DiscussSettingsActivity for source "4" and
                // PersonDetailActivity otherwise. Both get the author id as "uuid".
                case R.id.tv_username: //用户名

                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, con.getString(R.string.no_network));
                        return;
                    }

                    MobclickAgent.onEvent(con, "yqListAuthName");
                    com.caldenex.sdk.stats.MobileAgent.onEvent2(con, "yqListAuthName");

                    int no_verify = (int) v.getTag();

                    NotRealNameResponse.NotRealName no_verify_bean = list.get(no_verify);

                    Intent no_verify_intent = new Intent();
                    if ("4".equals(no_verify_bean.source)) {
                        no_verify_intent.setClass(con, DiscussSettingsActivity.class);
                        no_verify_intent.putExtra("uuid", no_verify_bean.userid);
                    } else {
                        no_verify_intent.setClass(con, PersonDetailActivity.class);
                        no_verify_intent.putExtra("uuid", no_verify_bean.userid);
                    }
                    con.startActivity(no_verify_intent);

                    break;
                // The avatar follows the same source rule as the name. The empty Intent created
                // first is replaced in both branches.
                case R.id.iv_usrer_pic: // 点击头像
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, con.getString(R.string.no_network));
                        return;
                    }
                    MobclickAgent.onEvent(con, "yqListAuthFace");
                    com.caldenex.sdk.stats.MobileAgent.onEvent2(con, "yqListAuthFace");

                    int position1 = (int) v.getTag();
                    NotRealNameResponse.NotRealName bean1 = list.get(position1);
                    Intent intent1 = new Intent();
                    if ("4".equals(bean1.source)) {
                        intent1 = new Intent(con, DiscussSettingsActivity.class);
                        intent1.putExtra("uuid", bean1.userid);
                        con.startActivity(intent1);

                    } else {
                        intent1 = new Intent(con, PersonDetailActivity.class);
                        intent1.putExtra("uuid", bean1.userid);
                        con.startActivity(intent1);
                    }
                    break;
                // Likes update the UI before the server answers. The bean's flag, counter and
                // liker list are flipped and redrawn first, then praiseAPI sends the request and
                // reverts on failure. This branch has no network or approval check.
                case R.id.ll_praise:  //点赞
                    MobclickAgent.onEvent(con, "yqListPraise");
                    com.caldenex.sdk.stats.MobileAgent.onEvent2(con, "yqListPraise");
                    int praise = (int) v.getTag();
                    NotRealNameResponse.NotRealName beanpraise = list.get(praise);

                    // is_praise is compared as text, so only the value 1 counts as liked. Any
                    // other value takes the like branch.
                    if ("1".equals(beanpraise.is_praise + "")) {
                        beanpraise.is_praise = 0;
                        beanpraise.praisenum--;
                        T.showShort(con, "取消点赞成功");
                        ArrayList<PraiseList> backpraiseList = beanpraise.praiselist;

                        // Removes the current user's entries from the liker list by comparing each
                        // userid with uuid.
                        for (int j = 0; backpraiseList != null && j < backpraiseList.size(); j++) {
                            if (backpraiseList.get(j).userid.equals(uuid)) {
                                backpraiseList.remove(j);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        // The like branch creates the liker list if the bean has none, so
                        // newPariseTV can show the user's own name straight away.
                        beanpraise.is_praise = 1;
                        beanpraise.praisenum += 1;
                        T.showShort(con, "点赞成功");
                        ArrayList<PraiseList> sendlist = beanpraise.praiselist;
                        if (sendlist == null) {
                            sendlist = new ArrayList<PraiseList>();
                            beanpraise.praiselist = sendlist;
                        }
                        PraiseList sendpariseList = new PraiseList();
                        sendpariseList.userid = uuid;
                        sendpariseList.nickname = DPApplication.getInstance().preferences.getUserName();
                        // Inserting at index 0 puts the current user first, among the five names
                        // shown in the row.
                        sendlist.add(0, sendpariseList);
                        notifyDataSetChanged();
                    }
                    // Sent after the local change, so the revert logic in praiseAPI sees the new
                    // state and can undo it.
                    praiseAPI(praise);
                    break;
                // Opens the comment popup for the post. Passing -1 as the comment index and "0" as
                // type means a top-level comment to the post author.
                case R.id.ll_discuss:   // 评论
                    if (!"1".equals(DPApplication.getInstance().preferences.getStatus())) {
                        CommonUtils.showApproveDialog1(con, "开通添加患者，需先通过专业认证");
                        return;
                    }

                    // A second tap within 400 ms is ignored and also restarts the window. Taps at
                    // 0, 300 and 600 ms open only one popup, because each tap is measured against
                    // the one before it.
                    if (System.currentTimeMillis() - currentTimeMillis < 400) {
                        currentTimeMillis = System.currentTimeMillis();
                        return;
                    }
                    MobclickAgent.onEvent(con, "yqListComment");
                    com.caldenex.sdk.stats.MobileAgent.onEvent2(con, "yqListComment");
                    currentTimeMillis = System.currentTimeMillis();

                    int discuessPosi = (int) v.getTag();
                    String type = "0";
                    showsendMessage(discuessPosi, -1, type);

                    break;
                // Share goes through CCBshare with the post content, a fixed source label, the
                // post url and the first picture from getPicUrl, or a default image when there are
                // none.
                case R.id.ll_doctor_share:  //分享
                    MobclickAgent.onEvent(con, "yqListShare");
                    com.caldenex.sdk.stats.MobileAgent.onEvent2(con, "yqListShare");
                    if (!NetworkUtil.isNetWorkConnected(con)) {
                        T.showShort(con, "网络异常，请检查网络连接");
                        return;
                    }

                    int doctorsharePstion = (int) v.getTag();
                    NotRealNameResponse.NotRealName sharebean = list.get(doctorsharePstion);
                    new CCBshare(con, sharebean.content, "来自肝友汇", sharebean.url,
                            getPicUrl(doctorsharePstion));

                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Public entry for callers that want the detail screen for a position. It always uses
     * DynamicDtaileRealNameActivity and ignores source, like the "view all comments" link.
     */
    public void enterDitle(int position) {
        NotRealNameResponse.NotRealName realNameBean = list.get(position);
        Intent intent = new Intent(con, DynamicDtaileRealNameActivity.class);
        intent.putExtra("dynamicid", realNameBean.id);
        intent.putExtra("type", type);
        con.startActivity(intent);
    }

    /**
     * 给动态点赞
     */
    private void praiseAPI(int position) {
        // Request for the current like state. The post author is the target user, and "0" appears
        // both as a parameter and inside the bind.
        final NotRealNameResponse.NotRealName beanpraise = list.get(position);
        // bind is uuid + author id + "0" + post id, and the signature is the MD5 of bind followed
        // by DPApplication.md5Key. With uuid "12", author "34" and post "56", bind is "1234056".
        final String bind = uuid + beanpraise.userid + "0" + beanpraise.id;
        final String signe = MD5Util.MD5(uuid + beanpraise.userid + "0" + beanpraise.id + DPApplication.md5Key);
        DoctorAPI.praiseAPI(type, uuid, beanpraise.userid, "0", signe, bind,
                beanpraise.id, new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A transport failure undoes the optimistic change made in the ll_praise
                        // branch.
                        revertPraise(beanpraise);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        try {
                            JSONObject object = new JSONObject(t.toString());
                            // A response whose code is not "0" also reverts. If the body is not
                            // valid JSON, the exception is only printed and the local change
                            // stays.
                            if (!"0".equals(object.optString("code"))) {
                                revertPraise(beanpraise);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

        );
    }

    /**
     * Inverts whatever like state the bean holds when the response arrives. For example, a post at
     * 0 likes with 3 praises becomes 1/4 on tap; a failure brings it back to 0/3 and removes the
     * first list entry with the user's id.
     */
    private void revertPraise(NotRealNameResponse.NotRealName bean) {
        if (1 == bean.is_praise) {
            bean.is_praise = 0;
            bean.praisenum--;
            // In the revert, only the first matching entry is removed, and the loop stops there.
            for (int j = 0; bean.praiselist != null && j < bean.praiselist.size(); j++) {
                if (uuid.equals(bean.praiselist.get(j).userid)) {
                    bean.praiselist.remove(j);
                    break;
                }
            }
        } else {
            bean.is_praise = 1;
            bean.praisenum += 1;
            if (bean.praiselist == null) {
                bean.praiselist = new ArrayList<PraiseList>();
            }
            PraiseList item = new PraiseList();
            item.userid = uuid;
            item.nickname = DPApplication.getInstance().preferences.getUserName();
            bean.praiselist.add(0, item);
        }
        // The failure message goes through T.showShort, and the list redraws with the restored
        // counts.
        T.showShort(con, "操作失败");
        notifyDataSetChanged();
    }


    /**
     * Does nothing if onlyOne is already false, so a second delete tap while a dialog or comment
     * send is pending is ignored.
     */
    private void showDialog(final int posion) {
        if (onlyOne) {
            onlyOne = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(con, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("是否要删除这条动态?");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                public void onClick(
                        DialogInterface dialog, int which) {
                    // Both buttons reset onlyOne, and the dismiss listener resets it again for
                    // back-press or outside-touch dismissal.
                    onlyOne = true;
                    getDeleteIPI(posion);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onlyOne = true;
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onlyOne = true;
                }
            });
        }
    }

    /**
     * Deletes a post on the server. bind is uuid + post id, and the signature is the MD5 of bind +
     * DPApplication.md5Key. The item is removed locally only after the server answers with code
     * "0".
     */
    private void getDeleteIPI(final int posion) {
        NotRealNameResponse.NotRealName realNameBean = list.get(posion);
        final String md5 = MD5Util.MD5(uuid + realNameBean.id + DPApplication.md5Key);
        final String bind = uuid + realNameBean.id;
        DoctorAPI.dynamicDelete(uuid, bind, md5, realNameBean.id,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        T.showShort(con, "删除失败");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        super.onSuccess(resultObject);
                        try {
                            JSONObject json = new JSONObject(
                                    resultObject.toString());
                            String code = json.getString("code");
                            // json.getString throws when "code" is missing, which lands in the
                            // JSONException catch. An empty code is reported as a failure.
                            if (TextUtils.isEmpty(code)) {
                                T.showShort(con, "删除失败");
                                return;
                            }
                            if ("0".equals(code)) {
                                // The id is read and recorded in DoctorRealNameFragment.messageId
                                // before detleItem removes the item. Swapping these two lines
                                // would read the next post's id, or go out of range for the last
                                // item.
                                DoctorRealNameFragment.messageId.add(list.get(posion).id);
                                detleItem(posion);
                                T.showShort(con, "删除成功");
                            } else {
                                T.showShort(con, "删除失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The share image is the first thumbnail of the post, or Contents.defaultImgUrl when the post
     * has no pictures.
     */
    private String getPicUrl(int position) {
        if (list.get(position).minimgs != null && list.get(position).minimgs.size() > 0) {
            return list.get(position).minimgs.get(0);
        } else {
            return Contents.defaultImgUrl;
        }
    }

    /**
     * 回复评论发送消息
     */
    private void showsendMessage(final int poitem, final int discusPositon, final String type) {
        // Shows the comment popup for post poitem. discusPositon -1 with type "0" posts to the
        // author. A comment index with that comment's id as type sends a reply to the comment's
        // author.
        View popupView = View.inflate(con, R.layout.popu_edit, null);
        pp = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.setBackgroundDrawable(new BitmapDrawable());
        pp.setFocusable(true);
        // The second setSoftInputMode call replaces the first, so ADJUST_RESIZE is the mode in
        // effect.
        pp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pp.setOutsideTouchable(true);
        // The popup is always new here, so isShowing is false and it is shown at the bottom. The
        // keyboard is then toggled open with HIDE_NOT_ALWAYS.
        if (!pp.isShowing()) {
            pp.showAtLocation(mViewHolder.gv_pics, Gravity.BOTTOM, 0, 0);
            InputMethodManager inputMethodManager = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        et_contenct = (PasteEditText) popupView.findViewById(R.id.et_sendmmot);


        // Replies set the hint to the target comment's author nickname.
        if (discusPositon != -1) {
            CommList commList = list.get(poitem).commlist.get(discusPositon);
            et_contenct.setHint("回复 " + commList.user.nickname);
        }


        // Hides the keyboard when the popup closes, whether closed by a successful send or by a
        // touch outside.
        pp.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                InputMethodManager inputMethodManager = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et_contenct.getWindowToken(), 0);
            }
        });


        et_contenct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only warns once the trimmed text reaches 200 characters. The text is not cut, so
                // longer comments can still be sent.
                if (et_contenct.getText().toString().trim().length() >= 200) {
                    T.showShort(con, "最多输入200个字");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Button btn_send = (Button) popupView.findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (!NetworkUtil.isNetWorkConnected(con)) {
                                                T.showShort(con, "网络异常，请检查网络连接");
                                                return;
                                            }
                                            // Blank or whitespace-only input is rejected before
                                            // any request, and onlyOne stays unchanged.
                                            final String content = et_contenct.getText().toString().trim();
                                            if (TextUtils.isEmpty(content)) {
                                                T.showShort(con, "内容不能为空");
                                            } else {
                                                // Blocks a second send until the request finishes.
                                                // The success and failure callbacks both set onlyOne
                                                // back to true.
                                                if (onlyOne) {
                                                    onlyOne = false;
                                                    NotRealNameResponse.NotRealName notRealName = list.get(poitem);
                                                    String id = notRealName.id;
                                                    String size = "0";
                                                    String touserid = "";

                                                    String bind = "";
                                                    String md5;
                                                    // For a top-level comment the target is the post
                                                    // author. For a reply it is the comment's author.
                                                    // bind is uuid + target id + post id, and the MD5
                                                    // covers bind + md5Key. With uuid "12", target "34"
                                                    // and post "56", bind is "123456".
                                                    if (type.equals(size)) {
                                                        touserid = notRealName.userid;
                                                        bind = uuid + touserid + notRealName.id;
                                                    } else {
                                                        CommList commList = list.get(poitem).commlist.get(discusPositon);
                                                        bind = uuid + commList.user.userid + notRealName.id;
                                                        touserid = commList.user.userid;
                                                    }
                                                    md5 = MD5Util.MD5(bind + DPApplication.md5Key);
                                                    DoctorAPI.getRealNameConment(size, type, content, id, uuid, touserid, bind, md5,
                                                            new AjaxCallBack<Object>() {
                                                                @Override
                                                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                                    super.onFailure(t, errorNo, strMsg);
                                                                    T.showShort(con, "评论失败");
                                                                    onlyOne = true;
                                                                }

                                                                @Override
                                                                public void onStart() {
                                                                    super.onStart();
                                                                }

                                                                @Override
                                                                public void onSuccess(Object t) {
                                                                    super.onSuccess(t);
                                                                    // Reset before the body is parsed, so a malformed
                                                                    // response still allows another send.
                                                                    onlyOne = true;
                                                                    try {
                                                                        JSONObject object = new JSONObject(t.toString());
                                                                        String code = object.getString("code");
                                                                        if (TextUtils.isEmpty(code)) {
                                                                            T.showShort(con, "评论失败");
                                                                        } else {
                                                                            if ("0".equals(code)) {
                                                                                // The server id of the new comment is stored in the
                                                                                // local CommList, so it can later be deleted through
                                                                                // showDeleteDialog.
                                                                                String id = object.getJSONObject("data").getString("id");
                                                                                T.showShort(con, "评论成功");
                                                                                if (pp.isShowing()) {
                                                                                    pp.dismiss();
                                                                                }
                                                                                ArrayList<CommList> backcommlist = list.get(poitem).commlist;
                                                                                CommList sendpariseList = new CommList();
                                                                                User user = new User();
                                                                                Touser touser = new Touser();
                                                                                // Replies fill touser from the target comment's
                                                                                // author. Top-level comments keep an empty Touser.
                                                                                // The sender is always the current user with the
                                                                                // name and avatar from preferences.
                                                                                if (!type.equals("0")) {
                                                                                    CommList commList = backcommlist.get(discusPositon);

                                                                                    user.userid = uuid;
                                                                                    user.nickname = DPApplication.getInstance().preferences.getUserName();
                                                                                    user.photo = DPApplication.getInstance().preferences.getUserHead();

                                                                                    touser.userid = commList.user.userid;
                                                                                    touser.nickname = commList.user.nickname;
                                                                                    touser.photo = commList.user.photo;
                                                                                } else {
                                                                                    user.userid = uuid;
                                                                                    user.nickname = DPApplication.getInstance().preferences.getUserName();
                                                                                    user.photo = DPApplication.getInstance().preferences.getUserHead();
                                                                                }

                                                                                sendpariseList.id = id;
                                                                                sendpariseList.content = et_contenct.getText().toString();
                                                                                sendpariseList.user = user;
                                                                                sendpariseList.touser = touser;
                                                                                // Both branches append to the end, so replies and
                                                                                // top-level comments are placed the same way in the
                                                                                // local list.
                                                                                if (discusPositon == -1) {
                                                                                    backcommlist.add(sendpariseList);
                                                                                } else {
                                                                                    backcommlist.add(sendpariseList);
                                                                                }
                                                                                // The counter is raised by one so the "view all"
                                                                                // link and its count update on the redraw.
                                                                                list.get(poitem).commentnum += 1;
                                                                                notifyDataSetChanged();
                                                                            } else {
                                                                                T.showShort(con, object.optString("msg", "评论失败"));
                                                                            }
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        }
                                    }
        );
    }

    /**
     * Shows msgInfo with a button that opens PersonInfoActivity through startActivityForResult
     * with request code 1000, so the result comes back to the hosting Activity. It checks onlyOne
     * but does not set it to false.
     */
    public void showDailog() {
        if (onlyOne) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(msgInfo);
            builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                public void onClick(
                        DialogInterface dialog, int which) {
                    onlyOne = true;
                    Intent intent = new Intent(con, PersonInfoActivity.class);
                    intent.putExtra("doctorInfo", "doctorInfo");
                    con.startActivityForResult(intent, 1000);
                    dialog.dismiss();

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onlyOne = true;
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onlyOne = true;
                }
            });
        }
    }

    /**
     * Follows a source "4" author. The request is posted straight through FinalHttp rather than
     * DoctorAPI, and the parameters a and m select the action. On success the tapped view is
     * hidden.
     */
    private void addFollow(String fid, final View view) {
        String isVerify = DPApplication.getInstance().preferences.getUserId();

        String bind = isVerify + fid;
        // bind is the stored user id + the followed id, signed with MD5 over bind followed by the
        // literal key string in this call, not DPApplication.md5Key.
        String md5 = MD5Util.MD5(bind + "SIGN_KEY_PLACEHOLDER");

        AjaxParams params = new AjaxParams();
        params.put("a", "dcFriend");
        params.put("m", "friend_add");
        params.put("userid", isVerify);
        params.put("touserid", fid);
        params.put("bind", bind);
        params.put("sign", md5);
        FinalHttp fh = new FinalHttp();
        DLog.i(TAG, "添加关注" + CommonUrl.doctor_circo_url + "?" + params.toString());
        fh.post(CommonUrl.doctor_circo_url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                DLog.i(TAG, "添加关注" + t);
                Gson gson = new Gson();
                IsFollowData forumFensiBean = gson.fromJson(t, IsFollowData.class);
                if (forumFensiBean != null) {
                    // Code "0" hides the tapped add button and shows a success toast. Any other
                    // code shows the server's msg. A null parse result counts as a failure.
                    if (forumFensiBean.getCode().equals("0")) {

                        view.setVisibility(View.GONE);
                        Toast.makeText(DPApplication.applicationContext, "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DPApplication.applicationContext, forumFensiBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DPApplication.applicationContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                Toast.makeText(DPApplication.applicationContext, "关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles taps on one post's comment list. The post index comes from getView, and the comment
     * index from the tapped list item.
     */
    class MyOnItemClick implements AdapterView.OnItemClickListener {

        private int poison;

        public MyOnItemClick(int poison) {
            this.poison = poison;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!"1".equals(DPApplication.getInstance().preferences.getStatus())) {
                CommonUtils.showApproveDialog1(con, "开通添加患者，需先通过专业认证");
                return;
            }

            CommList commList = list.get(poison).commlist.get(position);
            User user = commList.user;
            // Tapping your own comment offers deletion. Tapping anyone else's opens the reply
            // popup with that comment's id as type, which selects the reply path in
            // showsendMessage.
            if (uuid.equals(user.userid)) {
                showDeleteDialog(poison, position);
            } else {
                showsendMessage(poison, position, commList.id);
            }
        }

        /**
         * Uses the shared onlyOne flag like showDialog, so it is ignored while another dialog or a
         * comment send is pending.
         */
        private void showDeleteDialog(final int poitem, final int discusPositon) {
            if (onlyOne) {
                onlyOne = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(con, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("是否要删除这条评论?");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        onlyOne = true;
                        dialog.dismiss();
                        String md5;
                        CommList commList = list.get(poitem).commlist.get(discusPositon);

                        // bind is the comment author's id + comment id, signed with MD5 over bind
                        // + md5Key. Author "34" and comment "78" give bind "3478".
                        String bind = commList.user.userid + commList.id;
                        md5 = MD5Util.MD5(bind + DPApplication.md5Key);
                        DoctorAPI.getDeleteConment(commList.id, commList.user.userid, bind, md5, new AjaxCallBack<Object>() {
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                T.showShort(con, "删除失败");
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(Object t) {
                                super.onSuccess(t);
                                try {
                                    JSONObject object = new JSONObject(t.toString());
                                    String code = object.getString("code");
                                    if (TextUtils.isEmpty(code)) {
                                        T.showShort(con, "删除失败");
                                    } else {
                                        if ("0".equals(code)) {
                                            T.showShort(con, "删除成功");
                                            // The comment is removed by its index in the bean's
                                            // list and the counter lowered. If that list changed
                                            // while the request was in flight, the index may point
                                            // at a different comment.
                                            list.get(poitem).commlist.remove(discusPositon);
                                            list.get(poitem).commentnum -= 1;
                                            notifyDataSetChanged();
                                        } else {
                                            T.showShort(con, "删除失败");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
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
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onlyOne = true;
                    }
                });
            }
        }

    }

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById. Only the
     * fields assigned in getView are filled.
     */
    class ViewHolder {

        ExpandableTextView mExpandableTextView;
        MyGridView gv_pics;
        MyListView lv_praiselist;
        ImageView iv_user_pic;
        TextView tv_username;
        TextView tv_user_time;
        TextView tv_praise_num;
        TextView tv_doctor;
        TextView tv_discuss_num;
        TextView subject;
        TextView tv_all_discusss;
        TextView tv_doctor_share_num;
        TextView tv_read_morme_content;
        LinearLayout ll_praise;
        LinearLayout ll_share;
        LinearLayout ll_discuss;
        LinearLayout ll_content_ditaile;
        LinearLayout ll_doctor_share;
        LinearLayout ll_readdetaile;
        LinearLayout ll_user_message_detail;
        FlowRadioGroup FlowLayout;
        RelativeLayout iv_add;
        RelativeLayout re_praise_do;
        RelativeLayout disscuss_arrow_rl;
        RelativeLayout iv_delete;
        RelativeLayout interest_rl;
        MyListView interest_list;
        ImageView iv_praise;
        ImageView iv_discuss_pic;
        ImageView iv_doctor_share_pic;
        TextView tv_add_friend;
        private TextView tv_share_title;
        private ImageView iv_share_poto;
        private TextView tv_parises_person;
        View line, line_v;

        TextView find_more_tv;
    }
}
