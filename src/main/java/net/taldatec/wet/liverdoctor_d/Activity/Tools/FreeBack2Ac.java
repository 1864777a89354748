/*
 * Feedback screen where the user writes text, attaches up to five uploaded images and submits both
 * in one JSON request. Image handling follows the same path as the diagnosis screen: the add cell
 * opens PhotoDialog, onActivityResult compresses the pick, and saveBitmapFile uploads it and
 * appends the server record to the list shared with the grid adapter. The right-hand title text
 * submits through freeback. tv_old opens FreeBackListAc.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeBack2Ac extends BaseActivity {
    private EditText etContent;
    private GridView gvPic;
    private AddPhotoAdapter adapter;
    /**
     * Uploaded image records; the adapter draws from this same instance, which is why adding to it
     * and notifying refreshes the grid.
     */
    private List<UploadPicResponse.UploadPicData> list=new ArrayList<>();


    private TextView tv_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_free_back2);
        CommonUtils.initSystemBar(this);
        initView();

    }


    void initView() {
        setTitle("意见反馈");
        tv_right= (TextView) findViewById(R.id.tv_right);
        tv_right.setText("提交");
        etContent= (EditText) findViewById(R.id.et_content);
        gvPic= (GridView) findViewById(R.id.gv_tiwen_pic);

        adapter=new AddPhotoAdapter(this,list);
        gvPic.setAdapter(adapter);
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position equal to the list size is the cell after the last image, so it
                // starts a new pick. Any other position opens the viewer at that image.
                if(position==list.size()){
                    new PhotoDialog(FreeBack2Ac.this).show();
                }else{
                    Intent intent=new Intent(FreeBack2Ac.this,Photo2Activity.class);
                    intent.putExtra("list", (Serializable)list);
                    intent.putExtra("statPosition",position);
                    startActivity(intent);
                }

            }
        });


        // The activity itself is the click listener; clicks reach the onClick override below.
        tv_right.setOnClickListener(this);
        findViewById(R.id.tv_old).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch then only reacts to tv_old and
        // tv_right.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_old:
                startActivity(new Intent(this, FreeBackListAc.class));
                break;
            case R.id.tv_right:
                freeback();
                break;
        }
    }

    /**
     * Empty or whitespace-only text stops with a toast before any request is built. Otherwise the
     * trimmed text and the comma-joined image IDs are posted.
     */
    void freeback(){
        String str=etContent.getText().toString().trim();
        if(TextUtils.isEmpty(str)){
            T.showShort(FreeBack2Ac.this,"请输入反馈内容");
            return;
        }
        // Image IDs are joined with commas, for example 3 and 5 give "3,5"; with no images IMAGE
        // is sent as an empty string.
        StringBuffer  sb = new StringBuffer();
        int size = list.size();
        if(size > 0){
            for (int i = 0; i < size; i++) {
                sb.append(list.get(i).ID);
                if(i != size-1){
                    sb.append(",");
                }
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put( "OPERATE_TYPE", "40149");
            jsonObject.put("IMAGE",sb.toString());
            jsonObject.put("CONTENT", str);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                NoDataResponse response= new Gson().fromJson(json, NoDataResponse.class);
                // Only code "0" shows success and closes the screen. Any other code, a missing
                // code or a network failure leaves the screen as it is with no message.
                if(response.code!=null){
                    if("0".equals(response.code)) {
                        T.showShort(FreeBack2Ac.this,"反馈成功");
                        FreeBack2Ac.this.finish();
                    }

                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = BitmapUtil.onActivityResult(FreeBack2Ac.this, requestCode,
                    resultCode, data,false);
            if (!TextUtils.isEmpty(path)) {
                try {
                    // The compressed bitmap is what gets uploaded.
                    saveBitmapFile(BitmapUtil.comp(BitmapFactory.decodeFile(path)),path);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Shows a progress dialog that both callbacks dismiss, uploads the bitmap, and treats
     * RESULTCODE "0" as success.
     */
    public void saveBitmapFile(Bitmap bitmap,String path) {
        try {
            final ProgressDialog dialog=new ProgressDialog(this, "正在上传图片...");
            dialog.showProgersssDialog();
            NetRequest.upImg(bitmap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                    dialog.dismiss();
                    try{
                        UploadPicResponse response = new Gson().fromJson(json, UploadPicResponse.class);
                        if(response.RESULTCODE.equals("0")){
                            T.showShort(FreeBack2Ac.this, "上传图片成功");
                            // Caps the list at five: a fifth image is still added when 4 exist,
                            // and further uploads are dropped with a notice.
                            if(list.size()<=4){
                                list.add(response.RESULTLIST);
                            }else {
                                T.showNoRepeatShort(FreeBack2Ac.this,"最多选择5张图片");
                            }

                            adapter.notifyDataSetChanged();
                        }else{
                            T.showShort(FreeBack2Ac.this, "上传图片失败");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable e, int errorNo, String strMsg) {
                    super.onFailure(e, errorNo, strMsg);
                    T.showShort(FreeBack2Ac.this, "上传图片失败");
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
