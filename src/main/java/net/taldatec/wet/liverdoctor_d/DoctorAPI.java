package net.taldatec.wet.liverdoctor_d;

import android.app.Activity;
import android.content.Intent;

import net.taldatec.wet.liverdoctor_d.Activity.Login_BackActivity;

import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The doctor circle's requests. Each is a form POST to CommonUrl.doctor_circo_url naming its
 * operation with "a" (the object) and "m" (the action), like the follow request of
 * DoctorCircleAdapter, and carrying the caller's signature: bind (the joined values) and sign (the
 * MD5 of bind with DPApplication.md5Key). The answer's text reaches the callback handed in.
 */
public class DoctorAPI {

    /**
     * Sends a guest to the login screen that returns to the caller (Login_BackActivity, for a
     * result: 200 once logged in).
     */
    public static void startLogIn(Activity activity) {
        Intent intent = new Intent(activity, Login_BackActivity.class);
        intent.putExtra("doctorCicleKey", "doctorCicleKey");
        activity.startActivityForResult(intent, 0);
    }

    /** Praises a post, or takes the praise back. */
    public static void praiseAPI(String type, String userid, String touserid, String praisetype,
                                 String sign, String bind, String dynamicid, AjaxCallBack<Object> callBack) {
        AjaxParams params = params("dcPraise", "praise_add", bind, sign);
        params.put("type", type);
        params.put("userid", userid);
        params.put("touserid", touserid);
        params.put("praisetype", praisetype);
        params.put("dynamicid", dynamicid);
        post(params, callBack);
    }

    /** Comments on a post (commentid "0") or answers the comment commentid. */
    public static void getRealNameConment(String type, String commentid, String content, String dynamicid,
                                          String userid, String touserid, String bind, String sign,
                                          AjaxCallBack<Object> callBack) {
        AjaxParams params = params("dcComment", "comment_add", bind, sign);
        params.put("type", type);
        params.put("commentid", commentid);
        params.put("content", content);
        params.put("dynamicid", dynamicid);
        params.put("userid", userid);
        params.put("touserid", touserid);
        post(params, callBack);
    }

    /** Deletes a comment; touserid is its author. */
    public static void getDeleteConment(String commentid, String touserid, String bind, String sign,
                                        AjaxCallBack<Object> callBack) {
        AjaxParams params = params("dcComment", "comment_del", bind, sign);
        params.put("commentid", commentid);
        params.put("touserid", touserid);
        post(params, callBack);
    }

    /** Deletes the user's own post. */
    public static void dynamicDelete(String userid, String bind, String sign, String dynamicid,
                                     AjaxCallBack<Object> callBack) {
        AjaxParams params = params("dcDynamic", "dynamic_del", bind, sign);
        params.put("userid", userid);
        params.put("dynamicid", dynamicid);
        post(params, callBack);
    }

    /** A further page of a post's comments. */
    public static void getMoreConment(String page, String dynamicid, String bind, String sign,
                                      AjaxCallBack<Object> callBack) {
        AjaxParams params = params("dcComment", "comment_list", bind, sign);
        params.put("page", page);
        params.put("dynamicid", dynamicid);
        post(params, callBack);
    }

    /** A post with its first comments, as seen by userid. */
    public static void dynamicDetaile(String dynamicid, String userid, String bind, String sign, int page,
                                      AjaxCallBack<Object> callBack) {
        AjaxParams params = params("dcDynamic", "dynamic_detail", bind, sign);
        params.put("dynamicid", dynamicid);
        params.put("userid", userid);
        params.put("page", String.valueOf(page));
        post(params, callBack);
    }

    /** A page of touserid's posts of the given type, as seen by userid. */
    public static void getMydynamicNoName(String touserid, String page, String userid, String type, String bind,
                                          String sign, AjaxCallBack<Object> callBack) {
        AjaxParams params = params("dcDynamic", "dynamic_list", bind, sign);
        params.put("touserid", touserid);
        params.put("page", page);
        params.put("userid", userid);
        params.put("type", type);
        post(params, callBack);
    }

    private static AjaxParams params(String a, String m, String bind, String sign) {
        AjaxParams params = new AjaxParams();
        params.put("a", a);
        params.put("m", m);
        params.put("bind", bind);
        params.put("sign", sign);
        return params;
    }

    private static void post(AjaxParams params, AjaxCallBack<Object> callBack) {
        new FinalHttp().post(CommonUrl.doctor_circo_url, params, callBack);
    }
}
