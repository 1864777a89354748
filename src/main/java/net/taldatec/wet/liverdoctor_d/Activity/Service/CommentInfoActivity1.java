/*
 * Shows the comments on an article and lets the doctor add one. onCreate reads the article's "id"
 * and "type", chooses the user id, and loads. params builds the signed request that both the list
 * call and the add call share. load replaces the list's adapter with a fresh one on every call,
 * and a successful post clears the input box and calls load again so the new comment appears.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.DitaileRealCommlistAdapter;
import net.taldatec.wet.liverdoctor_d.model.doctor.MoreMessage;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameDetailsResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The comments of an article (the menu Menu_right_consult opens it with the article's "id" and
 * "type" "consult"), and the doctor's own comment. Both go to the article server
 * (CommonUrl.Consulting_Url) as the menu's praise and collect do: c=comment with a=list (the
 * comments, a page of the circle's comment shape, MoreMessage) or a=actionAdd (one comment, its
 * {code, msg} answer), signed over userid + id.
 */
public class CommentInfoActivity1 extends BaseActivity {

    /**
     * id and type come from the intent. userid is "0" for a guest, otherwise the stored user id.
     */
    private String id, type, userid;
    private ListView lv;
    private View lin_nodata;
    private EditText et_sendmmot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_info);
        CommonUtils.initSystemBar(this);
        ((TextView) findViewById(R.id.tv_title)).setText("评论");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // A guest's "0" is also what goes into the signature below.
        userid = DPApplication.isGuest ? "0" : DPApplication.getInstance().preferences.getUserId();
        lv = (ListView) findViewById(R.id.lv);
        lin_nodata = findViewById(R.id.lin_nodata);
        ((TextView) findViewById(R.id.tv_nodata_title)).setText("暂无评论");
        et_sendmmot = (EditText) findViewById(R.id.et_sendmmot);
        findViewById(R.id.btn_send).setOnClickListener(this);
        load();
    }

    private AjaxParams params(String a) {
        AjaxParams params = new AjaxParams();
        params.put("c", "comment");
        params.put("a", a);
        params.put("id", id);
        params.put("type", type);
        params.put("userid", userid);
        // The signature covers only userid + id + key; type and a are sent unsigned. For example,
        // userid "12" and id "345" sign MD5("12345" + md5Key).
        params.put("sign", MD5Util.MD5(userid + id + DPApplication.md5Key));
        return params;
    }

    private void load() {
        // The callback is typed Object, so the body is read back through toString.
        new FinalHttp().post(CommonUrl.Consulting_Url, params("list"), new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                MoreMessage comments = null;
                try {
                    // If parsing fails, comments stays null. The screen then shows an empty list
                    // and the no-data view instead of failing.
                    comments = new Gson().fromJson(t.toString(), MoreMessage.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // The comment adapter takes a detail holder, so the page's list is wrapped in one
                // with only commlist set.
                NotRealNameDetailsResponse.NotRealName holder = new NotRealNameDetailsResponse.NotRealName();
                holder.commlist = comments == null || comments.list == null ? new ArrayList<>() : comments.list;
                // A new adapter is set on every load, so a reload after posting rebuilds the whole
                // list.
                lv.setAdapter(new DitaileRealCommlistAdapter(CommentInfoActivity1.this, holder));
                lin_nodata.setVisibility(holder.commlist.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                lin_nodata.setVisibility(View.VISIBLE);
                T.showShort(CommentInfoActivity1.this, getString(R.string.network_timeout));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send button registers this listener; the id check keeps other clicks out.
        if (v.getId() != R.id.btn_send) {
            return;
        }
        // A guest gets the login dialog before the text is even checked.
        if (DPApplication.isGuest) {
            new T(this).LoginDialog();
            return;
        }
        String content = et_sendmmot.getText().toString().trim();
        // The text was trimmed, so input that is only spaces counts as empty.
        if (TextUtils.isEmpty(content)) {
            T.showShort(this, "内容不能为空");
            return;
        }
        if (!NetworkUtil.isNetWorkConnected(this)) {
            T.showShort(this, getString(R.string.no_network));
            return;
        }
        // Posting reuses the same signed fields, with a=actionAdd, and adds the text as content.
        AjaxParams params = params("actionAdd");
        params.put("content", content);
        new FinalHttp().post(CommonUrl.Consulting_Url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // R_Action turns the {code, msg} answer into a map; "0" means the comment was
                // saved.
                HashMap<String, String> map = ResolveJson.R_Action(t.toString());
                if ("0".equals(map.get("code"))) {
                    et_sendmmot.setText("");
                    T.showShort(CommentInfoActivity1.this, "评论成功");
                    // Reloading fetches the list again so the new comment appears.
                    load();
                } else {
                    // When the server sends no msg, a generic failure text is shown instead.
                    T.showShort(CommentInfoActivity1.this, TextUtils.isEmpty(map.get("msg")) ? "评论失败" : map.get("msg"));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(CommentInfoActivity1.this, "评论失败");
            }
        });
    }
}
