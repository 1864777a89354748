/*
 * Shows the doctor's personal center tab: it inflates one layout, binds its views, and sends each
 * tapped row to another screen, gating some rows behind certification status or guest login. Each
 * onResume fires three independent POST requests for sign-in state, the doctor profile and the
 * head certification badge. Their callbacks write results straight into the bound views and into
 * fields that onClick later reads, such as docInfo, isSign and countDay. Page-view analytics go to
 * two agents, started in onResume and ended in onPause. The second agent is also toggled when the
 * fragment is hidden or shown, and views must be bound in onCreateView before any callback or
 * click touches them.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import net.arvin.selector.SelectorHelper;
import net.taldatec.wet.liverdoctor_d.Activity.AuthenticationAc;
import net.taldatec.wet.liverdoctor_d.Activity.Dossier.DossierAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.CheckStateActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.ContactsAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.InviteForMoney;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.MyConlectActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.MyDownActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.MyEvaluateAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.PurseAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.SettingActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.view.SignDialog;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.view.SignRecordDialog;
import net.taldatec.wet.liverdoctor_d.Activity.Service.MyPersonCenter;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.ServiceCenterAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.Qdinfo;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.MyIdCardActivity;
import net.taldatec.wet.liverdoctor_d.response.DocInfoResponse;
import net.taldatec.wet.liverdoctor_d.response.HeadRenzhengResponse;
import net.taldatec.wet.liverdoctor_d.response.UserInfoResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog2;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles every click on the page and also receives the photo dialog's choice through
 * onSelectDone.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener, PhotoDialog2.OnSelectPictureListener {
    private static final String LOG_TAG = "UserCenterFragment";

    private LinearLayout userCenterPage;
    private ImageButton checkIn;
    public CircleImageView userImg;
    private ImageView iv_sex,iv_head_rz;
    private LinearLayout userInfoLayout;
    private LinearLayout userNameLayout;
    private LinearLayout userHosDepLayout;
    private LinearLayout ll_renzheng;
    private TextView userName;
    private TextView userTitle;
    private TextView userDep;
    private TextView userHos;
    private TextView myClinic;
    private TextView tv_rz;

    private TextView myPurse;
    private TextView tv_blj;
    private TextView tv_txl;
    private RelativeLayout collectLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout inviteMoneyLayout;
    private RelativeLayout circleLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout rl_pj;
    private RelativeLayout rl_help;
    private TextView tv_sign;


    /**
     * Starts as an empty response rather than null, so reading docInfo.data before getInfo answers
     * gives null instead of throwing; each successful getInfo reply replaces the whole object.
     */
    private DocInfoResponse docInfo = new DocInfoResponse();
    private OnSelcetRedListener onSRedListener;

    private View listDivider2;

    private PhotoDialog2 photoDialog2;

    private SharedPreferences sp;
    private String userid;
    /**
     * Static, so the latest parsed sign-in reply is shared by every instance of this fragment and
     * can be read from other classes; each successful getQD_Data reply replaces it.
     */
    public static Qdinfo mQdinfo;

    /**
     * Sign-in state copied from the last accepted reply: isSign 0 makes the button offer signing
     * in, any other value makes it open the record; countDay and score_new are passed to the sign
     * dialog.
     */
    private int isSign = 0;
    private int countDay = 0;
    private String score_new = "";

    public void setOnSRedListener(OnSelcetRedListener onSRedListener) {
        this.onSRedListener = onSRedListener;
    }

    public interface OnSelcetRedListener {
        void onSelectRed();
    }

    public String mCropImgFilePath = "";

    /**
     * Called by the photo dialog once a source is picked: true takes a new photo, false picks an
     * existing picture; both use request code 1001, so one result handler covers either choice.
     */
    @Override
    public void onSelectDone(boolean isPhoto) {
        if (isPhoto) {
            SelectorHelper.takePhoto(getActivity(), true, 1001);
        } else {
            SelectorHelper.selectPicture(getActivity(), true, true, 1001);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "save_user" preferences opened here are read later by showApproveDialog.
        sp = getActivity().getSharedPreferences("save_user", getActivity().MODE_PRIVATE);
        View headerView = inflater.inflate(R.layout.fragment_user_center, container, false);
        // initView must run before setListener, because setListener dereferences the view fields
        // that initView fills; a null view leaves them all null.
        initView(headerView);
        setListener();
        return headerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainTab04 is the page name reported to both agents; onPause and onHiddenChanged use the
        // same name so that each start is paired with an end.
        MobclickAgent.onPageStart("MainTab04");
        MobileAgent.onPageStart2("MainTab04");
        // The three requests are independent and may finish in any order; each refreshes only its
        // own views, so the page picks up changes made elsewhere whenever it returns to the
        // foreground.
        getQD_Data();
        getInfo();
        getBangding();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the fragment in a transaction does not go through onResume or onPause,
        // so the second agent's page timing is ended and restarted here; the first agent is
        // tracked only in onResume and onPause.
        if (hidden) {
            MobileAgent.onPageEnd2("MainTab04");
        } else {
            MobileAgent.onPageStart2("MainTab04");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainTab04");
        MobileAgent.onPageEnd2("MainTab04");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
    }

    private void setListener() {
        checkIn.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        userImg.setOnClickListener(this);
        myClinic.setOnClickListener(this);
        myPurse.setOnClickListener(this);
        rl_pj.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        inviteMoneyLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        tv_blj.setOnClickListener(this);
        tv_txl.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        ll_renzheng.setOnClickListener(this);


    }

    private void initView(View headerView) {
        if (headerView != null) {
            userCenterPage = (LinearLayout) headerView.findViewById(R.id.user_center_page);
            checkIn = (ImageButton) headerView.findViewById(R.id.tv_checkin);
            userInfoLayout = (LinearLayout) headerView.findViewById(R.id.user_info_layout);
            userImg = (CircleImageView) headerView.findViewById(R.id.user_img);
            iv_head_rz = (ImageView) headerView.findViewById(R.id.iv_head_rz);
            userName = (TextView) headerView.findViewById(R.id.user_name);
            tv_rz = (TextView) headerView.findViewById(R.id.tv_rz);
            userTitle = (TextView) headerView.findViewById(R.id.user_title);
            userDep = (TextView) headerView.findViewById(R.id.department_name);
            userHos = (TextView) headerView.findViewById(R.id.hospital_name);
            myClinic = (TextView) headerView.findViewById(R.id.my_clinic);
            myPurse = (TextView) headerView.findViewById(R.id.my_purse);
            tv_blj = (TextView) headerView.findViewById(R.id.tv_blj);
            tv_txl = (TextView) headerView.findViewById(R.id.tv_txl);
            rl_pj = (RelativeLayout) headerView.findViewById(R.id.rl_pj);
            collectLayout = (RelativeLayout) headerView.findViewById(R.id.ll_conlect);
            downloadLayout = (RelativeLayout) headerView.findViewById(R.id.my_downloads);
            inviteMoneyLayout = (RelativeLayout) headerView.findViewById(R.id.invite_for_money);
            circleLayout = (RelativeLayout) headerView.findViewById(R.id.ll_doctot_person);
            settingsLayout = (RelativeLayout) headerView.findViewById(R.id.my_setting);
            rl_help = (RelativeLayout)headerView. findViewById(R.id.rl_help);
            listDivider2 = headerView.findViewById(R.id.user_center_list_divider_2);
            userNameLayout = (LinearLayout) headerView.findViewById(R.id.user_name_ll);
            userHosDepLayout = (LinearLayout) headerView.findViewById(R.id.user_hos_dep_ll);
            ll_renzheng = (LinearLayout) headerView.findViewById(R.id.ll_renzheng);
            iv_sex = (ImageView) headerView.findViewById(R.id.iv_sex);
            tv_sign = (TextView) headerView.findViewById(R.id.tv_sign);
        }
    }

    private void showPhotoDialog() {
        // The dialog is built once and reused, with this fragment registered so the choice comes
        // back through onSelectDone.
        if (photoDialog2 == null) {
            photoDialog2 = new PhotoDialog2(getActivity());
            photoDialog2.setOnSelectPictureListener(this);
        }
        photoDialog2.show();
    }

    @Override
    public void onClick(View v) {
        // Rows fall into three groups: some open a screen directly, some require certification
        // status "1", and some show guests a login dialog instead of the screen.
        switch (v.getId()) {
            case R.id.tv_checkin:
                startActivity(new Intent(getActivity(), MyIdCardActivity.class));
                break;
            // Tapping either the header layout or the avatar opens the photo source picker.
            case R.id.user_info_layout:
            case R.id.user_img:
                MobclickAgent.onEvent(getActivity(), "personalziliao");
                MobileAgent.onEvent2(getActivity(), "personalziliao");
                showPhotoDialog();
                break;
            case R.id.my_clinic:
                MobclickAgent.onEvent(getActivity(), "MyClinic");
                MobileAgent.onEvent2(getActivity(), "MyClinic");
                // Only status "1" in the app preferences counts as certified; any other value,
                // including null, shows the certification prompt with the given message.
                if ("1".equals(DPApplication.getInstance().preferences.getStatus())) {
                    // docInfo.data is whatever the last getInfo reply held, and it is still null
                    // if no reply has arrived.
                    startActivity(new Intent(getActivity(), MySite.class)
                            .putExtra("data", docInfo.data));
                } else {
                    CommonUtils.showApproveDialog1(getActivity(), "查看诊室，需先通过专业认证");
                }
                break;
            case R.id.my_purse:
                MobclickAgent.onEvent(getActivity(), "mywallet");
                MobileAgent.onEvent2(getActivity(), "mywallet");
                if ("1".equals(DPApplication.getInstance().preferences.getStatus())) {
                    startActivity(new Intent(getActivity(), PurseAc.class));
                } else {
                    CommonUtils.showApproveDialog1(getActivity(), "开通钱包，需先通过专业认证");
                }
                break;
            case R.id.rl_pj:
                getActivity().startActivity(new Intent(getActivity(), MyEvaluateAc.class));
                break;
            case R.id.ll_conlect:
                MobclickAgent.onEvent(getActivity(), "mycollect");
                MobileAgent.onEvent2(getActivity(), "mycollect");
                // Guests get a login dialog and the method returns at once, so no screen is
                // started.
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), MyConlectActivity.class));
                break;
            case R.id.my_downloads:
                MobclickAgent.onEvent(getActivity(), "mydownload");
                MobileAgent.onEvent2(getActivity(), "mydownload");
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), MyDownActivity.class));
                break;
            case R.id.invite_for_money:
                MobclickAgent.onEvent(getActivity(), "InviteMoney");
                MobileAgent.onEvent2(getActivity(), "InviteMoney");
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                Intent intent1 = new Intent(getActivity(), InviteForMoney.class);
                // The current doctor id is passed under the key docId.
                intent1.putExtra("docId", DPApplication.getPID());
                getActivity().startActivity(intent1);

                break;
            case R.id.ll_doctot_person:
                MobclickAgent.onEvent(getActivity(), "myDoctorCircle");
                MobileAgent.onEvent2(getActivity(), "myDoctorCircle");
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), MyPersonCenter.class));
                break;
            case R.id.my_setting:
                MobclickAgent.onEvent(getActivity(), "set");
                MobileAgent.onEvent2(getActivity(), "set");
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(getActivity(), ServiceCenterAc.class));
                break;
            case R.id.tv_blj:
                startActivity(new Intent(getActivity(), DossierAc.class));
                break;
            case R.id.tv_txl:
                getActivity().startActivity(new Intent(getActivity(), ContactsAc.class));
                break;
            case R.id.ll_renzheng:
                // Until a successful getInfo has filled docInfo.data, no name is passed, and the
                // doctor types it in.
                AuthenticationAc.startActivity(getActivity(),DPApplication.getInstance().preferences.getUserId(),
                        docInfo == null || docInfo.data == null ? null : docInfo.data.doctorname);
                break;
            case R.id.tv_sign:
                // With isSign 0 the sign dialog gets the current streak and score; otherwise the
                // record dialog opens. Example: with qdcount 3, a dialog result of 1 sets isSign
                // to 1 and countDay to 4 and relabels the button, so the next tap opens the record
                // without waiting for a new request.
                if (isSign == 0) {
                    new SignDialog(getActivity(), countDay, score_new, new SignDialog.OnBackListener() {
                        @Override
                        public void back(int state) {
                            // Only state 1 is treated as a completed sign-in; any other state
                            // leaves the counters and the label unchanged.
                            if (state == 1) {
                                isSign = 1;
                                countDay = countDay + 1;
                                tv_sign.setText("签到记录");
                                tv_sign.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sing_record, 0, 0, 0);

                            }

                        }
                    }).show();
                } else {
                    // The record dialog's callback ignores its state.
                    new SignRecordDialog(getActivity(), new SignRecordDialog.OnBackListener() {
                        @Override
                        public void back(int state) {

                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

   /**
    * 进行专业认证
    */
   private void gotoApprove() {
      // Certified doctors (status "1") only get a toast; all others get the shared certification
      // prompt with an empty message.
      MobclickAgent.onEvent(getActivity(), "certification");
      MobileAgent.onEvent2(getActivity(), "certification");
      if ("1".equals(DPApplication.getInstance().preferences.getStatus())) {
         T.showLong(getActivity(), "已认证");
      } else {
         CommonUtils.showApproveDialog1(getActivity(), "");
      }
   }

    //签到记录
    public void getQD_Data() {
        // The request body carries only the operation code; no doctor id is added here.
        JSONObject mobject = new JSONObject();
        try {
            mobject.put("OPERATE_TYPE", "40041");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp mFinalHttp1;
        mFinalHttp1 = new FinalHttp();
        mFinalHttp1.postGYH(mobject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String jo) {
                // The reply is parsed into the static mQdinfo before its code is checked, so a
                // reply with a non-zero code still replaces the previous one.
                mQdinfo = new Gson().fromJson(jo, Qdinfo.class);
                // Only code "0" copies the flag, count and score into the fields and updates the
                // button; any other code keeps the earlier state and label.
                if (mQdinfo.getCode()!=null&&"0".equals(mQdinfo.getCode())){
                    isSign = mQdinfo.data.qd_flag;
                    countDay = mQdinfo.data.qdcount;
                    score_new = mQdinfo.data.score_new;

                    if (isSign == 0) {
                        tv_sign.setText("签到");
                        tv_sign.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sign, 0, 0, 0);
                    } else {
                        tv_sign.setText("签到记录");
                        tv_sign.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sing_record, 0, 0, 0);
                    }
                }
                super.onSuccess(jo);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request only shows a non-repeating timeout toast; the sign-in fields
                // keep their previous values.
                T.showNoRepeatShort(getActivity(), "网络连接超时");
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    void getInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE","40119");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike getQD_Data, a failure here is silent and the previously shown profile stays on
        // screen.
        new FinalHttp().postGYH(jsonObject, new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                // Gson maps the reply onto DocInfoResponse; when its data is null nothing on the
                // page changes.
                docInfo = new Gson().fromJson(o,DocInfoResponse.class);
                if(docInfo.data!=null) {
                    LoadImage.loadHead(getActivity(), docInfo.data.xywy_image, userImg);
                    userName.setText(docInfo.data.doctorname);
                    userDep.setText(docInfo.data.deptname);
                    userTitle.setText(docInfo.data.jobtitle);
                    userHos.setText(docInfo.data.hospital_name);
                    // Only the value "女" (female) selects the female icon; any other value,
                    // including null, selects the male icon.
                    if ("女".equals(docInfo.data.sex)){
                        iv_sex.setImageResource(R.drawable.ic_woman);
                    }else {
                        iv_sex.setImageResource(R.drawable.ic_man);
                    }
                    // The certification row: an empty hospital name leaves it visible as a prompt;
                    // a hospital with status "1" hides it; a hospital with any other status shows
                    // a pending label and disables the row, so taps no longer start the
                    // certification screen, and nothing in this class enables it again.
                    if (TextUtils.isEmpty(docInfo.data.hospital_name)){
                        ll_renzheng.setVisibility(View.VISIBLE);
                    }else {
                        if ("1".equals(DPApplication.getInstance().preferences.getStatus())) {
                            ll_renzheng.setVisibility(View.GONE);
                        } else {
                            ll_renzheng.setVisibility(View.VISIBLE);
                            tv_rz.setText("待审核");
                            tv_rz.setBackgroundResource(R.drawable.bg_gray_c_line_big);
                            ll_renzheng.setEnabled(false);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    void getBangding(){
        JSONObject object=new JSONObject();
        try {
            object. put("OPERATE_TYPE", "40216");
            // Unlike the other two requests, this one also sends the doctor's id from the app
            // preferences.
            object. put("DOCTORID", DPApplication.getInstance().preferences.getUserId());

            // The request is sent inside the try, so a JSONException from either put skips the
            // request entirely.
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.postGYH(object, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    // The callback is typed as Object, so the reply is turned into a string before
                    // Gson parses it.
                    HeadRenzhengResponse response=new Gson().fromJson(o.toString(),HeadRenzhengResponse.class);
                    if(response.code!=null&&"0".equals(response.code)) {
                       // isrz "0" selects the ic_rz_d badge; any other value, including null,
                       // selects ic_rz_p.
                       if("0".equals(response.data.isrz)){
                           iv_head_rz.setImageResource(R.drawable.ic_rz_d);
                       }else {
                           iv_head_rz.setImageResource(R.drawable.ic_rz_p);
                       }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
    * 获取用户信息
    * */
    public void getUserInfoData() {
        // Fills the same header views as getInfo, but from data.list of a UserInfoResponse
        // returned for this operation code.
        JSONObject mobject = new JSONObject();
        try {
            mobject.put("OPERATE_TYPE", "40042");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp mFinalHttp1;
        mFinalHttp1 = new FinalHttp();
        mFinalHttp1.postGYH(mobject, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The whole update sits in one try block, so a parse error or a null anywhere
                // along data.list stops it at that point and is only printed; views already set
                // keep their new values.
                try {
                    UserInfoResponse userInfoResponse = new Gson().fromJson(o.toString(), UserInfoResponse.class);
                    LoadImage.loadHead(getActivity(), userInfoResponse.data.list.xywy_image, userImg);
                    userName.setText(userInfoResponse.data.list.doctorname);
                    userTitle.setText(userInfoResponse.data.list.jobtitle);
                    // Unlike getInfo, the department text gets a trailing hyphen.
                    userDep.setText(userInfoResponse.data.list.deptname + "-");
                    userHos.setText(userInfoResponse.data.list.hospital_name);
                    if ("女".equals(userInfoResponse.data.list.sex)){
                        iv_sex.setImageResource(R.drawable.ic_woman);
                    }else {
                        iv_sex.setImageResource(R.drawable.ic_man);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void showApproveDialog(String msg) {
        // Each call builds a fresh dialog with the app's dialog style.
        AlertDialog.Builder approveDialog = new AlertDialog.Builder(
                getActivity(), R.style.AppCompatAlertDialogStyle);
        approveDialog.setTitle("您还没有进行专业认证");
        approveDialog.setMessage(msg);
        approveDialog.setPositiveButton("去认证",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is read from the "save_user" preferences under userid followed
                        // by "expertapp"; when true the pending-review screen opens with type
                        // "checking", otherwise gotoApprove decides what to show.
                        if (sp.getBoolean(userid + "expertapp", false)) {

                            Intent intent = new Intent(getActivity(), CheckStateActivity.class);
                            intent.putExtra("type", "checking");
                            intent.putExtra("title", "审核中");
                            startActivity(intent);
                            dialog.dismiss();
                        } else {
                            gotoApprove();
                        }
                    }
                });
        approveDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        approveDialog.create().show();
    }
}
