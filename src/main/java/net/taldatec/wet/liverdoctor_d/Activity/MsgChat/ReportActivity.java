/*
 * Feedback form: loads the complaint categories into a grid, lets the user attach images and
 * submits the category, the description and the ids of the uploaded images. Each image picked is
 * handled in onActivityResult through BitmapUtil2 and uploaded at once. The upload is first sent
 * as Base64 inside a JSON request; if the server reports a failure, it is sent again as a
 * multipart file through uploadPic2. Each successful upload adds a NetPic holding the local path
 * and the server id to listPic, which submit later joins into IMGPATH. adapterClassic exists only
 * after the categories have loaded, and submit treats null as "no category chosen".
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.BitmapUtil2;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterAddImg;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterClassic;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.NetPic;
import net.taldatec.wet.liverdoctor_d.response.ReportTypesResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse2;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.view.MyGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleTV, rightTv;
    private MyGridView myGridView;
    private MyGridView gvAddImg;
    private List<ReportTypesResponse.ReportType> list;
    /**
     * Images that uploaded successfully, each with its local path and server id; their order
     * becomes the order of the ids in IMGPATH.
     */
    public List<NetPic> listPic ;
    /**
     * Stays null until the category request succeeds; submit checks this before reading the
     * selection.
     */
    private AdapterClassic adapterClassic;
    private AdapterAddImg adapterAddImg;
    private ProgressDialog progressDialog;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Views and lists must exist before the category request, because its callback fills list
        // and sets the grid adapter.
        findViewsInit();
        getReportTypes();
    }

    private void findViewsInit() {
        setTitles("意见反馈");
        setRightMenu("提交");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myGridView = (MyGridView)findViewById(R.id.mgv_report_classic);
        gvAddImg = (MyGridView)findViewById(R.id.mgv_report_add_img);

        list = new ArrayList<>();
        etContent = (EditText) findViewById(R.id.et_report_content);
        listPic = new ArrayList<>();
        // The adapter shares listPic, so appending there after an upload and notifying is enough
        // to show the new thumbnail.
        adapterAddImg = new AdapterAddImg(ReportActivity.this, listPic, R.drawable.btn_upload_3x, 5);
        gvAddImg.setAdapter(adapterAddImg);
        progressDialog = new ProgressDialog(ReportActivity.this);
        progressDialog = new ProgressDialog(ReportActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");
    }

    public void setTitles(String title) {
        titleTV = (TextView) findViewById(R.id.tv_view_title);
        titleTV.setText(title);
    }

    public void setRightMenu(String title) {
        rightTv = (TextView) findViewById(R.id.tv_view_title_menu);
        rightTv.setText(title);
        rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The listener is set on the whole title layout, not only on the text, so a tap anywhere
        // on it reaches onClick and then submit.
        findViewById(R.id.flayout_view_title).setOnClickListener(this);
    }


    void getReportTypes() {
        try {
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean bean = new BaseBean();

            JSONObject object = new JSONObject();
            //绑定接口操作类型
            List<String> key = new ArrayList();
            List<String> value = new ArrayList();
            key.add("OPERATE_TYPE");
            value.add("20034");
            key.add("TIMESTAMP");
            value.add(String.valueOf(System.currentTimeMillis()/1000));
            key.add("UID");
            value.add(DPApplication.getInstance().preferences.getUserId());

            // TYPE selects which list the server returns; it is placed before TOKEN, and this
            // order is also the order in which the pairs are signed.
            key.add("TYPE");
            value.add("tousutype");

            key.add("TOKEN");
            value.add(DPApplication.getInstance().preferences.getToken());

            key.add("OPERATE_SOURCE");
            value.add("H5");

            int size = key.size();

            String keyValue[] = new String[size];
            for (int i = 0; i < size; i++) {
                keyValue[i] = key.get(i) + "=" + value.get(i);
            }
            // The signature covers the six pairs added so far; SIGN itself is added afterwards.
            String sign = Utils.getSign(keyValue);

            key.add("SIGN");
            value.add(sign);

            int size2 = key.size();

            for (int i = 0; i < size2; i++) {
                object.put(key.get(i), value.get(i));
            }

            params.puts(object.toString());

            http.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    final BaseBean<ReportTypesResponse> results = JsonUtils.fromJson(s, new TypeToken<BaseBean<ReportTypesResponse>>() {
                    });
                    if(s!=null && results.isSuccess()) {
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rows are appended rather than replaced; only onCreate calls
                                // getReportTypes, so the list is filled once.
                                list.addAll(results.RESULTLIST.RESULT);

                                // The adapter is created only here, which is why adapterClassic is
                                // non-null only after a successful load.
                                adapterClassic = new AdapterClassic(ReportActivity.this, list);
                                myGridView.setAdapter(adapterClassic);
                            }
                        });
                    }else{
                        // On a server-side failure adapterClassic stays null, so submit keeps
                        // asking for a category.
                        showToast(results.DESCRIPTION);
                    }
                }
                @Override
                public void onFailure(Throwable t, int strMsg, String errorMsg) {
                    super.onFailure(t, strMsg, errorMsg);
                    showToast(errorMsg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        try {
            // tstype:投诉类型
            // wtcontent:问题描述内容
            // ghr:管护人员
            // imgpath:多张用逗号隔开，上传返回的id
            if(adapterClassic == null || Utils.isEmpty(adapterClassic.cStr)){
                showToast("请选择投诉类型");
                return;
            }
            String t = etContent.getText().toString().trim();
            if(Utils.isEmpty(t)){
                showToast("请输入问题描述");
                return;
            }
            // Joins the ids with commas and no trailing comma. For example, ids 12 and 15 give
            // "12,15"; with no images the value is an empty string.
            StringBuffer sb = new StringBuffer();
            int size = listPic.size();
            for(int i=0;i< size;i++){
                sb.append(listPic.get(i).id);
                if(i!=size-1){
                    sb.append(",");
                }
            }

            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean bean = new BaseBean();

            JSONObject object = new JSONObject();
            //绑定接口操作类型
            List<String> key = new ArrayList();
            List<String> value = new ArrayList();
            key.add("OPERATE_TYPE");
            value.add("20018");
            key.add("TIMESTAMP");
            value.add(String.valueOf(System.currentTimeMillis()/1000));
            key.add("UID");
            value.add(DPApplication.getInstance().preferences.getUserId());

            key.add("TSTYPE");
            value.add(adapterClassic.cStr);

            key.add("WTCONTENT");
            value.add(t);

            key.add("GHR");
            // GHR is always sent empty from this form.
            value.add("");

            key.add("IMGPATH");
            value.add(sb.toString());

            key.add("TOKEN");
            value.add(DPApplication.getInstance().preferences.getToken());

            key.add("OPERATE_SOURCE");
            value.add("H5");

            int size2 = key.size();

            // The signature covers the nine pairs from OPERATE_TYPE to OPERATE_SOURCE in this
            // order, taken before SIGN is appended.
            String keyValue[] = new String[size2];
            for (int i = 0; i < size2; i++) {
                keyValue[i] = key.get(i) + "=" + value.get(i);
            }
            String sign = Utils.getSign(keyValue);

            key.add("SIGN");
            value.add(sign);

            int size3 = key.size();

            for (int i = 0; i < size3; i++) {
                object.put(key.get(i), value.get(i));
            }

            params.puts(object.toString());

            http.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);

                    final BaseBean<BaseBean> results = JsonUtils.fromJson(s, new TypeToken<BaseBean<BaseBean>>() {
                    });
                    // The server's DESCRIPTION is shown whether or not the request succeeded; only
                    // on success does the screen close, so a rejected submission keeps the form
                    // filled.
                    showToast(results.DESCRIPTION);
                    if(s!=null && results.isSuccess()) {
                        ReportActivity.this.finish();
                    }
                }
                @Override
                public void onFailure(Throwable t, int strMsg, String errorMsg) {
                    super.onFailure(t, strMsg, errorMsg);
                    showToast(errorMsg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BitmapUtil2 turns the picker or camera result into a file path; an empty path means
        // there is nothing to upload.
        String path = BitmapUtil2.onActivityResult(ReportActivity.this, requestCode, resultCode, data, false);
        if(!Utils.isEmpty(path)){
            uploadPic(path);
        }
    }


    private void uploadPic(final String path) {
        try {
            // The dialog is closed in both callbacks, so it stays up for the whole upload.
            if(progressDialog!=null && !progressDialog.isShowing()){
                progressDialog.show();
            }
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean bean = new BaseBean();

            JSONObject object = new JSONObject();
            //绑定接口操作类型
            List<String> key = new ArrayList();
            key.add("OPERATE_TYPE");
            key.add("TIMESTAMP");
            key.add("UID");

            key.add("TOKEN");
            key.add("IMAGE");
            key.add("NAME");
            key.add("ISDO");
            key.add("OPERATE_SOURCE");

            List<String> value = new ArrayList();
            value.add("00");
            value.add(String.valueOf(System.currentTimeMillis()/1000));
            value.add(DPApplication.getInstance().preferences.getUserId());
            value.add(DPApplication.getInstance().preferences.getToken());
            // The image is scaled by Utils.scal, turned into bytes and sent as a Base64 string in
            // IMAGE, with NAME giving the extension.
            value.add(CommonUrl.FileToBase64Str(BitmapUtil2.getBytes(Utils.scal(path))));
            value.add("jpg");
            value.add("1");
            value.add("H5");
            int size = key.size();

            String keyValue[] = new String[size];
            for (int i = 0; i < size; i++) {
                keyValue[i] = key.get(i) + "=" + value.get(i);
            }

            int size2 = key.size();

            for (int i = 0; i < size2; i++) {
                object.put(key.get(i), value.get(i));
            }

            params.puts(object.toString());

            http.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    final BaseBean<UploadPicResponse2> results = JsonUtils.fromJson(s, new TypeToken<BaseBean<UploadPicResponse2>>() {
                    });
                    // On success the server's ID is kept with the local path, so the thumbnail and
                    // the id later sent in IMGPATH refer to the same image.
                    if(s!=null && results.isSuccess()) {
                        NetPic netPic = new NetPic();
                        netPic.path = path;
                        netPic.id = results.RESULTLIST.ID;
                        listPic.add(netPic);
                        adapterAddImg.notifyDataSetChanged();
                    }else{
                        showToast(results.DESCRIPTION);
                        // A failure reported by the server triggers one multipart retry; a network
                        // failure in onFailure only shows a toast and does not retry.
                        uploadPic2(path);
                    }
                }
                @Override
                public void onFailure(Throwable t, int strMsg, String errorMsg) {
                    super.onFailure(t, strMsg, errorMsg);
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(errorMsg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Multipart upload of the same image, used as the fallback after uploadPic. Fields are sent as
     * plain form values, not as signed JSON.
     */
    private void uploadPic2(final String path) {
        try {
            if(progressDialog!=null && !progressDialog.isShowing()){
                progressDialog.show();
            }
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean bean = new BaseBean();

            JSONObject object = new JSONObject();
            //绑定接口操作类型
            List<String> key = new ArrayList();
            key.add("uid");

            key.add("token");
            key.add("postfix");
            key.add("OPERATE_SOURCE");

            List<String> value = new ArrayList();
            value.add(DPApplication.getInstance().preferences.getUserId());
            value.add(DPApplication.getInstance().preferences.getToken());
            value.add("photo.jpg");
            value.add("H5");
            int size = key.size();

            String keyValue[] = new String[size];
            for (int i = 0; i < size; i++) {
                keyValue[i] = key.get(i) + "=" + value.get(i);
            }

            int size2 = key.size();

            for (int i = 0; i < size2; i++) {
                object.put(key.get(i), value.get(i));
            }

            // These form fields carry the user id, token and file suffix alongside the file part.
            params.put("uid", DPApplication.getInstance().preferences.getUserId());
            params.put("token", DPApplication.getInstance().preferences.getToken());
            params.put("postfix", "photo.jpg");
            params.put("OPERATE_SOURCE", "H5");
            try {
                /*
                 * 往AjaxParams中 添加File参数 参数：(key，要上传的文件)
				 */
                params.put("file", new File(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            http.post("https://api.example/gyh_zfg/bas/zfg/front/uploadImg", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    final BaseBean<UploadPicResponse2> results = JsonUtils.fromJson(s, new TypeToken<BaseBean<UploadPicResponse2>>() {
                    });
                    // Success is handled exactly as in uploadPic; a failure here only shows a
                    // toast, so an image that fails both uploads is not added to listPic.
                    if(s!=null && results.isSuccess()) {
                        NetPic netPic = new NetPic();
                        netPic.path = path;
                        netPic.id = results.RESULTLIST.ID;
                        listPic.add(netPic);
                        adapterAddImg.notifyDataSetChanged();
                    }else{
                        showToast(results.DESCRIPTION);
                    }
                }
                @Override
                public void onFailure(Throwable t, int strMsg, String errorMsg) {
                    super.onFailure(t, strMsg, errorMsg);
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(errorMsg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the title layout is registered with this listener, so this branch is the only route
        // to submit.
        if(view.getId() == R.id.flayout_view_title){
            submit();
        }
    }
}
