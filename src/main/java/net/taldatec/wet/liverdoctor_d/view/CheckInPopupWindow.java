/*
 * Shows a full-screen daily check-in popup built from the check_in layout, filled from the shared
 * UserCenterFragment.mQdinfo record. A click on the check button updates that record at once (adds
 * the day's score to the point total and sets the flag to 1), starts a CheckInView animation, and
 * posts the check-in request. A response code of "0" makes getQD_Data reload the record from the
 * server and re-render through initview. Any other code, or a network failure, makes undoCheckIn
 * subtract the score again, reset the flag and re-render.
 */
package net.taldatec.wet.liverdoctor_d.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.util.DensityUtil;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.Qdinfo;
import net.taldatec.wet.liverdoctor_d.newdrelation.usercenter.UserCenterFragment;
import net.taldatec.wet.liverdoctor_d.tools.CheckInView;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInPopupWindow extends PopupWindow {
    private View mMenuView;
    private Button linear_take_photo;
    private Button linear_pick_photo;
    private Button linear_system_img;
    private Button linear_cancel;
    public ImageButton btn_check, img_cancel;
    public LinearLayout linear;
    private Activity context;
    /**
     * Animation view created on each successful click and added to the root view. It is removed
     * when the check-in is undone, or when initview renders an already-checked-in state.
     */
    CheckInView check;
    private TextView tv_checkin_content_num;
    public boolean isMoveOver;
    private static final String TAG = "CheckInPopupWindow";

    private TextView text_view;

    /**
     * Inflates the layout, wires the close button and the outside-tap handling, and renders the
     * current state. It needs mQdinfo to be loaded first, or the popup stays blank and the check
     * button gets no listener.
     */
    @SuppressLint("NewApi") public CheckInPopupWindow(Activity context) {
        super(context);
        this.context = context;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.checkin_popup, null);
        btn_check = (ImageButton) mMenuView.findViewById(R.id.btn_check);
        img_cancel = (ImageButton) mMenuView.findViewById(R.id.img_cancel);
        linear = (LinearLayout) mMenuView.findViewById(R.id.linear);
        tv_checkin_content_num = (TextView) mMenuView.findViewById(R.id.tv_checkin_content_num);
        text_view = (TextView)mMenuView.findViewById(R.id.text_view);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); //设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); //设置弹出窗体的高
        this.setFocusable(true); //设置弹出窗体可点击
        this.setAnimationStyle(R.style.PopupAnimation_checkin); //设置弹出窗体动画效果
        ColorDrawable dw = new ColorDrawable(0xb0000000); //实例化一个ColorDrawable颜色为半透明
        this.setBackgroundDrawable(dw); //设置弹出窗体的背景
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A release above the top of pop_layout dismisses the popup,
                // and returning true consumes every touch that reaches the root view.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();//获取整个布局的顶部;
                int y = (int) event.getY(); //获取点击的坐标位置Y
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss(); //关闭弹窗
                    }
                }
                return true;
            }
        });

        initview();

    }

    /**
     * Reads only the static mQdinfo record, so every caller re-renders from whatever that record
     * holds at that moment. A flag of 0 shows the day's score; any other flag shows score_new in
     * the normal tab colour.
     */
    public void initview() {

        if(UserCenterFragment.mQdinfo==null)
            return;
        tv_checkin_content_num.setText(UserCenterFragment.mQdinfo.getData().getPoint());

        DLog.i("test","initview"+UserCenterFragment.mQdinfo.getData().getQd_flag());
        //设置按钮默认值
        if (UserCenterFragment.mQdinfo.getData().getQd_flag() == 0) { //未签到
            //获取当天可得积分
            text_view.setText("+"+UserCenterFragment.mQdinfo.getData().getScore());
            btn_check.setBackgroundResource(R.drawable.check_in_btn_nomal);
        } else {
            ((ViewGroup) mMenuView).removeView(check);
            DLog.i("test","initview"+UserCenterFragment.mQdinfo.getData().getScore_new());
            btn_check.setBackgroundResource(R.drawable.check_in_btn);
            text_view.setText("+"+UserCenterFragment.mQdinfo.getData().getScore_new());
            text_view.setTextColor(context.getResources().getColor(R.color.tab_color_nomal));

        }
        // The listener keeps the two scores as they are now, so each re-render replaces it with
        // one holding fresh values.
        btn_check.setOnClickListener(new MyOnclick(UserCenterFragment.mQdinfo.getData().getScore(),UserCenterFragment.mQdinfo.getData().getScore_new()));

    }


    //签到
    public void setData(final String score_new) {
        // Posts a request with this operate type. Whatever the result, linear is shown again,
        // because onClick hides it while the request runs.
        JSONObject data = new JSONObject();
        try {
            data.put("OPERATE_TYPE", "40039");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(data, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {

                Gson gson = new Gson();
                Qdinfo qdinfo = gson.fromJson(o.toString(), Qdinfo.class);

                // The optimistic update made in onClick is kept only for code "0", and the server
                // copy then replaces it. For example, with point "120" and score "5", a rejection
                // turns "125" back into "120".
                if (qdinfo.getCode().equals("0")) {

                    //获取签到后的信息
                    getQD_Data();
                } else {
                    undoCheckIn(score_new);
                }

                linear.setVisibility(View.VISIBLE);
                DLog.i("test", "签到返回数据" + o.toString());
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                T.showNoRepeatShort(context, "网络连接超时");
                linear.setVisibility(View.VISIBLE);
                undoCheckIn(score_new);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Reverses onClick's local update, which only happens when score is non-null, so a null score
     * or a missing record leaves everything as it is.
     */
    private void undoCheckIn(String score) {
        if (score == null || UserCenterFragment.mQdinfo == null || UserCenterFragment.mQdinfo.getData() == null)
            return;
        // Points are stored as strings, so the value is parsed, reduced by score, and turned back
        // into a string. Non-numeric text would throw NumberFormatException here.
        UserCenterFragment.mQdinfo.getData().setPoint(Integer.parseInt(UserCenterFragment.mQdinfo.getData().getPoint()) - Integer.parseInt(score) + "");
        UserCenterFragment.mQdinfo.getData().setQd_flag(0);
        ((ViewGroup) mMenuView).removeView(check);
        // Re-rendering with flag 0 restores the normal button background and the "+score" label,
        // and attaches a new listener.
        initview();
    }
    //再次获取签到信息
    public void getQD_Data() {

        // Fetches the current check-in record so that the server's values replace the locally
        // adjusted ones.
        JSONObject data=new JSONObject();
        try {
            data.put("OPERATE_TYPE","40041");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp=new FinalHttp();
        finalHttp.postGYH(data, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {

                Gson gson=new Gson();
                DLog.i("test","签到数据"+o);
                // Replaces the shared static record that the user centre also reads. The popup
                // re-renders only when the parsed result has data.
                UserCenterFragment.mQdinfo=gson.fromJson(o.toString(),Qdinfo.class);

                if(UserCenterFragment.mQdinfo!=null&&UserCenterFragment.mQdinfo.getData()!=null){
                    initview();
                }

                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the optimistic values set by onClick stay in place.
                super.onFailure(t, errorNo, strMsg);
            }
        });



    }
    /**
     * Holds the day's score and score_new as they were at render time. onClick passes score to
     * setData, so an undo subtracts the same amount the click added.
     */
    public class MyOnclick implements View.OnClickListener {
        String score_new;
        String score;
        public MyOnclick(String score,String score_new) {
            this.score=score;
            this.score_new=score_new;
        }

        @Override
        public void onClick(View view) {

            if (NetworkUtil.isNetWorkConnected(context)) {
                // A flag of 0 means not yet checked in. A second tap after the flag becomes 1 only
                // shows a toast and sends no request.
                if (UserCenterFragment.mQdinfo.getData().getQd_flag() == 0) {  //0未签到 1已签到
                    linear.setVisibility(View.GONE);
                    //签到

                    setData(score);
                    // By this point the request has already been sent. With a null score there is
                    // no local change and no animation, and linear stays hidden until the response
                    // arrives.
                    if(score==null){
                        return;
                    }

                    UserCenterFragment.mQdinfo.getData().setPoint(Integer.parseInt(UserCenterFragment.mQdinfo.getData().getPoint())+Integer.parseInt(score)+"");
                    UserCenterFragment.mQdinfo.getData().setQd_flag(1);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int[] location = new int[2];

                    btn_check.getLocationOnScreen(location);


                    // top holds the horizontal centre of the button on screen and end holds its
                    // vertical centre. The animation starts 20 dp to the right of that point.
                    float top = location[0] + btn_check.getWidth() /2;
                    float end = location[1] + btn_check.getHeight() /2;


                    DLog.i(TAG, "y的位置" + end);

                    text_view.setText("");
                    //播放动画

                    check = new CheckInView(context, top+DensityUtil.dip2px(context,20), end ,"+"+score,score_new);
                    // Added straight to the popup's root view, so it can be removed later with
                    // removeView(check).
                    check.setLayoutParams(layoutParams);
                    ((ViewGroup) mMenuView).addView(check);
                } else {
                    T.showNoRepeatShort(context, "已经签过了");
                }
            } else {
                T.showNoRepeatShort(context, "网络连接失败");
            }
        }
    }
}
