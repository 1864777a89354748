package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改个人信息. Saves one field of the doctor's profile on the doctor server (CommonUrl.DP_COMMON,
 * command "info" with status "update", as the certification form reads it with status "get").
 * The field goes under its own name; the photo is a picture file on the device, so the file
 * itself goes up. The server's {code, msg} (ResolveJson.R_Action) reaches handler as a message of
 * the caller's what, the map as its obj; a request that gets no answer gives code "" and msg
 * "链接超时".
 */
public class UpdatePersonInfo {

    public static void Update(String field, String value, final int what, final Handler handler) {
        String userid = DPApplication.getInstance().preferences.getUserId();
        AjaxParams params = new AjaxParams();
        params.put("command", "info");
        params.put("status", "update");
        params.put("userid", userid);
        if ("photo".equals(field)) {
            try {
                params.put(field, new File(value));
            } catch (FileNotFoundException e) {
                answer(handler, what, "", "图片不存在");
                return;
            }
        } else {
            params.put(field, value);
        }
        params.put("sign", MD5Util.MD5(userid + "update" + DPApplication.md5Key));
        new FinalHttp().post(CommonUrl.DP_COMMON, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                handler.obtainMessage(what, ResolveJson.R_Action(t.toString())).sendToTarget();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                answer(handler, what, "", "链接超时");
            }
        });
    }

    private static void answer(Handler handler, int what, String code, String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("msg", msg);
        handler.obtainMessage(what, map).sendToTarget();
    }
}
