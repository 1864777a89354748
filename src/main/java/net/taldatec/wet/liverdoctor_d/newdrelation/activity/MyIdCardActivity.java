/*
 * Builds the doctor's card screen: onCreate fills the name, head and hint from the app's stored
 * preferences, then getQrCode posts one request. On a usable answer, showQrCode encodes the
 * returned address into a QR bitmap, with the launcher icon as the logo argument. The qrCode view
 * is assigned before the request goes out, so the callbacks can draw into it. Each failure shown
 * (network, unparseable JSON, nonzero code, missing address, encoding) ends in a short toast, with
 * the server's msg preferred when present.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.WriterException;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ErweimaResponse;
import net.taldatec.wet.liverdoctor_d.tools.DensityUtil;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.zxing.encoding.EncodingHandler;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的名片: the doctor's card, with a QR code of the doctor's code address that the server gives
 * (GYH OPERATE_QRCODE, ErweimaResponse). Scanning it (the message tabs' scanner, GYH 40081) leads
 * to this doctor. With "from" = 1 (the patient list's "add") the card asks patients to scan it.
 */
public class MyIdCardActivity extends BaseActivity {

    /** The request for the logged-in doctor's QR code address. */
    static final String OPERATE_QRCODE = "40080";

    private ImageView qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.ac_my_id_card);
        setTitle(getString(R.string.my_card_title));
        DPApplication.UserPreferences user = DPApplication.getInstance().preferences;
        ((TextView) findViewById(R.id.tv_name)).setText(user.getUserName());
        LoadImage.loadHead(this, user.getUserHead(), (ImageView) findViewById(R.id.iv_head));
        ((TextView) findViewById(R.id.tv_hint)).setText(getIntent().getIntExtra("from", 0) == 1
                ? R.string.my_card_hint_patient : R.string.my_card_hint);
        qrCode = (ImageView) findViewById(R.id.iv_qr);
        getQrCode();
    }

    private void getQrCode() {
        JSONObject params = new JSONObject();
        try {
            // JSONObject.put declares JSONException, but with a fixed non-null key and a string
            // value it is not thrown here.
            params.put("OPERATE_TYPE", OPERATE_QRCODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                ErweimaResponse response;
                // Malformed text raises a JsonParseException subclass, and Gson returns null for
                // empty input; both reach the same failure branch.
                try {
                    response = new Gson().fromJson(json, ErweimaResponse.class);
                } catch (JsonParseException e) {
                    response = null;
                }
                // Each level is checked in order, so a missing data, list or address gives the
                // toast instead of a NullPointerException; for example, code "0" with an empty
                // qrcodurl still fails.
                if (response == null || !"0".equals(response.code) || response.data == null
                        || response.data.list == null || TextUtils.isEmpty(response.data.list.qrcodurl)) {
                    // The server's msg is shown whenever it is non-empty, even for code "0" with
                    // no address; otherwise the generic failure text is shown.
                    T.showShort(MyIdCardActivity.this, response == null || TextUtils.isEmpty(response.msg)
                            ? getString(R.string.my_card_failed) : response.msg);
                    return;
                }
                showQrCode(response.data.list.qrcodurl);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(MyIdCardActivity.this, getString(R.string.my_card_failed));
            }
        });
    }

    private void showQrCode(String content) {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        try {
            // The side length is 220 dp passed through DensityUtil.dip2px.
            qrCode.setImageBitmap(EncodingHandler.createQRCode(content, DensityUtil.dip2px(this, 220), logo));
        } catch (WriterException e) {
            // An encoding failure leaves the view empty and shows the same text as a network
            // failure.
            T.showShort(this, getString(R.string.my_card_failed));
        }
    }
}
