/*
 * Screen for creating a course-of-disease record or, when a record is passed in, viewing and
 * editing it. onCreate reads the case id and optional record from the intent, sets up the views in
 * new or view mode, and fetches the status choices into lStatus. The status, time and content
 * fields and the lPhoto list form the shared state that add and alter send, with each image's ID
 * joined into the comma-separated RIMG value. The grid's extra cell opens PhotoDialog. Results
 * that arrive in onActivityResult are decoded, compressed, size-checked and uploaded, and each one
 * that succeeds is appended to lPhoto. A static ac field holds the live instance until onDestroy.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.ChooseInfoView;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.PDfAd;
import net.taldatec.wet.liverdoctor_d.response.DiseaseResponse;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.RecordResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.DatePickerView;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/*
添加病程记录
 */
public class AddrecordAc extends BaseActivity {
    private TextView tv_status, tv_time, tv_right;
    /**
     * Uploaded images in display order; a grid position equal to size() is treated as the cell
     * after the last image, so indexes 0 to size()-1 always map to entries here.
     */
    public List<UploadPicResponse.UploadPicData> lPhoto = new ArrayList<UploadPicResponse.UploadPicData>();  //图片
    private AddPhotoAdapter adapter;
    private EditText et_content;
    private WrapGridView gv_photo;
    private Button btn_add;
    /**
     * Raw list filled asynchronously by getType with DiseaseResponse.DiseaseList items, which the
     * status picker casts back; it is empty until that request succeeds and stays empty if it
     * fails.
     */
    private List lStatus = new ArrayList<>();
    /**
     * Form state sent by add and alter: status holds the chosen item's value rather than its shown
     * name, time the picked date string, content the trimmed text read just before sending; id is
     * the case id from the intent, recordID the passed record's id and empty for a new record.
     */
    private String status = "", time = "", content = "", id = "", recordID = "";
    private ProgressDialog dialog;
    /**
     * Record from the "data" extra; when non-null the screen opens read-only with an edit toggle
     * instead of the add button.
     */
    private RecordResponse.RocrdList data;
    private LinearLayout ll_pdf;
    private WrapGridView gv_pdf;
    private PDfAd adPdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_record);
        CommonUtils.initSystemBar(this);
        ac = this;
        id = getIntent().getStringExtra("id");
        // Must be read before initView, which picks new or view mode from it.
        data = (RecordResponse.RocrdList) getIntent().getSerializableExtra("data");
        initView();
        getType();
    }

    /**
     * Static handle to the running instance, set in onCreate and nulled in onDestroy, so it is
     * null whenever no such screen is alive.
     */
    public static AddrecordAc ac;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac = null;
    }

    void initView() {
        tv_right = (TextView) findViewById(R.id.tv_right);
        setTitle("添加病程记录");
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_content = (EditText) findViewById(R.id.et_content);
        gv_photo = (WrapGridView) findViewById(R.id.gv_photo);
        btn_add = (Button) findViewById(R.id.btn_add);
        ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf);
        gv_pdf = (WrapGridView) findViewById(R.id.gv_pdf);
        tv_status.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        adapter = new AddPhotoAdapter(AddrecordAc.this, lPhoto);
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With three photos, position 3 opens the photo chooser and positions 0 to 2 open
                // the viewer with the whole list and the tapped index as start.
                if (position == lPhoto.size()) {
                    new PhotoDialog(AddrecordAc.this).show();
                } else {
                    Intent intent = new Intent(AddrecordAc.this, net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity.class);
                    intent.putExtra("list", (Serializable) lPhoto);
                    intent.putExtra("statPosition", position);
                    startActivity(intent);
                }
            }
        });
        // View mode: fields are disabled, the bottom add button is hidden, the right text becomes
        // the edit toggle, and isAddShow is set to 1, the same value onClick restores when editing
        // ends.
        if (null != data) {
            tv_right.setVisibility(View.VISIBLE);
            btn_add.setVisibility(View.GONE);
            tv_right.setText("编辑");
            tv_status.setEnabled(false);
            tv_time.setEnabled(false);
            et_content.setEnabled(false);
            adapter.isAddShow = 1;
            // Both the shown text and the backing fields are filled so that alter resends
            // unchanged values for any field the user does not touch; the status label shows
            // data.rtype while status holds data.key.
            recordID = data.id;
            tv_status.setText(data.rtype);
            status = data.key;
            tv_time.setText(data.rdate);
            time = data.rdate;
            et_content.setText(data.rdesc);
            content = data.rdesc;
            lPhoto.addAll(data.imglist);
            adapter.notifyDataSetChanged();
            // The photo heading is shown only when the record has images.
            if (data.imglist.size() > 0) {
                findViewById(R.id.tv_photo).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_photo).setVisibility(View.GONE);

            }
            // The PDF grid is shown only for a non-null, non-empty pdflist; tapping an item opens
            // WebDetailAc on a viewer page whose purl parameter is that item's PATH.
            if (null != data.pdflist && data.pdflist.size() > 0) {
                ll_pdf.setVisibility(View.VISIBLE);
                adPdf = new PDfAd(AddrecordAc.this, data.pdflist);
                gv_pdf.setAdapter(adPdf);
                gv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(AddrecordAc.this, WebDetailAc.class).putExtra("url",
                                "http://www.health-records.example:70/public/xxhz/patient_file_one.htm?purl=" + data.pdflist.get(position).PATH));
                    }
                });
            } else {
                ll_pdf.setVisibility(View.GONE);
            }
        }
    }

    /*
        病程状态
         */
    void getType() {
        // Posts a status-list request to CommonUrl.NET_URL and, only when RESULTCODE is "0",
        // appends the results to lStatus; other codes and failures change nothing, so the picker
        // shows whatever the list already holds.
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("OPERATE_TYPE", "22021");
            mJson.put("TYPE", "8");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxParams params = new AjaxParams();
        params.puts(mJson.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                Gson gson = new Gson();
                DiseaseResponse response = gson.fromJson(str, DiseaseResponse.class);
                if (null != response.RESULTCODE) {
                    if ("0".equals(response.RESULTCODE)) {
                        lStatus.addAll(response.RESULTLIST.RESULT);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                super.onFailure(arg0, errorNo, strMsg);
            }
        });
    }

    /*
    添加病程记录
     */
    void add() {
        // Joins image IDs with commas and no trailing comma: IDs 11, 12, 13 give "11,12,13"; an
        // empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (lPhoto.size() > 0) {
            for (int i = 0; i < lPhoto.size(); i++) {
                sb.append(lPhoto.get(i).ID);
                if (i != lPhoto.size() - 1) {
                    sb.append(",");
                }
            }
        }

        // Kept in the field so both callbacks can close it; outside touches cannot dismiss it
        // while the request runs.
        dialog = new ProgressDialog(AddrecordAc.this,
                "正在登录中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("OPERATE_TYPE", "40131");
            mJson.put("RTYPE", status);
            mJson.put("RDATE", time);
            mJson.put("RDESC", content);
            mJson.put("RIMG", sb.toString());
            // A new record is tied to the case through CASEID; no record ID is sent.
            mJson.put("CASEID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(mJson, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                Gson gson = new Gson();
                NoDataResponse response = gson.fromJson(str, NoDataResponse.class);
                dialog.closeProgersssDialog();
                // With a null code no toast is shown and the screen stays open, though the dialog
                // is already closed.
                if (null != response.code) {
                    if ("0".equals(response.code)) {
                        // On code "0" success is shown and the screen finishes.
                        T.showShort(AddrecordAc.this, "添加成功");
                        finish();
                    } else {
                        T.showShort(AddrecordAc.this, response.msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                super.onFailure(arg0, errorNo, strMsg);
                dialog.closeProgersssDialog();
            }
        });
    }

    /**
     * Sends the current form state for recordID with the same fields as add but keyed by ID
     * instead of CASEID; it shows a toast on each outcome, leaves the screen open and shows no
     * progress dialog. It runs from the edit toggle after the views are already back to read-only.
     */
    void alter() {
        StringBuffer sb = new StringBuffer();
        if (lPhoto.size() > 0) {
            for (int i = 0; i < lPhoto.size(); i++) {
                sb.append(lPhoto.get(i).ID);
                if (i != lPhoto.size() - 1) {
                    sb.append(",");
                }
            }
        }
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("OPERATE_TYPE", "40138");
            mJson.put("RTYPE", status);
            mJson.put("RDATE", time);
            mJson.put("RDESC", content);
            mJson.put("RIMG", sb.toString());
            mJson.put("ID", recordID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(mJson, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                Gson gson = new Gson();
                NoDataResponse response = gson.fromJson(str, NoDataResponse.class);
                if (null != response.code) {
                    if ("0".equals(response.code)) {
                        T.showShort(AddrecordAc.this, "修改成功");
                    } else {
                        T.showShort(AddrecordAc.this, response.msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                super.onFailure(arg0, errorNo, strMsg);
                T.showShort(AddrecordAc.this, "网络异常，请检查网络连接");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_status: //状态
                // The picker lists lStatus by its name field; the tapped item's value, not its
                // name, becomes status.
                new ChooseInfoView(AddrecordAc.this, "请选择状态", lStatus, "name", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DiseaseResponse.DiseaseList data = (DiseaseResponse.DiseaseList) lStatus.get(position);
                        tv_status.setText(data.name);
                        status = data.value;
                    }
                }).show();
                break;
            case R.id.tv_time: //时间
                // The returned date string is stored unchanged in time and later sent as RDATE.
                new DatePickerView(this, new DatePickerView.MyDialogListener() {
                    @Override
                    public void back(String date) {
                        tv_time.setText(date);
                        time = date;
                    }
                }).show();
                break;
            case R.id.tv_right: //编辑
                // The toggle state is read from the label text, so the label strings here must
                // match the one set in initView.
                if ("编辑".equals(tv_right.getText().toString().trim())) {
                    tv_right.setText("完成");
                    tv_status.setEnabled(true);
                    tv_time.setEnabled(true);
                    et_content.setEnabled(true);
                    adapter.isAddShow = 0;
                    adapter.notifyDataSetChanged();
                } else {
                    tv_right.setText("编辑");
                    tv_status.setEnabled(false);
                    tv_time.setEnabled(false);
                    et_content.setEnabled(false);
                    adapter.isAddShow = 1;
                    adapter.notifyDataSetChanged();
                    // Leaving edit mode saves the record.
                    content = et_content.getText().toString().trim();
                    alter();
                }

                break;
            case R.id.btn_add: //添加
                // Checks run as status, then time, then trimmed content; the first empty one shows
                // its prompt and stops, so add only runs with all three set.
                if (TextUtils.isEmpty(status)) {
                    T.showShort(AddrecordAc.this, "请选择记录状态");
                    return;
                }
                if (TextUtils.isEmpty(time)) {
                    T.showShort(AddrecordAc.this, "请选择记录时间");
                    return;
                }
                content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    T.showShort(AddrecordAc.this, "请输入病程记录");
                    return;
                }
                add();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            // BitmapUtil turns the result into an image path; an empty path skips decoding and
            // upload.
            String imagePath = BitmapUtil.onActivityResult(AddrecordAc.this, requestCode, resultCode, data, false);
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    Bitmap b = BitmapFactory.decodeFile(imagePath);
                    // Compression happens before saveBitmapFile's size check, so the limit applies
                    // to the compressed bitmap; any exception from decoding, compressing or
                    // starting the upload is logged and the image is dropped.
                    b = BitmapUtil.comp(b);
                    saveBitmapFile(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 自适应api获取bitmap所占用内存
     *
     * @param bitmap
     * @return
     */
    private int getBitmapSize(Bitmap bitmap) {
        // Memory size of the pixels, not file size: allocation size from KITKAT, byte count from
        // API 12, otherwise row bytes times height, e.g. a 1000×500 ARGB_8888 bitmap gives 4000 ×
        // 500 = 2,000,000 bytes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API 12
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight(); // earlier version
    }

    public void saveBitmapFile(Bitmap b) {
        try {
            int size = getBitmapSize(b);
            // The 1000×500 example at exactly 2,000,000 bytes still passes; one more row
            // (2,004,000) is rejected with a toast and nothing is uploaded.
            if (size > 2000000) {
                showToast("图片过大，请重新选择");
                return;
            }
            final ProgressDialog dialog = new ProgressDialog(this,
                    "正在上传图片...");
            dialog.showProgersssDialog();
            // The upload is asynchronous; this method returns right after starting it, and lPhoto
            // grows only in onSuccess.
            net.taldatec.wet.liverdoctor_d.response.NetRequest.upImg(b, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    dialog.dismiss();
                    UploadPicResponse response;
                    try {
                        Gson gson = new Gson();
                        response = gson.fromJson(str,
                                UploadPicResponse.class);
                        // On "0" the returned item is appended so its ID joins RIMG on the next
                        // add or alter; a parse failure is caught and logged after the dialog is
                        // already dismissed.
                        if (response.RESULTCODE.equals("0")) {
                            T.showShort(AddrecordAc.this,
                                    "上传图片成功");
                            lPhoto.add(response.RESULTLIST);
                            adapter.notifyDataSetChanged();
                        } else {
                            T.showShort(AddrecordAc.this,
                                    "上传图片失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                    super.onFailure(arg0, errorNo, strMsg);
                    T.showShort(AddrecordAc.this,
                            "上传图片失败");
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
