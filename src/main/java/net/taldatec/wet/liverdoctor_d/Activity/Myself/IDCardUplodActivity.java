/*
 * Collects two uploaded photos before the certification form. Tapping either slot records it in
 * picking and opens the camera-or-library dialog; the picked file comes back through
 * onActivityResult and is uploaded, and on success the server's PATH goes into idcard or paper
 * while the slot shows the local file. Subclasses choose the title and whether to start from the
 * addresses stored in the user's preferences. The next step proceeds only when both addresses are
 * non-empty, writes them back to those preferences and hands over to ApproveInfoActivity.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog2;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 上传证件. The papers of the certification: a photo of the ID card and one of the practice
 * certificate, each taken with the camera or from the library (PhotoDialog2, tools.BitmapUtil)
 * and uploaded (NetRequest.upImg → UploadPicResponse). 下一步, once both are up, keeps their
 * addresses where the certification form reads them ("str_idcard" and "str_job" of the
 * preferences named by the user id) and opens the form, ApproveInfoActivity. This screen starts
 * from the papers kept before, to add or change them; IDCardUpStuActivity starts anew.
 */
public class IDCardUplodActivity extends BaseActivity {

    private ImageView iv_idcard, iv_paper;
    /** The slot whose picture is being picked. */
    private ImageView picking;
    /**
     * Server addresses of the two papers; the empty string means that paper is still missing,
     * which is what the next step checks.
     */
    private String idcard = "", paper = "";
    private SharedPreferences sp;
    private FinalBitmap fb;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.approve_idcard);
        ActivityCollector.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        iv_idcard = (ImageView) findViewById(R.id.iv_idcard);
        iv_paper = (ImageView) findViewById(R.id.iv_paper);
        dialog = new ProgressDialog(this, "上传中...");
        fb = FinalBitmap.create(this, false);
        // The preferences file is named by the user id, so each account keeps its own papers on
        // the same device.
        sp = getSharedPreferences(DPApplication.getInstance().preferences.getUserId(), 0);
        // When starting from kept papers, an empty stored value is skipped, so a missing paper
        // leaves its slot as the layout drew it.
        if (keepsPapers()) {
            idcard = sp.getString("str_idcard", "");
            paper = sp.getString("str_job", "");
            if (!TextUtils.isEmpty(idcard)) {
                fb.display(iv_idcard, idcard);
            }
            if (!TextUtils.isEmpty(paper)) {
                fb.display(iv_paper, paper);
            }
        }
    }

    protected String title() {
        return "上传证件";
    }

    /** Whether the screen starts from the papers kept before. */
    protected boolean keepsPapers() {
        return true;
    }

    public void onClick_back(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                finish();
                break;
            case R.id.iv_idcard:
            case R.id.iv_paper:
                // The tapped view itself is remembered, so the picture result, which arrives later
                // in onActivityResult, knows which slot to fill.
                picking = (ImageView) v;
                PhotoDialog2 photoDialog = new PhotoDialog2(this);
                photoDialog.setOnSelectPictureListener(new PhotoDialog2.OnSelectPictureListener() {
                    @Override
                    public void onSelectDone(boolean isUseCamera) {
                        BitmapUtil.intentMediaStore(IDCardUplodActivity.this, isUseCamera);
                    }
                });
                photoDialog.show();
                break;
            case R.id.btn_next:
                // The ID card is checked before the practice certificate, so with both missing
                // only the ID-card prompt shows.
                if (TextUtils.isEmpty(idcard)) {
                    T.showNoRepeatShort(this, "请上传身份证照片");
                } else if (TextUtils.isEmpty(paper)) {
                    T.showNoRepeatShort(this, "请上传执业证照片");
                } else {
                    // commit() writes synchronously, so both addresses are stored before
                    // ApproveInfoActivity opens and reads them; finish() then closes this screen.
                    sp.edit().putString("str_idcard", idcard).putString("str_job", paper).commit();
                    startActivity(new Intent(this, ApproveInfoActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = BitmapUtil.onActivityResult(this, requestCode, resultCode, data, false);
        // An empty path means no usable picture came back; a null picking means no slot was tapped
        // in this instance; either way the result is ignored.
        if (path.length() > 0 && picking != null) {
            upload(picking, path);
        }
    }

    /**
     * slot is fixed when the upload starts, so tapping the other slot while it runs cannot
     * redirect this upload's result.
     */
    private void upload(final ImageView slot, final String path) {
        dialog.showProgersssDialog();
        NetRequest.upImg(new File(path), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dialog.closeProgersssDialog();
                UploadPicResponse response = null;
                try {
                    response = new Gson().fromJson(t, UploadPicResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Success needs RESULTCODE "0" and a RESULTLIST; anything else, including JSON
                // that failed to parse and left response null, keeps the slot's previous address
                // and picture.
                if (response != null && "0".equals(response.RESULTCODE) && response.RESULTLIST != null) {
                    if (slot == iv_idcard) {
                        idcard = response.RESULTLIST.PATH;
                    } else {
                        paper = response.RESULTLIST.PATH;
                    }
                    // The slot shows the local file just uploaded, while the field keeps the
                    // server's path that later goes to the form.
                    fb.display(slot, path);
                    T.showShort(IDCardUplodActivity.this, "上传图片成功");
                } else {
                    T.showShort(IDCardUplodActivity.this, "上传图片失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.closeProgersssDialog();
                T.showShort(IDCardUplodActivity.this, "上传图片失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
