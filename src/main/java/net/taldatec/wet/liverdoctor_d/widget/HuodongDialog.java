/*
 * Shows a promotional popup for one HuodongBean.Huodong item. The constructor styles and sizes the
 * window, loads the item's image from the download base URL, and wires two taps. Tapping the close
 * icon only dismisses the dialog. Tapping the image first posts a view record through seeHuodong,
 * then opens WebDetailAc with the item's URLPATH, then dismisses. The post runs asynchronously, so
 * the launch and the dismissal do not wait for it.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.HuodongBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HuodongDialog extends Dialog {

    private ImageView pic;
    Window dialogWindow;
    Context context;

    public HuodongDialog(final Context context, final HuodongBean.Huodong huodong) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(R.layout.dl_new_year);
        dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Width is the full screen width in pixels less 80 pixels, so a 1080-pixel-wide screen
        // gives a 1000-pixel dialog. The height stays as the style and layout define it.
        layoutParams.width = getScreenWidth(context) - 80;
        dialogWindow.setAttributes(layoutParams);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuodongDialog.this.dismiss();
            }
        });
        pic = (ImageView) findViewById(R.id.iv_pic);
        // IMGPATH is appended to BASE_DOWN_URL as is, so it must be a path that fits onto that
        // base.
        Glide.with(context).load(CommonUrl.BASE_DOWN_URL + huodong.IMGPATH).into(pic);
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                seeHuodong(huodong);
                context.startActivity(new Intent(context, WebDetailAc.class).putExtra("url", huodong.URLPATH));
                HuodongDialog.this.dismiss();
            }
        });
    }

    /**
     * Builds a JSON body with the operation code, the stored user id and the item's ID, and sends
     * its text as the request parameters to NET_URL. A JSONException while building is only
     * printed, so the post still goes out with whatever fields were already set.
     */
    void seeHuodong(HuodongBean.Huodong huodong) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "14106");
            jsonObject.put("USERID", DPApplication.getInstance().preferences.getUserId());
            jsonObject.put("WID", huodong.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(jsonObject.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseBean<HuodongBean> model = JsonUtils.fromJson(s, new TypeToken<BaseBean<HuodongBean>>() {
                });
                if (model != null) {
                    if (model.isSuccess()) {
                    }
                }
            }
        });
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

}
