/*
 * Builds the home screen: a banner carousel, shortcut buttons, a short patient list and a tabbed
 * news pager, all inside a pager whose header scrolls away above the tabs. onCreate reads the
 * launch arguments, seeds the tab list and fires the banner, patient and activity-popup requests
 * when a network is present. onCreateView then builds the views those requests fill. Each onResume
 * re-fetches the banners, refreshes the first news page, rebuilds the popup menu and re-queries
 * the service state. Results arrive on FinalHttp callbacks that write into the header views;
 * banners go through a WeakHandler message before the carousel starts.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.LiveAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.LiveDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.OldLiveAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileRealNameActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.GuideActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.InfoDetailActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.MyPatAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.document.PhysicLiteratureActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.PhoneDocDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PatBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.PrivateDocDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddNewCardHolderActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddNewPatientActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.InviteNewFriendMainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.PatientMangeAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.HuodongBean;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.ChannelActivity;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.MyIdCardActivity;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.ServiceManageActivity;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.ActionItem;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.TitlePopup;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.InnerScrollerContainer;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.MagicHeaderUtils;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.MagicHeaderViewPager;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.OuterPagerAdapter;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.OuterScroller;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.tabs.com.astuetz.PagerSlidingTabStrip;
import net.taldatec.wet.liverdoctor_d.response.GetServiceResponse;
import net.taldatec.wet.liverdoctor_d.response.HomeBannerResponse;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.DensityUtil;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.utils.WeakHandler;
import net.taldatec.wet.liverdoctor_d.view.MyGallery;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.taldatec.wet.liverdoctor_d.widget.HuodongDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.utils.TongJiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and for the popup menu, so both onClick and
 * onItemClick dispatch on what was tapped: a view id in one case, a menu item's title in the
 * other.
 */
public class NewHomeFragment extends Fragment implements TitlePopup.OnItemOnClickListener, View.OnClickListener {

    /**
     * Menu titles double as switch keys in onItemClick, so the text added to the popup must match
     * these constants exactly.
     */
    private static final java.lang.String ADD_PATIENT = "添加患者";
    private static final String ADD_FRIEND = "添加好友";
    private static final String INVITE_FRIEND = "邀请好友";
    private static final java.lang.String ID_CARD = "我的名片";
    private static final String LOG_TAG = "NewHomeFragment";
    private SharedPreferences sp;
    private TitlePopup menuPopup;
    private MagicHeaderViewPager mMagicHeaderViewPager;
    private ViewPagerAdapter newsListPagerAdapter;
    private MyGallery gallery;
    private SharedPreferences refreshSP;
    /**
     * Each entry holds an "id" (Integer) and a "title"; the list index is the tab position, and
     * the adapter and page listener both read it by position.
     */
    private List<Map<String, Object>> tabTitles = new ArrayList<>();
    private ArrayList<Integer> ids = new ArrayList<>();
    private TextView btn_huanz;
    private TextView btn_wenxian;
    private TextView btn_zhinan;
    private TextView btn_fuwu;
    /**
     * Starts at 999 and is not changed in the code shown.
     */
    private int firstServeID = 999;
    private TextView btn_jiancha;
    private TextView btn_question;
    /**
     * Filled only by requestBannerImgs; the banner click handler indexes it by the carousel
     * position.
     */
    private List<HomeBannerResponse.HomeBanner> bannerImgs = new ArrayList<>();
    private LinearLayout bannerIndicator;
    private TextView bannerTitle;
    /**
     * Four default background drawables, passed to the gallery together with the banner list.
     */
    private int[] imageId = new int[]{
            R.drawable.img_default_bg,
            R.drawable.img_default_bg,
            R.drawable.img_default_bg,
            R.drawable.img_default_bg};

    /**
     * Saved from the pager in onPause.
     */
    private int currentInnerScrollerIndex = 0;
    /**
     * Filled by the adapter's getItem in creation order, so index i matches tab i only while pages
     * are created in position order.
     */
    private List<Fragment> newsFragments = new ArrayList<>();

    /**
     * Message 1 is sent by requestBannerImgs once bannerImgs holds fresh data; the carousel is
     * started and its click listener reset on every such message.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Hands the gallery the banner list, the fallback images, the dot container,
                    // the title view and the focused and unfocused dot drawables.
                    gallery.start(bannerImgs, imageId, 3000, bannerIndicator, bannerTitle,
                            R.drawable.point_focus, R.drawable.point_default);
                    gallery.setMyOnItemClickListener(new MyGallery.MyOnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Every banner tap is recorded through three analytics paths plus the
                            // setTongji server event before the target page is chosen.
                            TongJiUtils.onEvent(getActivity(), "SD_02_Banner", 1);
                            setTongji("轮播图", "SD_02_Banner", "", "SD_02_Banner_click_Number");
                            MobclickAgent.onEvent(getActivity(), "pic" + position);
                            MobileAgent.onEvent2(getActivity(), "pic" + position);
                            // Type "1" opens the info detail page and passes the full image
                            // address (a fixed prefix plus the relative imgurl) with the banner
                            // id.
                            if (bannerImgs.get(position).type.equals("1")) {
                                Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
                                intent.putExtra("title", bannerImgs.get(position).title);
                                intent.putExtra("url", bannerImgs.get(position).url);
                                intent.putExtra("imageurl", "https://www.app-server.example/gyh_ganbos" + bannerImgs.get(position).imgurl);
                                intent.putExtra("ids", bannerImgs.get(position).id);
                                startActivity(intent);
                            } else if (bannerImgs.get(position).type.equals("2")) {
                                Intent intent = new Intent(getActivity(), DynamicDtaileRealNameActivity.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("dynamicid", bannerImgs.get(position).id);
                                startActivity(intent);
                            } else if (bannerImgs.get(position).title.indexOf("HV_") != -1) {
                                startActivity(new Intent(getActivity(), OldLiveAc.class).putExtra("id", bannerImgs.get(position).url));
                            } else if (bannerImgs.get(position).title.indexOf("V_") != -1) {
                                startActivity(new Intent(getActivity(), LiveDetailAc.class).putExtra("id", bannerImgs.get(position).url));
                            } else {
                                Intent intent = new Intent(getActivity(), WebDetailAc.class);
                                intent.putExtra("url", bannerImgs.get(position).url);
                                startActivity(intent);
                            }
                            // Applies the platform fade animation to whichever page was started
                            // above.
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Set to true here and not changed in the code shown.
     */
    private boolean isFirstIn = true;
    /**
     * Launch type from the arguments; it only matters when isPush is true.
     */
    private int type;
    private boolean isPush;
    /**
     * Empty string for a guest, otherwise the PID; onResume fills it in if the user has since
     * logged in.
     */
    private String userid;
    /*
    *用户预存sp
   */
    private SharedPreferences userIDSp;
    private ViewPager servicesPager;
    private LinearLayout servicesIndicatorLayout;
    private ImageView servicesIndicator1;
    private ImageView servicesIndicator2;
    /**
     * Holds the last popup shown by getHuodong.
     */
    private HuodongDialog huodongDialog;
    private LinearLayout llUser;
    private LinearLayout llUserList;
    private LinearLayout llUserDesc;
    private TextView btn_yaodian;
    private TextView btn_voide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three preference files are private to the app. refreshSP is the only one read in the
        // code shown, holding per-tab refresh times keyed "refreshed" plus the tab id.
        sp = getActivity().getSharedPreferences("saveChannel", Context.MODE_PRIVATE);
        refreshSP = getActivity().getSharedPreferences("refreshTime", Context.MODE_PRIVATE);
        userIDSp = getActivity().getSharedPreferences("save_pre_user", Context.MODE_PRIVATE);
        // getArguments() must not be null here, or these calls throw. A missing "jpush" key reads
        // as false and a missing "type" as 0.
        isPush = getArguments().getBoolean("jpush");
        type = getArguments().getInt("type");
        if (isPush) {
            // For a push launch, type 3 goes to CommonUtils.getBackNum and any other type to
            // gotoQuestions, with the same flag and type.
            if (type == 3) {
                CommonUtils.getBackNum(getActivity());
            } else {
                CommonUtils.gotoQuestions(getActivity(), isPush, type);
            }
        }

        if (DPApplication.isGuest) {
            userid = "";
        } else {
            userid = DPApplication.getPID();
        }
        // Seeds one tab with id 57 before onCreateView, so the adapter already counts one page
        // when it is attached.
        Map<String, Object> map = new HashMap<>();
        map.put("id", 57);
        map.put("title", "肝胆外科");
        tabTitles.add(map);
        // The three requests are async and their callbacks write into header views. They run only
        // when connected; offline, a short toast is shown and nothing is requested.
        if (NetworkUtil.isNetWorkConnected(getActivity())) {
            requestBannerImgs();
            getPat();
            getHuodong();
        } else {
            Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain home_fragment_parent and tv_home_add, which initView
        // looks up.
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Pairs page start and end analytics with show and hide, because a hidden fragment gets no
        // onPause or onResume.
        super.onHiddenChanged(hidden);
        if (hidden) {
            MobileAgent.onPageEnd2("NewHomeFragment");
        } else {
            MobileAgent.onPageStart2("NewHomeFragment");
        }
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateView, so menuPopup and the pager already exist here.
        MobileAgent.onPageStart2("NewHomeFragment");
        super.onResume();
        // Banners are fetched again on every resume, so the carousel restarts with the latest
        // list.
        requestBannerImgs();
        // Only the first news page is refreshed on resume; other tabs wait for onPageSelected.
        if (newsFragments.size() > 0) {
            ((AnotherNewsListFragment) newsFragments.get(0)).startRefresh();
        }

        DLog.d("NewHomeFragment", "onResume");
        // Covers a user who was a guest when the fragment was created and has logged in since.
        if ("".equals(userid) && !DPApplication.isGuest) {
            userid = DPApplication.getPID();
        }
        // Clearing first keeps the menu at exactly these three items instead of adding three more
        // on each resume.
        menuPopup.cleanAction();
        menuPopup.addAction(new ActionItem(getActivity(), ADD_FRIEND));
        menuPopup.addAction(new ActionItem(getActivity(), INVITE_FRIEND));
        menuPopup.addAction(new ActionItem(getActivity(), ID_CARD));

        // Refreshes the service or guideline button, since its state can change while other pages
        // are open.
        getService();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobileAgent.onPageEnd2("NewHomeFragment");
        // Keeps the inner scroller index the pager reports when the fragment is paused.
        currentInnerScrollerIndex = mMagicHeaderViewPager.getCurrentInnerScrollerIndex();
        DLog.d("NewHomeFragment", "current Position = " + currentInnerScrollerIndex);
        isParseNow = false;
    }

    // 标记是否当前加载
    private boolean isParseNow = false;

    /**
     * Runs from onCreateView. It creates the header pager, wires tabs and adapter, adds the header
     * and builds the popup menu, in that order: initCustomHeaderView needs the pager to exist.
     */
    private void initView(View view) {
        if (view != null) {
            mMagicHeaderViewPager = new MagicHeaderViewPager(getActivity()) {
                @Override
                protected void initTabsArea(LinearLayout tabsArea) {
                    ViewGroup tabsView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.news_tab_layout, null);
                    // The height is MagicHeaderUtils.dp2px of 0, so the tabs view is added with
                    // zero height.
                    tabsArea.addView(tabsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MagicHeaderUtils.dp2px(getActivity(), 0)));
                    PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) tabsView.findViewById(R.id.tabs);
                    tabStrip.setTextColor(Color.parseColor("#333333"));
                    tabStrip.setTypeface(null, Typeface.NORMAL);
                    TextView channel = (TextView) tabsView.findViewById(R.id.add);
                    // The "add" view in the tab layout opens the channel screen with an animation
                    // flag and a slide-in-from-bottom transition.
                    channel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "Subscribe");
                            MobileAgent.onEvent2(getActivity(), "Subscribe");
                            startActivity(new Intent(getActivity(), ChannelActivity.class)
                                    .putExtra("isShouldShowAnim", true)
                            );
                            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.stable);
                        }
                    });
                    setTabsArea(tabsView);
                    setPagerSlidingTabStrip(tabStrip);
                }
            };
            FrameLayout parent = (FrameLayout) view.findViewById(R.id.home_fragment_parent);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The pager fills the whole parent frame.
            parent.addView(mMagicHeaderViewPager, layoutParams);
            // The adapter uses the child fragment manager, not the activity's fragment manager.
            // Its pages therefore belong to this fragment.
            newsListPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            mMagicHeaderViewPager.setPagerAdapter(newsListPagerAdapter);
            // Only page selection matters here; scroll callbacks are left empty.
            mMagicHeaderViewPager.setTabOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // If the tab has never been refreshed, the default is "now", so minus is 0 and
                    // no refresh starts.
                    long lastRefresh = refreshSP.getLong("refreshed" + tabTitles.get(position).get("id"), System.currentTimeMillis());
                    // Elapsed whole minutes by integer division. Example: 899000 ms gives 899 s,
                    // then 14 min, no refresh; 900000 ms gives 15 min and a refresh.
                    long minus = (System.currentTimeMillis() - lastRefresh) / 1000 / 60;
                    DLog.d("NewHomeFragment", "time = " + minus);
                    if (minus >= 15) {
                        DLog.d("NewHomeFragment", "start refresh " + tabTitles.get(position).get("id") + ", " + tabTitles.get(position).get("title"));
                        // Guards the index, because newsFragments only holds pages the adapter has
                        // created; the id is set again before refreshing.
                        if (newsFragments != null && newsFragments.size() > 0 && position >= 0 && position < newsFragments.size()) {
                            ((AnotherNewsListFragment) newsFragments.get(position)).setId((int) tabTitles.get(position).get("id"));
                            ((AnotherNewsListFragment) newsFragments.get(position)).startRefresh();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            initCustomHeaderView();
            // The popup sizes to its content; tv_home_add opens it through onClick.
            menuPopup = new TitlePopup(getActivity(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            menuPopup.setItemOnClickListener(this);
            view.findViewById(R.id.tv_home_add).setOnClickListener(this);
        }
    }

    /**
     * Inflates the scrolling header: banner, shortcut buttons, service pager with two indicators,
     * and the patient strip. It then adds it to the pager, so mMagicHeaderViewPager must already
     * be set.
     */
    private void initCustomHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_page_header_layout, null);
        gallery = (MyGallery) headerView.findViewById(R.id.banner_gallery);
        bannerTitle = (TextView) headerView.findViewById(R.id.banner_title);
        bannerIndicator = (LinearLayout) headerView.findViewById(R.id.ovalLayout);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 48 dp top margin leaves room above the header.
        lp1.setMargins(0, DensityUtil.dip2px(getContext(), 48), 0, 0);
        headerView.setLayoutParams(lp1);
        if (getActivity() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gallery.getLayoutParams();
            params.width = AppUtil.getScreenWidth(getActivity());
            // Banner height is three fifths of screen width. Example: 1080 px wide gives 648 px
            // high.
            params.height = params.width * 3 / 5;
            gallery.setLayoutParams(params);
        }
        servicesIndicatorLayout = (LinearLayout) headerView.findViewById(R.id.service_indicator_ll);
        servicesIndicator2 = (ImageView) headerView.findViewById(R.id.indicator_2);
        servicesIndicator1 = (ImageView) headerView.findViewById(R.id.indicator_1);

        servicesPager = (ViewPager) headerView.findViewById(R.id.my_services_viewpager);
        btn_huanz = (TextView) headerView.findViewById(R.id.btn_huanze);
        btn_question = (TextView) headerView.findViewById(R.id.btn_questtion);
        btn_wenxian = (TextView) headerView.findViewById(R.id.btn_wenxian);
        btn_fuwu = (TextView) headerView.findViewById(R.id.btn_fwgl);
        // Service management shows by default and the guideline button is hidden; getService can
        // swap them.
        btn_fuwu.setVisibility(View.VISIBLE);
        btn_zhinan = (TextView) headerView.findViewById(R.id.btn_zhinan);
        btn_zhinan.setVisibility(View.GONE);
        btn_voide = (TextView) headerView.findViewById(R.id.btn_voide);

        btn_huanz.setOnClickListener(this);
        btn_wenxian.setOnClickListener(this);
        btn_fuwu.setOnClickListener(this);
        btn_zhinan.setOnClickListener(this);
        btn_voide.setOnClickListener(this);
        btn_question.setOnClickListener(this);

        llUser = (LinearLayout) headerView.findViewById(R.id.ll_user);
        llUserList = (LinearLayout) headerView.findViewById(R.id.ll_user_list);
        llUserDesc = (LinearLayout) headerView.findViewById(R.id.ll_user_desc);
        // "More" opens the full patient list.
        headerView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyPatAc.class));
            }
        });

        servicesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 selects indicator_2 and page 1 selects indicator_1; other positions leave
                // the dots unchanged.
                switch (position) {
                    case 0:
                        servicesIndicator2.setImageResource(R.drawable.indicator_selected);
                        servicesIndicator1.setImageResource(R.drawable.indicator_normal);
                        break;
                    case 1:
                        servicesIndicator2.setImageResource(R.drawable.indicator_normal);
                        servicesIndicator1.setImageResource(R.drawable.indicator_selected);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mMagicHeaderViewPager.addHeaderView(headerView);

    }

    /**
     * Posts a signed request for the doctor's service state and swaps btn_fuwu and btn_zhinan to
     * match.
     */
    public void getService() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        JSONObject jsonObject_alcohol = new JSONObject();
        List<String> keys = new ArrayList<>();// 密钥参数
        List<String> values = new ArrayList<>();// 密钥参数
        keys.add("OPERATE_TYPE");
        values.add("60026");
        keys.add("TIMESTAMP");
        // Timestamp in seconds, not milliseconds.
        values.add(System.currentTimeMillis() / 1000 + "");
        keys.add("DOCTOR_ID");
        values.add(DPApplication.getInstance().preferences.getUserId());
        // Builds "KEY=value" strings from the three pairs before SIGN is appended, so the
        // signature never covers itself.
        String[] array = new String[keys.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = keys.get(i) + "=" + values.get(i);
        }
        String sign = Utils.getSign(array);
        keys.add("SIGN");
        values.add(sign);
        // Keys and values are parallel lists. One failed put stops the loop, and later fields,
        // including SIGN, are not added.
        for (int i = 0; i < keys.size(); i++) {
            try {
                jsonObject_alcohol.put(keys.get(i), values.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        Log.e("result", "==============" + jsonObject_alcohol.toString());
        // The whole JSON text becomes the request body through AjaxParams.puts.
        params.puts(jsonObject_alcohol.toString());

        fh.post("https://zfg.app-server.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                try {
                    Log.e("result", "--------------" + o);
                    JSONObject jsonObject = new JSONObject(o);
                    Gson gson = new Gson();
                    // Only the RESULTLIST object is mapped to GetServiceResponse; if it is
                    // missing, getJSONObject throws and the buttons stay as they were.
                    GetServiceResponse getServiceResponse = gson.fromJson
                            (jsonObject.getJSONObject("RESULTLIST").toString(), GetServiceResponse.class);
                    // isserve 1 shows service management, with the red icon when isnew is 1. Any
                    // other isserve value shows the clinical guideline button instead.
                    if (getServiceResponse.isserve == 1) {//有服务
                        btn_fuwu.setVisibility(View.VISIBLE);
                        btn_zhinan.setVisibility(View.GONE);
                        if (getServiceResponse.isnew == 1) {//有消息
                            btn_fuwu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_fwgl_red, 0, 0);
                        } else {
                            btn_fuwu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_fwgl, 0, 0);
                        }
                    } else {//无服务,显示临床指南
                        btn_fuwu.setVisibility(View.GONE);
                        btn_zhinan.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Fetches the banner list and the patient count. It updates the patient button icon and, when
     * banners come back, replaces bannerImgs and posts message 1 to start the carousel.
     */
    private void requestBannerImgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40072");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                DPApplication.Trace("轮播图数据" + o);
                try {
                    Gson gson = new Gson();
                    HomeBannerResponse response = gson.fromJson(o, HomeBannerResponse.class);
                    // Only code "0" is handled; other codes leave the views untouched.
                    if ("0".equals(response.code)) {
                        // 患者按钮是否需要变化
                        if (response.data.patientcount == 0) {
                            btn_huanz.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pp, 0, 0);
                        } else {
                            btn_huanz.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pp_has, 0, 0);
                        }
                        // An empty or missing list keeps the previous banners instead of clearing
                        // the carousel.
                        if (response.data.list != null && response.data.list.size() > 0) {
                            bannerImgs.clear();
                            bannerImgs.addAll(response.data.list);
                            Message msg = Message.obtain();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                DPApplication.Trace("轮播图数据" + strMsg);
            }
        });
    }

    //   获取我的患者
    void getPat() {
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("OPERATE_TYPE", "20018");
            jsonString.put("TYPE", "2");
            jsonString.put("BEGIN", "0");
            jsonString.put("SIZE", "4");
            jsonString.put("UID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(jsonString.toString());
        new FinalHttp().post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // JsonUtils.fromJson may return null; null is ignored, a failure shows
                // DESCRIPTION, and success builds the list.
                final BaseBean<PatBean> baseBean = JsonUtils.fromJson(s, new TypeToken<BaseBean<PatBean>>() {
                });
                if (baseBean != null && baseBean.isSuccess()) {
                    if (baseBean.RESULTLIST.RESULT.size() > 0) {
                        llUser.setVisibility(View.VISIBLE);
                        // The description row is shown only when exactly one patient comes back.
                        if (baseBean.RESULTLIST.RESULT.size() == 1) {
                            llUserDesc.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < baseBean.RESULTLIST.RESULT.size(); i++) {
                            final PatBean.PatList item = baseBean.RESULTLIST.RESULT.get(i);
                            final int index = i;
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_user, null);
                            // Weight 1.0 on every item splits the row width evenly among the
                            // returned patients.
                            view.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    1.0f));
                            CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
                            ImageView ivType = (ImageView) view.findViewById(R.id.iv_type);
                            ImageView ivUserType = (ImageView) view.findViewById(R.id.iv_type);
                            TextView name = (TextView) view.findViewById(R.id.tv_name);
                            TextView illnessName = (TextView) view.findViewById(R.id.tv_illness);
                            LoadImage.loadHead(getActivity(), baseBean.RESULTLIST.RESULT.get(i).XYWY_IMAGE, ivHead);
                            // TYPE "0" gets the phone badge and "1" the private badge; any other
                            // TYPE keeps the layout's default icon.
                            if ("0".equals(item.TYPE)) {
                                ivType.setImageResource(R.drawable.ic_phone_doc);
                            } else if ("1".equals(item.TYPE)) {
                                ivType.setImageResource(R.drawable.ic_private_doc);
                            }
                            name.setText(item.USERNAME);
                            illnessName.setText(item.BZNAME);
                            // The tap target follows the same TYPE rule and passes ID and STATUS
                            // of the item at the captured index. Other TYPE values do nothing on
                            // tap.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if ("0".equals(item.TYPE)) {
                                        startActivity(new Intent(getActivity(), PhoneDocDetailAc.class).putExtra("id",
                                                baseBean.RESULTLIST.RESULT.get(index).ID)
                                                .putExtra("status", baseBean.RESULTLIST.RESULT.get(index).STATUS));
                                    } else if ("1".equals(item.TYPE)) {
                                        startActivity(new Intent(getActivity(), PrivateDocDetailAc.class).putExtra("id",
                                                baseBean.RESULTLIST.RESULT.get(index).ID)
                                                .putExtra("status", baseBean.RESULTLIST.RESULT.get(index).STATUS));
                                    }

                                }
                            });
                            // Views are appended without clearing llUserList first.
                            llUserList.addView(view);
                        }
                    }
                } else if (baseBean != null) {
                    T.showShort(getActivity(), baseBean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    //   获取活动弹窗
    void getHuodong() {
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("OPERATE_TYPE", "14105");
            jsonString.put("USERID", DPApplication.getInstance().preferences.getUserId());
            jsonString.put("ROLE", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(jsonString.toString());
        new FinalHttp().post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                final BaseBean<HuodongBean> baseBean = JsonUtils.fromJson(s, new TypeToken<BaseBean<HuodongBean>>() {
                });
                if (baseBean != null && baseBean.isSuccess()) {
                    // Walks results in order. The first item whose GUIZE is not "0", or whose
                    // GUIZE is "0" with COUNT 0, is shown, and return ends the loop. Items with
                    // GUIZE "0" and a nonzero COUNT are skipped.
                    if (baseBean.RESULTLIST.RESULT != null && baseBean.RESULTLIST.RESULT.size() > 0) {
                        for (int i = 0; i < baseBean.RESULTLIST.RESULT.size(); i++) {
                            if (!baseBean.RESULTLIST.RESULT.get(i).GUIZE.equals("0")) {
                                huodongDialog = new HuodongDialog(getActivity(), baseBean.RESULTLIST.RESULT.get(i));
                                huodongDialog.show();
                                return;
                            } else if (baseBean.RESULTLIST.RESULT.get(i).COUNT == 0) {
                                huodongDialog = new HuodongDialog(getActivity(), baseBean.RESULTLIST.RESULT.get(i));
                                huodongDialog.show();
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        if (DPApplication.isGuest) {
            new T(getActivity()).LoginDialog();
        } else {
            Intent intent = new Intent();
            switch ((String) item.mTitle) {
                case ADD_FRIEND:
                    MobclickAgent.onEvent(getActivity(), "addfriends");
                    MobileAgent.onEvent2(getActivity(), "addfriends");

                    // The same Intent is reused; setClass returns it with the target set.
                    startActivity(intent.setClass(getActivity(), AddNewCardHolderActivity.class));

                    break;
                case INVITE_FRIEND:
                    MobclickAgent.onEvent(getActivity(), "Invite");
                    MobileAgent.onEvent2(getActivity(), "Invite");
                    startActivity(intent.setClass(getActivity(), InviteNewFriendMainActivity.class));
                    break;
                case ADD_PATIENT:
                    DLog.d(LOG_TAG, "isDoctorApprove = " + DPApplication.isDoctorApprove());
                    // Adding a patient needs both isDoctorApprove() and an identification flag
                    // other than "0"; failing either shows the same approval dialog.
                    if (DPApplication.isDoctorApprove()) {
                        // Only a null data object is checked before getXiaozhan(); if data exists,
                        // the chain assumes getXiaozhan() is non-null.
                        if (null != DPApplication.getLoginInfo().getData()
                                && "0".equals(DPApplication.getLoginInfo().getData().getXiaozhan().getIs_identified())) {
                            CommonUtils.showApproveDialog1(getActivity(), "开通添加患者，需先通过专业认证");
                        } else {
                            startActivity(intent.setClass(getActivity(), AddNewPatientActivity.class));
                        }
                    } else {
                        CommonUtils.showApproveDialog1(getActivity(), "开通添加患者，需先通过专业认证");
                    }

                    break;
                case ID_CARD:
                    MobclickAgent.onEvent(getActivity(), "HomeMycard");
                    MobileAgent.onEvent2(getActivity(), "HomeMycard");
                    startActivity(new Intent(getActivity(), MyIdCardActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home_add:
                menuPopup.show(view);
                break;

            case R.id.btn_huanze:
                // Patient management and the question square check for a guest first. Video,
                // literature, service and guideline do not.
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                } else {
                    MobclickAgent.onEvent(getActivity(), "casecontrol");
                    MobileAgent.onEvent2(getActivity(), "casecontrol");
                    if ("1".equals(DPApplication.getInstance().preferences.getStatus())) {
                        // The application context starts this activity, so no transition from the
                        // fragment's activity applies.
                        startActivity(new Intent(DPApplication.applicationContext, PatientMangeAc.class));
                    } else {
                        CommonUtils.showApproveDialog1(getActivity(), "开通患者管理，需先通过专业认证！");
                    }
                }
                break;
            case R.id.btn_questtion:
                // Question square taps are counted before the guest check, so guest taps are
                // recorded too.
                TongJiUtils.onEvent(getActivity(), "SD_02_QS", 1);
                setTongji("问题广场", "SD_02_QS", "", "SD_02_QS_click_Number");
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                } else {
                    if ("1".equals(DPApplication.getInstance().preferences.getStatus())) {
                        MobclickAgent.onEvent(getActivity(), "question");
                        MobileAgent.onEvent2(getActivity(), "question");
                        startActivity(new Intent(DPApplication.applicationContext,
                                ServiceQueActivity.class).putExtra("first", 0));
                    } else {
                        CommonUtils.showApproveDialog1(getActivity(), "开通问题广场，需先通过专业认证");
                    }
                }
                break;
            case R.id.btn_voide:
                TongJiUtils.onEvent(getActivity(), "SD_02_MV", 1);
                setTongji("医学视频", "SD_02_MV", "", "SD_02_MV_click_Number");
                // Video needs status "1" but no guest check.
                if ("1".equals(DPApplication.getInstance().preferences.getStatus())) {
                    startActivity(new Intent(getActivity(), LiveAc.class));
                } else {
                    CommonUtils.showApproveDialog1(getActivity(), "开通医学视频，需先通过专业认证");
                }
                break;
            case R.id.btn_wenxian:
                TongJiUtils.onEvent(getActivity(), "SD_02_ML", 1);
                setTongji("医学文献", "SD_02_ML", "", "SD_02_ML_click_Number");
                MobclickAgent.onEvent(getActivity(), "medicalliterature");
                MobileAgent.onEvent2(getActivity(), "medicalliterature");
                startActivity(new Intent(DPApplication.applicationContext, PhysicLiteratureActivity.class));
                break;
            case R.id.btn_fwgl:
                startActivity(new Intent(DPApplication.applicationContext, ServiceManageActivity.class));
                break;
            case R.id.btn_zhinan:
                TongJiUtils.onEvent(getActivity(), "SD_02_CG", 1);
                setTongji("临床指南", "SD_02_CG", "", "SD_02_CG_click_Number");
                MobclickAgent.onEvent(getActivity(), "clinicalguideline");
                MobileAgent.onEvent2(getActivity(), "clinicalguideline");
                startActivity(new Intent(DPApplication.applicationContext, GuideActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends one click event to the server: display name, type name, value and event key. The reply
     * and failures are ignored.
     */
    private void setTongji(String str, String str2, String str3, String str4) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40227");
            jsonObject.put("DATANAME", str);
            jsonObject.put("TYPENAME", str2);
            jsonObject.put("DATAVALUE", str3);
            jsonObject.put("EVENTKEY", str4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * News tab adapter backed by the child fragment manager. It also implements OuterPagerAdapter
     * so each page can be tied to the header pager's outer scroller.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter implements OuterPagerAdapter {
        private OuterScroller mOuterScroller;

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only when its manager has no fragment for this
            // position; each new page is recorded in newsFragments for later refreshes.
            AnotherNewsListFragment anotherNewsListFragment = AnotherNewsListFragment.newInstance((int) tabTitles.get(i).get("id"));
            newsFragments.add(anotherNewsListFragment);
            return anotherNewsListFragment;
        }

        @Override
        public void setOuterScroller(OuterScroller outerScroller) {
            // Set by the header pager; pages created before this are not linked.
            mOuterScroller = outerScroller;
        }

        @Override
        public int getCount() {
            // Returns the tab count, which is 1 once onCreate has seeded the list.
            return tabTitles == null ? -1 : tabTitles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page must be an InnerScrollerContainer, or this cast throws; the outer
            // scroller is linked with the page position so scrolling passes between header and
            // list.
            InnerScrollerContainer innerScrollerContainer = (InnerScrollerContainer) super.instantiateItem(container, position);
            if (mOuterScroller != null) {
                innerScrollerContainer.setOuterScroller(mOuterScroller, position);
            }
            return innerScrollerContainer;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title shows as an empty string; any other value is turned into text by string
            // concatenation.
            return tabTitles.get(position).get("title") == null ? "" : tabTitles.get(position).get("title") + "";
        }
    }

}
