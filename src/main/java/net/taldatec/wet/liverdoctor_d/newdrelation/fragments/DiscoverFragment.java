/*
 * A fragment that shows a banner gallery and a grid of entries which open service screens such as
 * recruitment, the check handbook, the pharmacopoeia and the clinical guides. onCreateView
 * inflates the layout, wires the click handlers in initView and then reads the user id in
 * initData. The lifecycle and hidden-state callbacks report when the page starts and ends to the
 * MobileAgent stats SDK. Some clicks also send an event through TongJiUtils and post a JSON record
 * through setTongji before starting the target activity.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.Activity.Service.CheckBookActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.CodexFragActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorOneDayActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.GuideActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.RecruitCenterMainActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.view.MyGallery;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.utils.TongJiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "DiscoverFragment";

    /**
     * Starts empty and is set again on every onCreateView: empty for guests, otherwise the PID
     * from DPApplication.
     */
    private String userid = "";

    private View view;


    /**
     * Holds three entries, all the same default background drawable, filled in by the constructor.
     */
    private int[] imageId;
    private MyGallery discover_gallery;
    private TextView bannerTitle;
    private LinearLayout bannerIndicator;

    private RelativeLayout discover_recruit;
    private RelativeLayout doc_one_day;
    private RelativeLayout mall_rl;
    private RelativeLayout medical_info_rl;
    private RelativeLayout check_book_rl;
    private RelativeLayout linchuang_rl;

    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them;
     * only the placeholder image array is set here.
     */
    public DiscoverFragment() {
        imageId = new int[]{R.drawable.img_default_bg, R.drawable.img_default_bg, R.drawable.img_default_bg};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Passing false for attachToRoot returns the inflated layout itself and leaves adding it
        // to the container to the fragment manager.
        view = inflater.inflate(R.layout.fragment_discover, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Showing or hiding through a fragment transaction does not call onPause or onResume, so page
     * start and end are also reported here to keep each start matched by an end.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            MobileAgent.onPageEnd2("DiscoverFragment");
        } else {
            MobileAgent.onPageStart2("DiscoverFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobileAgent.onPageStart2("DiscoverFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobileAgent.onPageEnd2("DiscoverFragment");
    }

    /**
     * Runs after initView on each view creation, so the id reflects the guest state at that
     * moment.
     */
    private void initData() {
        if (DPApplication.isGuest) {
            userid = "";
        } else {
            userid = DPApplication.getPID();
        }
    }

    private void initView(View view) {
        // 防止穿透点击事件
        RelativeLayout toolbar = (RelativeLayout) view.findViewById(R.id.discover_toolbar);
        toolbar.setOnClickListener(null);

        discover_gallery = (MyGallery) view.findViewById(R.id.discover_gallery);
        bannerTitle = (TextView) view.findViewById(R.id.discover_title);
        bannerIndicator = (LinearLayout) view.findViewById(R.id.discover_ovalLayout);

        discover_recruit = (RelativeLayout) view.findViewById(R.id.discover_recruit);
        doc_one_day = (RelativeLayout) view.findViewById(R.id.doc_one_day);
        medical_info_rl = (RelativeLayout) view.findViewById(R.id.medical_info_rl);
        check_book_rl = (RelativeLayout) view.findViewById(R.id.check_book_rl);
        linchuang_rl = (RelativeLayout) view.findViewById(R.id.linchuang_rl);
        mall_rl = (RelativeLayout) view.findViewById(R.id.mall_rl);


        discover_recruit.setOnClickListener(this);
        doc_one_day.setOnClickListener(this);
        medical_info_rl.setOnClickListener(this);
        check_book_rl.setOnClickListener(this);
        linchuang_rl.setOnClickListener(this);
        mall_rl.setOnClickListener(this);
        // The sizing is skipped when the fragment is not attached, because the screen width is
        // read from the host activity.
        if (getActivity() != null) {
            FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) discover_gallery.getLayoutParams();
            parms.width = AppUtil.getScreenWidth(getActivity());
            // Keeps the banner at a 5:3 ratio; with a width of 1080 the height is 1080 * 3 / 5 =
            // 648, and the multiply comes first so integer division does not drop the fraction
            // early.
            parms.height = parms.width * 3 / 5;
            discover_gallery.setLayoutParams(parms);
        }


    }

    /**
     * Three branches record the click twice, once through TongJiUtils.onEvent and once through
     * setTongji, before opening their screen; the recruit and doctor-day branches only start their
     * activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_book_rl:
                TongJiUtils.onEvent(getActivity(), "SD_04_IM", 1);
                setTongji("检查手册", "SD_04_IM", "", "SD_04_IM_click_Number");
                startActivity(new Intent(DPApplication.applicationContext, CheckBookActivity.class));
                break;
            case R.id.discover_recruit:
                // The extra "type" is passed as the string "false", not a boolean.
                startActivity(new Intent(DPApplication.applicationContext, RecruitCenterMainActivity.class).putExtra("type", "false")
                );
                break;
            case R.id.doc_one_day:
                startActivity(new Intent(DPApplication.applicationContext, DoctorOneDayActivity.class));
                break;
            case R.id.medical_info_rl:
                TongJiUtils.onEvent(getActivity(), "SD_04_P", 1);
                setTongji("药典", "SD_04_P", "", "SD_04_P_click_Number");
                startActivity(new Intent(DPApplication.applicationContext, CodexFragActivity.class));
                break;
            case R.id.linchuang_rl:
                TongJiUtils.onEvent(getActivity(), "SD_04_CG", 1);
                setTongji("临床指南", "SD_04_CG", "", "SD_04_CG_click_Number");
                startActivity(new Intent(DPApplication.applicationContext, GuideActivity.class));
                break;
        }

    }

    /**
     * Builds one stats record with a fixed OPERATE_TYPE and the four given values, then posts it
     * without waiting; DATAVALUE is empty in every call shown.
     */
    private void setTongji(String DATANAME, String TYPENAME, String DATAVALUE, String EVENTKEY) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40227");
            jsonObject.put("DATANAME", DATANAME);
            jsonObject.put("TYPENAME", TYPENAME);
            jsonObject.put("DATAVALUE", DATAVALUE);
            jsonObject.put("EVENTKEY", EVENTKEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks only defer to the base class, so the result of the post never reaches the
        // UI and a failure is not retried.
        new FinalHttp().postGYH(jsonObject, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                super.onFailure(t, strMsg, errorMsg);
            }
        });
    }
}
