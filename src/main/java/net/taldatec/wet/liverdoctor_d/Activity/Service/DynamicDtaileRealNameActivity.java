/*
 * Shows one posted item from a real-name feed, with its author, text, pictures or share card,
 * praise avatars and a paged comment list, and lets the viewer praise, comment, reply, share,
 * delete or add the author as a friend. onCreate builds the views, starts the detail request and
 * wires the listeners. Each server reply lands in realNameResponse, and setPageData redraws the
 * whole page from it. Comment posting, comment deletion and praise toggling change that response
 * object in place and then call setPageData again. The onlyOne flag is shared by every confirm
 * dialog and by comment sending, so only one of them runs at a time.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.PersonInfoActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddCardHoldVerifyActiviy;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.DoctorAPI;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.DitaileRealCommlistAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.DoctorPicsAdapter;
import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;
import net.taldatec.wet.liverdoctor_d.model.doctor.MoreMessage;
import net.taldatec.wet.liverdoctor_d.model.doctor.PraiseList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Share;
import net.taldatec.wet.liverdoctor_d.model.doctor.Touser;
import net.taldatec.wet.liverdoctor_d.model.doctor.User;
import net.taldatec.wet.liverdoctor_d.newdrelation.adapter.RealNameDynamicDetailPraiseListAdapter;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameDetailsResponse;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.DensityUtil;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.Contents;
import net.taldatec.wet.liverdoctor_d.view.ExpandableTextView;
import net.taldatec.wet.liverdoctor_d.view.MyGridView;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.taldatec.wet.liverdoctor_d.widget.PasteEditText;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名动态详情界面
 */
public class DynamicDtaileRealNameActivity extends Activity {
    /**
     * Log tag used only by the comment-failure log in showpup.
     */
    private final String TAG = "DynamicDtaileActivity";
    /**
     * Footer row of the comment list, holding the paging spinner and status text; initView adds it
     * as not selectable and starts it hidden.
     */
    private View footview;
    private ListView lv;
    private String uuid;
    private LinearLayout ll_discuss, ll_praise, ll_doctor_share, ll_share;
    private TextView tv_username, tv_user_time, tv_praise_num, tv_discuss_num, keshi, job, tv_share_title;
    private Activity context;
    private PasteEditText et_sendmmot;
    private Button btn_send;
    private ImageView iv_share_poto, iv_back, iv_praise, iv_usrer_pic;
    private String dynamicid, type;
    /**
     * Intent extra key under which the caller passes the id of the item to show.
     */
    private final String dynamicidKey = "dynamicid";
    private String msgInfo = "";
    /**
     * Starts as an empty instance so the null checks in the click handlers pass before the first
     * load; initData replaces it with the parsed server reply.
     */
    private NotRealNameDetailsResponse realNameResponse = new NotRealNameDetailsResponse();
    /**
     * Created once, on the first setPageData that sees a comment list; later redraws only notify
     * it, and paging appends to it through addData.
     */
    DitaileRealCommlistAdapter mCommlistAdapter = null;
    /**
     * Last comment page that has been requested with success; the first page comes with the detail
     * request, so paging starts by fetching page 2.
     */
    private int page = 1;
    private CircleProgressBar pb;
    private ProgressDialog pr;
    private TextView more;
    private String sign;
    private RelativeLayout iv_delete, add_frends;
    private ExpandableTextView expand_text_view;
    private MyGridView gv_pic;
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private ImageView commentListArrow;

    private RelativeLayout praiseImgsLayout;
    private MyGridView praiseImgs;
    private List<ImageView> praiseImgsList;
    /**
     * True while another comment page may be requested; the scroll listener clears it while a
     * request is in flight and setPageData clears it when the first page is short.
     */
    private boolean isloading = true;
    private LinearLayout rl_bottom;
    private TextView praiseNum;
    private View praiseDivider;

    // 回复人的位置
    private int sendposition = -1;
    // 回复人的id
    private String sendId = "0";
    /**
     * Raw "flag" extra; when it is "1", a deleted item's id goes to MyDynamicActivity.ls,
     * otherwise to DoctorRealNameFragment.messageId.
     */
    private String falg;

    /**
     * 保存展开和折叠的状态
     */
    SparseBooleanArray mCollapsedStatus;

    /**
     * Shared ImageLoader used for the author avatar and the share card image; options gives a
     * placeholder for empty or failed URLs and caches in memory and on disk.
     */
    ImageLoader instance;
    DisplayImageOptions options;

    /**
     * Reads the caller's extras, decides who the viewer is, builds the views, starts the detail
     * request and then shows the loading dialog. A guest viewer gets uuid "0", which later hides
     * the delete button and is sent in signed requests. A missing or empty "type" extra becomes
     * "0". The progress dialog is created after initData has started its request, which is why
     * every callback checks pr for null before touching it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        SharedPreferences preferences = this.getSharedPreferences(
                "login", this.MODE_PRIVATE);
        // Empties the "mustUpdata" entry of the private "login" preferences each time this screen
        // opens.
        preferences.edit().putString("mustUpdata", "").apply();
        if (!DPApplication.isGuest) {
            uuid = DPApplication.getInstance().preferences.getUserId();
        } else {
            uuid = "0";
        }
        setContentView(R.layout.activity_dynamic_dtaile);
        context = this;
        mCollapsedStatus = new SparseBooleanArray();
        // Registers with ActivityCollector; onDestroy removes it again, so the two calls must stay
        // paired.
        ActivityCollector.addActivity(this);
        // 获取动态编号
        dynamicid = getIntent().getStringExtra(dynamicidKey);
        falg = getIntent().getStringExtra("flag");
        String type2 = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type2)) {
            type = getIntent().getStringExtra("type");
        } else {
            type = "0";
        }
        // Order matters: initData and setLisener use the views that initView looks up, and
        // setLisener reads mCommlistAdapter only inside callbacks, after data has arrived.
        initView();
        initData();
        setLisener();
        pr = new ProgressDialog(DynamicDtaileRealNameActivity.this, getString(R.string.loadig_more));
        pr.showProgersssDialog();
    }


    /**
     * Inflates the header that holds the author, text, pictures, share card, praise and comment
     * bar, then attaches it and the paging footer to the comment ListView. Views in the header are
     * found through headView, while the back button, input box, send button and bottom bar belong
     * to the activity layout. Because the header sits at list position 0, every comment's list
     * position is one more than its index in commlist.
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {
        View headView = View.inflate(context, R.layout.activity_realname_detaile_head, null);
        expand_text_view = (ExpandableTextView) headView.findViewById(R.id.expand_text_view);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);

        praiseImgsLayout = (RelativeLayout) headView.findViewById(R.id.praise_img);
        praiseImgs = (MyGridView) headView.findViewById(R.id.praise_imgs);
        praiseNum = (TextView) headView.findViewById(R.id.praise_num);
        praiseDivider = headView.findViewById(R.id.praise_divider);
        commentListArrow = (ImageView) headView.findViewById(R.id.discuss_comment_arrow);

        // 配置ImageLoader
        instance = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.icon_photo_def)
                .showImageOnFail(R.drawable.icon_photo_def)
                .cacheOnDisk(true)
                .build();
        job = (TextView) headView.findViewById(R.id.job);
        keshi = (TextView) headView.findViewById(R.id.jibing);
        ll_share = (LinearLayout) headView.findViewById(R.id.ll_share);
        iv_share_poto = (ImageView) headView.findViewById(R.id.iv_share_poto);
        tv_share_title = (TextView) headView.findViewById(R.id.tv_share_title);
        iv_usrer_pic = (ImageView) headView.findViewById(R.id.iv_usrer_pic);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_username = (TextView) headView.findViewById(R.id.tv_username);
        lv = (ListView) findViewById(R.id.lv_discuass);
        tv_user_time = (TextView) headView.findViewById(R.id.tv_user_time);
        iv_delete = (RelativeLayout) headView.findViewById(R.id.iv_delete);
        ll_praise = (LinearLayout) headView.findViewById(R.id.ll_praise);
        iv_praise = (ImageView) headView.findViewById(R.id.iv_praise);
        tv_praise_num = (TextView) headView.findViewById(R.id.tv_praise_num);
        gv_pic = (MyGridView) headView.findViewById(R.id.gv_pic);
        ll_discuss = (LinearLayout) headView.findViewById(R.id.ll_discuss);
        add_frends = (RelativeLayout) headView.findViewById(R.id.iv_addfrends);
        tv_discuss_num = (TextView) headView.findViewById(R.id.tv_discuss_num);
        ll_doctor_share = (LinearLayout) headView.findViewById(R.id.ll_doctor_share);
        et_sendmmot = (PasteEditText) findViewById(R.id.et_sendmmot);
        btn_send = (Button) findViewById(R.id.btn_send);
        lv.addHeaderView(headView);
        lv.setDividerHeight(0);
        lv.setFadingEdgeLength(0);
        // The expandable text ignores taps here, so touches on the body do not toggle or steal
        // clicks.
        expand_text_view.setEnabled(false);
        expand_text_view.setClickable(false);
        footview = View.inflate(context, R.layout
                .loading_more, null);
        pb = (CircleProgressBar) footview.findViewById(R.id.pb_more);
        more = (TextView) footview.findViewById(R.id.tv_more);
        // Passing false makes the footer unselectable, so taps on it never reach the item click
        // listener that indexes into commlist.
        lv.addFooterView(footview, null, false);
        footview.setVisibility(View.GONE);
    }

    /**
     * Requests the detail for dynamicid, closes the loading dialog on either outcome, and on
     * success parses the JSON into NotRealNameDetailsResponse and redraws. A network failure only
     * shows a timeout toast and leaves the page empty. A parse exception shows "加载失败" and returns
     * before setPageData.
     */
    private void initData() {
        DoctorAPI.dynamicDetaile(dynamicid, "", "0", "", 1, new

                AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (pr != null && pr.isShowing()) {
                            pr.closeProgersssDialog();
                        }
                        T.showShort(context, getString(R.string.network_timeout));
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("result", t.toString());

                        if (pr != null && pr.isShowing()) {
                            pr.closeProgersssDialog();
                        }
                        Gson gson = new Gson();
                        try {
                            realNameResponse = gson.fromJson(t.toString(),
                                    NotRealNameDetailsResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showShort(context, "加载失败");
                            return;
                        }
                        // A parse error leaves realNameResponse at its previous instance and the
                        // page is not drawn. The page is drawn only when Gson produced an object.
                        if (realNameResponse == null)
                            return;
                        setPageData();
                    }
                });
    }

    /**
     * Praise entries that the avatar grid shows, at most six; the grid click listener looks up the
     * tapped user by grid position in this list.
     */
    private List<PraiseList> mDatas = new ArrayList<>();

    /**
     * Redraws every part of the page from realNameResponse.data.list and is called after the first
     * load, after a comment is added or deleted, and after each praise toggle or its rollback, so
     * each call must fully reset visibility rather than assume a fresh layout. It assumes data and
     * data.list are non-null and that userid is set, since it calls equals on it without a check.
     */
    private void setPageData() {
        NotRealNameDetailsResponse.NotRealName mcontentResponse = realNameResponse.data.list;
        // 评论的列表
        ArrayList<CommList> commentList = mcontentResponse.commlist;
        // 点赞的头像列表
        List<PraiseList> imList = mcontentResponse.praiselist;

        // The arrow under the action bar is hidden only when the counts say there are neither
        // comments nor praises, for example commentnum 0 and praisenum 0.
        if (mcontentResponse.commentnum == 0 && mcontentResponse.praisenum == 0) {
            commentListArrow.setVisibility(View.INVISIBLE);
        } else {
            commentListArrow.setVisibility(View.VISIBLE);
        }
        if (commentList != null && commentList.size() >= 0) {
            if (mCommlistAdapter == null) {
                mCommlistAdapter = new DitaileRealCommlistAdapter(context, mcontentResponse);
                lv.setAdapter(mCommlistAdapter);
            }

            // A first page of 20 or more comments turns the footer and paging on; 19 or fewer
            // means there is nothing more to load, so paging is off and the footer is hidden.
            if (commentList.size() > 19) {
                isloading = true;
                footview.setVisibility(View.VISIBLE);
            } else {
                isloading = false;
                footview.setVisibility(View.INVISIBLE);
            }
        }

        if (null != mCommlistAdapter) {
            mCommlistAdapter.notifyDataSetChanged();
            // isToBot is set only by a successful comment post; it is consumed here once,
            // re-enabling paging and scrolling toward the newly appended comment.
            if (isToBot) {
                isToBot = false;
                isloading = true;
                more.setText("正在加载中");
                // Selects list position getCount() - 2, for example 3 when the adapter holds 5
                // rows, which moves the list toward its end.
                lv.setSelection(mCommlistAdapter.getCount() - 2);
                footview.setVisibility(View.INVISIBLE);
            }
        }

        if (imList != null && imList.size() > 0) {
            praiseImgsLayout.setVisibility(View.VISIBLE);
            praiseDivider.setVisibility(View.VISIBLE);
            // 最多显示6个点赞头像
            if (imList.size() > 6) {
                praiseNum.setText("等" + mcontentResponse.praisenum + "人点赞");
                // subList returns a view backed by the praise list, not a copy.
                mDatas = imList.subList(0, 6);
            } else {
                praiseNum.setText(mcontentResponse.praisenum + "人点赞");
                mDatas = imList;
            }

            DLog.d("praiseNoName", String.valueOf(mDatas.size()));
            // A new avatar adapter is built on every redraw, so praise toggles show up without
            // extra bookkeeping.
            RealNameDynamicDetailPraiseListAdapter mPraiseAdapter = new RealNameDynamicDetailPraiseListAdapter(DynamicDtaileRealNameActivity.this, mDatas,
                    R.layout.praise_avatar_layout);

            praiseImgs.setAdapter(mPraiseAdapter);
            praiseImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(DynamicDtaileRealNameActivity.this, PersonDetailActivity.class);
                    intent.putExtra("uuid", mDatas.get(position).getUserid());
                    intent.putExtra("idDoctor", "");
                    startActivity(intent);
                }
            });

        } else {
            DLog.d("praiseNoName", "praiselist null");
            praiseImgsLayout.setVisibility(View.GONE);
            praiseDivider.setVisibility(View.GONE);
        }
        // is_praise is an int, so the string is never empty; only the value 1 shows the praised
        // icon, any other value shows the plain one.
        String isPriseing = mcontentResponse.is_praise + "";
        if (!TextUtils.isEmpty(isPriseing)) {
            if ("1".equals(isPriseing)) {
                iv_praise.setBackgroundResource(R.drawable.icon_priseed);
            } else {
                iv_praise.setBackgroundResource(R.drawable.icon_doctor_praise);
            }
        }

        // The author sees the delete button and no add-friend button; anyone else sees the
        // reverse.
        if (uuid.equals(mcontentResponse.userid)) {
            add_frends.setVisibility(View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            add_frends.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
        }
        // A guest, whose uuid is "0", never gets the delete button, even if the author id were
        // "0".
        if ("0".equals(uuid)) {
            iv_delete.setVisibility(View.GONE);
        }
        // Decides add_frends a second time from the stored user id rather than uuid, and this
        // result is the one that remains on screen.
        if (mcontentResponse.userid.equals(DPApplication.getInstance().preferences.getUserId())) {
            add_frends.setVisibility(View.GONE);
        } else {
            add_frends.setVisibility(View.VISIBLE);
        }
        // 头像
        instance.displayImage(mcontentResponse.userphoto, iv_usrer_pic, options);
        // 姓名
        tv_username.setText(mcontentResponse.nickname);
        // 时间
        tv_user_time.setText(mcontentResponse.createtime);
        // 科室
        keshi.setText(mcontentResponse.subject);
        // 医生职位
        if (mcontentResponse.user != null) {
            job.setText(mcontentResponse.user.job);
        }
        // 动态内容
        String contentoo = TextUtils.isEmpty(mcontentResponse.content) ? "分享" : mcontentResponse.content;
        expand_text_view.setTextContent(contentoo, mCollapsedStatus, 1);
        // 点赞人数
        tv_praise_num.setText(mcontentResponse.praisenum + "");
        // 评论人数
        tv_discuss_num.setText(mcontentResponse.commentnum + "");
        // 判断是否是分享链接动态
        if (mcontentResponse.share != null && mcontentResponse.share.share_link != null) {
            ll_share.setVisibility(View.VISIBLE);
            gv_pic.setVisibility(View.GONE);
            if (mcontentResponse.share != null) {
                setShareContent();
            }
        } else {
            ll_share.setVisibility(View.GONE);
            gv_pic.setVisibility(View.VISIBLE);
        }
        // 设置图片列表
        if (mcontentResponse.minimgs != null) {
            ArrayList<String> piclist = mcontentResponse.minimgs;
            // An empty thumbnail list sets no adapter but still falls through to the three-column
            // branch below.
            if (piclist.size() > 0) {
                gv_pic.setAdapter(new DoctorPicsAdapter(context, piclist, mcontentResponse.minimgs));
            }

            if (piclist.size() == 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DynamicDtaileNoNameActivity.Dp2Px(context, 130), ViewGroup.LayoutParams.WRAP_CONTENT));
                params.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 10);
                params.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 16);
                params.topMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 5);
                params.bottomMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 10);
                gv_pic.setLayoutParams(params);
                gv_pic.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(context, 130));
                gv_pic.setNumColumns(1);
            } else if (piclist.size() == 4 || piclist.size() == 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DynamicDtaileNoNameActivity.Dp2Px(context, 250), ViewGroup.LayoutParams.WRAP_CONTENT));
                params.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 10);
                params.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 16);
                params.topMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 5);
                params.bottomMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 10);
                gv_pic.setLayoutParams(params);
                gv_pic.setColumnWidth(DynamicDtaileNoNameActivity.Dp2Px(context, 100));
                gv_pic.setNumColumns(2);
            } else {
                // Three-column case: the grid is as wide as the screen minus 80dp of margins.
                int screenWidth = AppUtil.getScreenWidth(context);
                int imgWidth = DensityUtil.dip2px(context, (float) 80);
                int simpleImageWidth = screenWidth - imgWidth;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(simpleImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                params.leftMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 10);
                params.rightMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 16);
                params.topMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 5);
                params.bottomMargin = DynamicDtaileNoNameActivity.Dp2Px(context, 10);
                gv_pic.setLayoutParams(params);
                // Column width is screen pixels minus 170, split three ways; a 1080 px wide screen
                // gives (1080 - 170) / 3 = 303 px per column.
                int columnWidth = (screenWidth - 170) / 3;
                gv_pic.setColumnWidth(columnWidth);
                gv_pic.setNumColumns(3);
            }
        }
    }

    /**
     * Fills the share card with the shared link's image and title; it is only reached when share
     * is non-null.
     */
    private void setShareContent() {
        NotRealNameDetailsResponse.NotRealName data = realNameResponse.data.list;
        Share share = data.share;
        // 图片
        instance.displayImage(share.getShare_img(), iv_share_poto);
        // 标题
        tv_share_title.setText(share.getShare_title());
    }

    //设置赞过评论完成 更新界面的TextView
    private void newPariseTV(ArrayList<PraiseList> pariseList, int item) {
        // Builds a 12sp TextView showing one praiser's nickname, with the praiser's user id stored
        // as its tag. Tapping it checks the network, logs the "yqListPraiseName" event to both
        // analytics services, reads the id back from the tag and opens PersonDetailActivity for
        // that user.
        TextView tvName = new TextView(context);
        tvName.setTextSize(12);
        tvName.setTag(pariseList.get(item).userid);
        tvName.setTextColor(context.getResources().getColor(R.color.app_base_text_color));
        tvName.setText(pariseList.get(item).nickname);
        tvName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean networkConnected = NetworkUtil.isNetWorkConnected(context);
                if (!networkConnected) {
                    T.showShort(context, getString(R.string.no_network));
                    return;
                }
                MobclickAgent.onEvent(context, "yqListPraiseName");//点击赞过的人名埋点
                MobileAgent.onEvent2(context, "yqListPraiseName");
                String uuid = (String) v.getTag();

                Intent intent = new Intent(context, PersonDetailActivity.class);
                intent.putExtra("uuid", uuid);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Routes the header, send and share buttons to one MyOnclick instance and sets up the picture
     * grid, the comment list taps, paging on scroll, the length warning and the input box tap. The
     * list and scroll callbacks read realNameResponse and mCommlistAdapter when they fire, so they
     * depend on data having loaded by then.
     */
    private void setLisener() {
        MyOnclick l = new MyOnclick();
        ll_discuss.setOnClickListener(l);
        ll_doctor_share.setOnClickListener(l);
        iv_back.setOnClickListener(l);
        ll_praise.setOnClickListener(l);
        tv_username.setOnClickListener(l);
        btn_send.setOnClickListener(l);
        iv_delete.setOnClickListener(l);
        add_frends.setOnClickListener(l);
        ll_share.setOnClickListener(l);
        iv_usrer_pic.setOnClickListener(l);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Takes the picture list from the grid's own adapter and passes it, with the
                // tapped position as a string, to SeePicActivty so the viewer opens on that
                // picture.
                DoctorPicsAdapter dia = (DoctorPicsAdapter) parent.getAdapter();
                ArrayList<String> pics = dia.getPics();
                if (pics != null && pics.size() > 0) {
                    Intent intent = new Intent(context, SeePicActivty.class);
                    intent.putExtra("imgs", pics);
                    intent.putExtra("curentItem", position
                            + "");
                    startActivity(intent);
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 第0项是头部
                if (position == 0) {
                    return;
                }
                position = position - 1;
                User user = realNameResponse.data.list.commlist.get(position).user;
                String userid = user.userid;

                // Tapping one's own comment offers deletion instead of a reply.
                if (userid.equals(uuid)) {
                    showDeleteDalog(position);
                    return;
                }
                et_sendmmot.setHint("回复 " + user.nickname);
                InputMethodManager imm = (InputMethodManager) et_sendmmot.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_sendmmot, 0);
                // Stores the reply target for the send button: its index in commlist and the
                // comment's id, which showpup sends as the parent comment.
                sendposition = position;
                sendId = realNameResponse.data.list.commlist.get(position).id;
            }

            // Confirms before deleting the comment at a commlist index. The shared onlyOne flag
            // blocks a second dialog or a send while this one is open, and both buttons and the
            // dismiss listener set it back to true, so leaving the dialog by back press or outside
            // tap also releases it.
            private void showDeleteDalog(final int position) {
                if (onlyOne) {
                    onlyOne = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder
                            (context, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("是否删除这条评论?");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onlyOne = true;
                            dialog.dismiss();
                            deletDynamic(position);

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onlyOne = true;
                            dialog.dismiss();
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
        });

        // Loads the next comment page when scrolling stops with the footer as the last visible
        // row.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list holds the header, the adapter rows and the footer, so the footer's
                // position is getCount() + 1; with 20 comments it is 21, and lastItem equals 21
                // only when the footer is showing.
                if (lastItem == mCommlistAdapter.getCount() + 1
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isloading) {
                    // Cleared before the request so further idle scroll events cannot start a
                    // second load of the same page.
                    isloading = false;
                    boolean networkConnected = NetworkUtil.isNetWorkConnected(
                            context);
                    if (!networkConnected) {
                        // Without a network, paging is re-enabled so a later scroll can retry.
                        isloading = true;
                        T.showShort(context, "网络异常，请检查网络连接");
                        return;
                    }
                    footview.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.VISIBLE);
                    more.setText("正在加载中");
                    // The page counter moves forward before the request, so the callbacks see the
                    // page being fetched. An empty result or a failure steps it back, so the
                    // counter always names the last page that actually returned data.
                    page++;
                    // 加载更多评论
                    String sign = MD5Util.MD5(dynamicid + DPApplication.md5Key);
                    DoctorAPI.getMoreConment(page + "", dynamicid, dynamicid, sign, new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            page--;
                            isloading = true;
                            footview.setVisibility(View.INVISIBLE);
                            super.onFailure(t, errorNo, strMsg);
                            T.showShort(context, "连接网络超时");
                        }

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            isloading = true;
                            Gson gson = new Gson();
                            MoreMessage allRealName = gson.fromJson(t.toString
                                    (), MoreMessage.class);
                            // A null parse result leaves page advanced and the footer spinner
                            // showing.
                            if (allRealName == null) {
                                return;
                            }
                            // A non-empty page is appended through the adapter; an empty page
                            // steps back the counter, turns paging off and shows "没有数据啦" in the
                            // footer.
                            if (allRealName.list != null && allRealName.list.size() > 0) {
                                mCommlistAdapter.addData(allRealName.list);
                            } else {
                                page--;
                                isloading = false;
                                pb.setVisibility(View.GONE);
                                more.setText("没有数据啦");
                            }
                        }


                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position of the last visible list row; onScrollStateChanged compares it with the
                // footer's position.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        et_sendmmot.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only warns once the trimmed text goes past 200 characters; the text itself is
                // not cut and sending is not blocked.
                if (et_sendmmot.getText().toString().trim().length() > 200) {
                    T.showShort(context, "最多可输入200个字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the input box sends guests to login; for others it resets the target so the next
        // comment goes to the item itself, not to a reply.
        et_sendmmot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DPApplication.isGuest) {
                    DoctorAPI.startLogIn(context);
                    return;
                }
                et_sendmmot.setHint("请输入您的评论");
                sendposition = -1;
                sendId = "0";
            }
        });
    }

    /**
     * Deletes the comment at a commlist index. The request carries the comment id, its author's
     * id, the string author id + comment id, and the MD5 of that string followed by md5Key. On
     * code "0" the comment is removed from the local list, commentnum drops by one and the page is
     * redrawn; any other code or an empty code shows "删除失败", and a JSON error is only logged.
     */
    private void deletDynamic(int position) {
        CommList comment = realNameResponse.data.list.commlist.get(position);
        String deleteForConment = comment.user.userid + comment.id;
        String commstr = MD5Util.MD5(deleteForConment + DPApplication.md5Key);
        DoctorAPI.getDeleteConment(comment.id, comment.user.userid, deleteForConment, commstr,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        if (pr != null) {
                            pr.showProgersssDialog();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (pr != null && pr.isShowing()) {
                            pr.closeProgersssDialog();
                        }

                        T.showShort(context, "删除失败");
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        if (pr != null && pr.isShowing()) {
                            pr.closeProgersssDialog();
                        }
                        try {
                            JSONObject object = new JSONObject(t.toString());
                            String code = object.getString("code");
                            if (TextUtils.isEmpty(code)) {
                                T.showShort(context, "删除失败");
                                return;
                            }
                            if ("0".equals(code)) {
                                T.showShort(context, "删除成功");
                                // The footer is hidden after a deletion; setPageData then shows it
                                // again only if 20 or more comments remain.
                                footview.setVisibility(View.INVISIBLE);
                                realNameResponse.data.list.commlist.remove(position);
                                realNameResponse.data.list.commentnum = realNameResponse.data.list.commentnum - 1;
                                setPageData();
                            } else {
                                T.showShort(context, "删除失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //发送评论
    private boolean onlyOne = true;

    /**
     * Sends a comment, or a reply when position is a commlist index and CommentPostID is that
     * comment's id; position -1 with id "0" targets the item itself. The sign is viewer id +
     * target user id + item id, and realdy is its MD5 with md5Key appended. On code "0" a CommList
     * is built locally from the viewer's stored profile and appended, commentnum rises by one and
     * isToBot makes setPageData scroll toward it. A second call while a send is pending returns at
     * once.
     */
    private void showpup(int position, final String CommentPostID, final String text) {
        if (onlyOne) {
            onlyOne = false;
        } else {
            return;
        }

        String touserid, sign;
        final int positon = position;
        // For a reply the target user is the author of the chosen comment; otherwise it is the
        // item's author.
        if (position != -1) {
            ArrayList<CommList> commentList = realNameResponse.data.list.commlist;
            sign = uuid + commentList.get(position).user.userid + realNameResponse.data.list.id;
            touserid = commentList.get(position).user.userid;
        } else {
            touserid = realNameResponse.data.list.userid;
            sign = uuid + touserid + realNameResponse.data.list.id;
        }
        String realdy = MD5Util.MD5(sign + DPApplication.md5Key);
        DoctorAPI.getRealNameConment(type, CommentPostID, text, realNameResponse.data.list.id, uuid, touserid, sign, realdy, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e(TAG, "评论失败" + strMsg);
                T.showShort(context, "评论失败");
                if (pr != null && pr.isShowing()) {
                    pr.closeProgersssDialog();
                }
                onlyOne = true;
            }

            @Override
            public void onStart() {
                if (pr != null) {
                    pr.showProgersssDialog();
                }
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                onlyOne = true;
                if (pr != null && pr.isShowing()) {
                    pr.closeProgersssDialog();
                }
                try {
                    JSONObject object = new JSONObject(t + "");
                    String code = object.getString("code");
                    String msg = object.getString("msg");
                    // Code -1 shows the server's own message; a non-numeric code throws
                    // NumberFormatException, which the catch turns into "评论失败".
                    if (Integer.parseInt(code) == -1) {
                        T.showShort(context, msg);
                        return;
                    }
                    // The new comment's id comes from data.id of the reply and is stored on the
                    // local copy, so it can later be deleted without reloading.
                    JSONObject dataJson = object.getJSONObject("data");
                    String newCommentId = dataJson.getString("id");
                    if (TextUtils.isEmpty(code)) {
                        T.showShort(context, "评论失败");
                        return;
                    }
                    if ("0".equals(code)) {
                        T.showShort(context, "评论成功");
                        et_sendmmot.setText("");

                        // 得到评论列表
                        ArrayList<CommList> arrayList = realNameResponse.data.list.commlist;
                        // 实例对象
                        CommList commList = new CommList();
                        User user = new User();
                        Touser touser = new Touser();
                        // A reply fills touser from the comment being answered; a top-level
                        // comment keeps an empty Touser object.
                        if (!CommentPostID.equals("0")) {
                            CommList commentList = arrayList.get(positon);
                            user.userid = uuid;
                            user.nickname = DPApplication.getInstance().preferences.getUserName();
                            user.job = DPApplication.getLoginInfo().getData().getJob();
                            user.department = DPApplication.getLoginInfo().getData().getSubjectName();
                            user.photo = DPApplication.getInstance().preferences.getUserHead();
                            touser.userid = commentList.user.userid;
                            touser.nickname = commentList.user.nickname;
                            touser.photo = commentList.user.photo;
                        } else {
                            user.userid = uuid;
                            user.nickname = DPApplication.getInstance().preferences.getUserName();
                            user.job = DPApplication.getLoginInfo().getData().getJob();
                            user.department = DPApplication.getLoginInfo().getData().getSubjectName();
                            user.photo = DPApplication.getInstance().preferences.getUserHead();
                        }
                        // 赋值

                        commList.id = newCommentId;
                        commList.content = text;
                        commList.user = user;
                        commList.touser = touser;

                        if (CommentPostID.equals("0")) {
                            arrayList.add(commList);
                        } else {
                            arrayList.add(commList);
                        }
                        // The local count is kept in step with the appended comment, so the
                        // comment counter shows one more without a reload.
                        realNameResponse.data.list.commentnum = realNameResponse.data.list.commentnum + 1;
                        isToBot = true;
                        setPageData();
                    } else {
                        T.showShort(context, "评论失败");
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    T.showShort(context, "评论失败");
                }
            }
        });
    }

    /**
     * One click handler for the header, bottom bar and share views, chosen by view id. Most
     * branches check the network first, and several check realNameResponse for null, although it
     * starts as an empty instance rather than null.
     */
    class MyOnclick implements View.OnClickListener {
        private long currentTimeMillis = 0;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_addfrends://加朋友
                    boolean networkConnected = NetworkUtil.isNetWorkConnected(context);
                    if (!networkConnected) {
                        T.showShort(context, getString(R.string.no_network));
                        return;
                    }
                    MobclickAgent.onEvent(context, "yqaddfriends");//动态列表点击加朋友埋点
                    MobileAgent.onEvent2(context,"yqaddfriends");
                    if (realNameResponse == null)
                        return;
                    String did = realNameResponse.data.list.userid;
                    Intent it = new Intent(context, AddCardHoldVerifyActiviy.class);
                    // The friend request target is the item author's id with "did_" in front, for
                    // example "did_123" for author 123.
                    it.putExtra("toAddUsername", "did_" + did);
                    context.startActivity(it);

                    break;
                case R.id.iv_back:// 返回
                    context.finish();
                    break;
                case R.id.iv_delete:
                    networkConnected = NetworkUtil
                            .isNetWorkConnected(context);
                    if (!networkConnected) {
                        T.showShort(context, getString(R.string.no_network));
                        return;
                    }
                    if (realNameResponse == null)
                        return;
                    // 删除
                    showDialog();
                    break;
                case R.id.iv_usrer_pic://动态列表医生头像
                    networkConnected = NetworkUtil
                            .isNetWorkConnected(context);
                    if (!networkConnected) {
                        T.showShort(context, getString(R.string.no_network));
                        return;
                    }
                    MobclickAgent.onEvent(context, "yqListAuthFace");//动态列表点击头像埋点
                    MobileAgent.onEvent2(context,"yqListAuthFace");
                    if (realNameResponse == null)
                        return;
                    Intent intent2 = new Intent(context,
                            PersonDetailActivity.class);

                    intent2.putExtra("uuid",
                            realNameResponse.data.list.userid);
                    context.startActivity(intent2);

                    break;
                case R.id.tv_username:// 医生姓名
                    networkConnected = NetworkUtil
                            .isNetWorkConnected(context);
                    if (!networkConnected) {
                        T.showShort(context, getString(R.string.no_network));
                        return;
                    }
                    MobclickAgent.onEvent(context, "yqListAuthName");//动态列表点击名字埋点
                    MobileAgent.onEvent2(context,"yqListAuthName");
                    if (realNameResponse == null)
                        return;
                    Intent intent = new Intent(context,
                            PersonDetailActivity.class);

                    intent.putExtra("uuid",
                            realNameResponse.data.list.userid);
                    context.startActivity(intent);
                    break;
                case R.id.ll_discuss:// 评论

                    MobclickAgent.onEvent(context, "yqListComment");//动态列表点击评论埋点
                    MobileAgent.onEvent2(context,"yqListComment");
                    networkConnected = NetworkUtil.isNetWorkConnected(context);
                    if (!networkConnected) {
                        T.showShort(context, getString(R.string.no_network));
                        return;
                    }
                    if (realNameResponse == null)
                        return;
                    // 评论
                    if (DPApplication.isGuest) {
                        DoctorAPI.startLogIn(context);
                        return;
                    }

                    et_sendmmot.setHint("请输入您的评论");
                    et_sendmmot.setText("");
                    InputMethodManager imm2 = (InputMethodManager) et_sendmmot.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.showSoftInput(et_sendmmot, 0);
                    // Resets the target so the comment goes to the item, not to an earlier reply
                    // target.
                    sendposition = -1;
                    sendId = "0";
                    break;
                case R.id.btn_send://发送
                    networkConnected = NetworkUtil
                            .isNetWorkConnected(context);
                    if (!networkConnected) {
                        T.showShort(context, getString(R.string.no_network));
                        return;
                    }
                    if (realNameResponse == null)
                        return;
                    // Trimmed text is what is sent, so input of only spaces counts as empty.
                    String text = et_sendmmot.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        T.showShort(context, "内容不能为空");
                        return;
                    }
                    showpup(sendposition, sendId, text);
                    break;
                case R.id.ll_doctor_share:// 分享
                    MobclickAgent.onEvent(context, "yqListShare");//动态列表点击分享埋点
                    MobileAgent.onEvent2(context,"yqListShare");

                    networkConnected = NetworkUtil
                            .isNetWorkConnected(context);
                    if (!networkConnected) {
                        T.showShort(context, getString(R.string.no_network));
                        return;
                    }

                    // Shares the item's text and url with the fixed title, using the first
                    // thumbnail or Contents.defaultImgUrl as the picture.
                    new CCBshare(context, realNameResponse.data.list.content, "分享自“肝友汇", realNameResponse.data.list.url, getPicUrl());

                    break;
                case R.id.ll_praise:// 赞
                    MobclickAgent.onEvent(context, "yqListPraise");//动态列表点击赞埋点
                    MobileAgent.onEvent2(context,"yqListPraise");
                    if (realNameResponse == null)
                        return;
                    final NotRealNameDetailsResponse.NotRealName detaileData = realNameResponse.data.list;
                    int isPariseType = detaileData.is_praise;
                    // A missing praise list becomes an empty one so the toggle below can add to
                    // it.
                    if (detaileData.praiselist == null) {
                        detaileData.praiselist = new ArrayList<>();
                    }
                    // Copies the list and count before the local change, so a failed request can
                    // put back exactly what was shown.
                    final ArrayList<PraiseList> oldPraiselist = new ArrayList<>(detaileData.praiselist);
                    final int oldPraisenum = detaileData.praisenum;
                    // Praise is toggled locally and the page redrawn before the request is sent.
                    // A failed request puts the old state back.
                    if (isPariseType == 1) {//取消点赞
                        T.showShort(context, "取消点赞");
                        detaileData.is_praise = 0;
                        detaileData.praisenum--;
                        List<PraiseList> praiselist = detaileData.praiselist;
                        // Removes the viewer's own entries from the praise list, matched by uuid.
                        for (int i = 0; i < praiselist.size(); i++) {
                            PraiseList dataItem = praiselist.get(i);
                            if (dataItem.userid.equals(uuid)) {
                                praiselist.remove(i);
                            }
                        }

                    } else {
                        detaileData.praisenum++;
                        detaileData.is_praise = 1;
                        T.showShort(context, "点赞成功");
                        List<PraiseList> praiselist = detaileData.praiselist;
                        // The viewer is put first in the list, so the new avatar shows in the
                        // first grid slot.
                        PraiseList temp = new PraiseList();
                        temp.userid = uuid;
                        temp.nickname = DPApplication.getInstance().preferences.getUserName();
                        temp.setPhoto(DPApplication.getInstance().preferences.getUserHead());
                        praiselist.add(0, temp);
                    }
                    setPageData();
                    // The praise request is signed with viewer id + author id + "0" + item id, and
                    // mysigrty is the MD5 of that with md5Key appended.
                    String mySign = uuid + detaileData.userid + "0" + dynamicid;
                    DLog.d("dynamicid", "dynamicid = " + dynamicid);
                    String mysigrty = MD5Util.MD5(mySign + DPApplication.md5Key);
                    DoctorAPI.praiseAPI("0", uuid, detaileData.userid, type, mysigrty, mySign, dynamicid, new AjaxCallBack<Object>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Rollback restores the praised flag, the count and the saved copy of
                            // the list, then redraws.
                            detaileData.is_praise = isPariseType;
                            detaileData.praisenum = oldPraisenum;
                            detaileData.praiselist = oldPraiselist;
                            setPageData();
                            T.showShort(context, "操作失败");
                        }

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                        }
                    });

                    break;
                case R.id.ll_share:// 分享的动态
                    networkConnected = NetworkUtil
                            .isNetWorkConnected(context);
                    if (!networkConnected) {
                        T.showShort(context, "网络异常，请检查网络连接");
                        return;
                    }
                    // Opens the shared link in WebDetailAc, passing its url, title and image along
                    // with an empty posts_id.
                    NotRealNameDetailsResponse.NotRealName plBean = realNameResponse.data.list;
                    if (plBean != null) {
                        if (plBean.share != null && plBean.share.share_link != null) {
                            Intent i = new Intent(context, WebDetailAc.class);
                            i.putExtra("url", plBean.share.share_link);
                            i.putExtra("title", plBean.share.share_title);
                            i.putExtra("imageUrl", plBean.share.share_img);
                            i.putExtra("posts_id", "");
                            context.startActivity(i);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Confirm dialog for deleting the whole item, guarded by onlyOne in the same way as the
     * comment delete dialog.
     */
    private void showDialog() {
        if (onlyOne) {
            onlyOne = false;
        } else {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder
                (context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("是否删除这条动态?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onlyOne = true;
                dialog.dismiss();
                getDeleteIPI();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onlyOne = true;
                dialog.dismiss();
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

    /**
     * Deletes the whole item for the logged-in user. It sends the stored user id, the string user
     * id + item id, the MD5 of that string with md5Key appended, and the item id. On code "0" the
     * id is recorded in the list screen's static collection chosen by falg, and this screen
     * closes.
     */
    private void getDeleteIPI() {
        NotRealNameDetailsResponse.NotRealName detaileData = realNameResponse.data.list;
        final String deleteForConment = DPApplication.getInstance().preferences.getUserId();
        String commstr = MD5Util.MD5(deleteForConment + detaileData.id + DPApplication.md5Key);
        DoctorAPI.dynamicDelete(deleteForConment, deleteForConment + detaileData.id, commstr, detaileData.id, new AjaxCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        if (pr != null) {
                            pr.showProgersssDialog();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (pr != null && pr.isShowing()) {
                            pr.closeProgersssDialog();
                        }
                        T.showShort(context, "删除失败");
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        if (pr != null && pr.isShowing()) {
                            pr.closeProgersssDialog();
                        }
                        try {
                            JSONObject object = new JSONObject(t.toString());
                            String code = object.getString("code");
                            if (TextUtils.isEmpty(code)) {
                                T.showShort(context, "删除失败");
                                return;
                            }
                            if ("0".equals(code)) {
                                // 用于删除list数据
                                if ("1".equals(falg)) {
                                    // These static collections are filled here and read by the
                                    // list screens, which is how they learn which ids to drop.
                                    MyDynamicActivity.ls.add(detaileData.id);
                                } else {
                                    DoctorRealNameFragment.messageId.add(detaileData.id);
                                }

                                T.showShort(context, "删除成功");
                                context.finish();
                            } else {
                                T.showShort(context, "删除失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picture for the share dialog: the first thumbnail when any exist, otherwise
     * Contents.defaultImgUrl.
     */
    private String getPicUrl() {
        String url = "";
        ArrayList<String> minimgs = realNameResponse.data.list.minimgs;
        if (minimgs != null && minimgs.size() > 0) {
            url = minimgs.get(0);
        } else {
            url = Contents.defaultImgUrl;
        }
        return url;
    }

    /**
     * A result code of 200 rereads the stored user id, so later ownership checks and signed
     * requests use the new value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            uuid = DPApplication.getInstance().preferences.getUserId();
        }
    }


    /**
     * Set only after a successful comment post and cleared by the next setPageData.
     */
    private boolean isToBot = false;

    /**
     * Closes a still-open progress dialog before the window goes away, and removes this activity
     * from ActivityCollector.
     */
    @Override
    protected void onDestroy() {
        if (pr != null && pr.isShowing()) {
            pr.closeProgersssDialog();
        }
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Shows msgInfo with a button that opens PersonInfoActivity with the "doctorInfo" extra; it
     * follows the same onlyOne guard as the other dialogs.
     */
    public void showDailog() {
        if (onlyOne) {
            onlyOne = false;
        } else {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder
                (context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(msgInfo);
        builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onlyOne = true;
                dialog.dismiss();

                Intent intent2 = new Intent(context,
                        PersonInfoActivity.class);
                intent2.putExtra("doctorInfo", "doctorInfo");
                context.startActivity(intent2);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onlyOne = true;
                dialog.dismiss();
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

    /**
     * 监听Touch事件
     * 点击底部输入区域以外时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, hides the keyboard when an EditText has focus and the touch lands
        // outside the bottom input bar; the event is then passed on normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other events go to the window first and fall back to onTouchEvent only if nothing under
        // it consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 是否隐藏软键盘
     *
     * @param v     view
     * @param event 事件
     * @return 焦点在输入框且点击位置在底部输入区域以外时返回true
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Builds the bottom bar's rectangle in window coordinates and returns true when the touch
        // lies outside it; when the focused view is not an EditText it returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            rl_bottom.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + rl_bottom.getHeight();
            int right = left + rl_bottom.getWidth();
            // With the bar at left 0, top 1700, width 1080 and height 120, a touch at y 900 falls
            // outside 1700 to 1820, so the keyboard is hidden; a touch at y 1750 keeps it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Reports this screen as resumed to both analytics services under the name
     * "DynamicDtaileRealNameActivity"; onPause reports the matching pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this,"DynamicDtaileRealNameActivity");
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("DynamicDtaileRealNameActivity");
        super.onPause();
    }
}
