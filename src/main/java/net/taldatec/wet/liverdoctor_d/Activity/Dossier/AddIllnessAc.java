/*
 * Lets the user edit the illness fields of a log entry, shown as two stacked lists of
 * IllnessItemView rows: custom rows in ll_illness and basic rows in ll_basic. Rows come from the
 * lists cached on AddLogAc.ac when its basic list is non-empty, and otherwise from the server.
 * Saving checks every ticked row, copies the row data back into AddLogAc.ac's lists and joins the
 * row values into one string for the server. New custom rows come back from AddItemAc. Picked
 * pictures are compressed, uploaded and attached to the row chosen by itemType and itemIndex.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddIllnessAc extends BaseActivity {
    public LinearLayout ll_illness;
    public LinearLayout ll_basic;
    private TextView tv_right;
    /**
     * Template id. It is sent as TID and passed on to AddItemAc, which returns it as templateid.
     */
    private String id="";
    /**
     * Id of the log entry being edited. save() sends it as ID.
     */
    private String logID="";
    private String type="";
    /**
     * Joined result of freeValue and basicValue, built on each save tap and sent as FIELD.
     */
    private String value="";
    private String freeValue="";
    private String basicValue="";
    /**
     * Points to the live instance from onCreate until onDestroy, so other code can reach this
     * screen while it exists.
     */
    public static AddIllnessAc ac;
    public IllnessItemView itemView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_illness);
        CommonUtils.initSystemBar(this);
        ac=this;
        id=getIntent().getStringExtra("id");
        logID=getIntent().getStringExtra("logID");
        type=getIntent().getStringExtra("type");
        initView();
        // The cache is used only when the basic list is non-empty, even though the custom list is
        // also read from it. The row index i given to setData matches the row's position in its
        // layout.
        if(AddLogAc.ac!=null&&AddLogAc.ac.lIllnessBasic.size()>0){
            for (int i = 0; i < AddLogAc.ac.lIllnessFree.size(); i++) {
                IllnessItemView itemView=new IllnessItemView(this);
                itemView.setData(AddLogAc.ac.lIllnessFree.get(i),1,i);
                ll_illness.addView(itemView);
            }
            for (int i = 0; i < AddLogAc.ac.lIllnessBasic.size(); i++) {
                IllnessItemView itemView=new IllnessItemView(this);
                itemView.setData(AddLogAc.ac.lIllnessBasic.get(i),2,i);
                ll_basic.addView(itemView);
            }
        }else{
            // With no cached rows, both lists are filled from the server. They stay empty until
            // the response arrives.
            getInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac=null;
    }

    void initView(){
        tv_right= (TextView) findViewById(R.id.tv_right);
        ll_illness= (LinearLayout) findViewById(R.id.ll_illness);
        ll_basic= (LinearLayout) findViewById(R.id.ll_basic);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * Request 40136 returns the template's fields. zdylist rows go to ll_illness with kind 1 and
     * baselist rows go to ll_basic with kind 2, the same kinds that onActivityResult uses to find
     * a row.
     */
    void getInfo(){
        JSONObject object=new JSONObject();
        try {
            object.put("OPERATE_TYPE","40136");
            object.put("TID",id);
            object.put("TYPE",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LogModelResponse lmr = new Gson().fromJson(json, LogModelResponse.class);
                if (lmr.code != null && "0".equals(lmr.code)) {
                    for (int i = 0; i < lmr.data.zdylist.size(); i++) {
                        IllnessItemView itemView = new IllnessItemView(AddIllnessAc.this);
                        itemView.setData(lmr.data.zdylist.get(i),1,i);
                        ll_illness.addView(itemView);
                    }
                    for (int i = 0; i < lmr.data.baselist.size(); i++) {
                        IllnessItemView itemView=new IllnessItemView(AddIllnessAc.this);
                        itemView.setData(lmr.data.baselist.get(i),2,i);
                        ll_basic.addView(itemView);
                    }
                }
            }

            // A failed load shows no message and leaves both lists empty.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Posts the string built in onClick as FIELD for log logID. It must run after value is set,
     * because it reads the field at call time.
     */
    void save(){
        JSONObject object=new JSONObject();
        try {
            object.put("OPERATE_TYPE","40128");
            object.put("ID",logID);
            object.put("FIELD",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                NoDataResponse lmr = new Gson().fromJson(json, NoDataResponse.class);
                // Only code "0" counts as success. The caller then gets RESULT_OK and this screen
                // closes.
                if (lmr.code != null && "0".equals(lmr.code)) {
                    T.showShort(AddIllnessAc.this, "添加成功");
                    AddIllnessAc.this.setResult(RESULT_OK);
                    AddIllnessAc.this.finish();
                } else {
                    T.showShort(AddIllnessAc.this, "保存失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(AddIllnessAc.this, "保存失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add:
                // Request code 1001 is handled in onActivityResult, which appends the returned
                // field as a new custom row.
                startActivityForResult(new Intent(this, AddItemAc.class).putExtra("id", id).putExtra("type",type),1001);
                break;
            case R.id.btn_save:
                // Both parts are reset so a second tap on save does not append to the text from
                // the first tap.
                freeValue="";
                basicValue="";
                if (ll_illness.getChildCount() > 0) {
                    // value of the last checked item; stays empty when a required field was left blank
                    String lastValue = "";
                    if(AddLogAc.ac!=null) {
                        // The shared list is rebuilt in screen order, one entry per row processed,
                        // so it mirrors the rows on screen.
                        AddLogAc.ac.lIllnessFree.clear();
                    }
                    for (int i = 0; i < ll_illness.getChildCount(); i++) {
                        IllnessItemView itemView = (IllnessItemView) ll_illness.getChildAt(i);
                        itemView.getData();
                        // Only rows whose isselect is "1" are checked for a value. Before
                        // checking, the value for types 1, 2 and 4 is copied from the row's edit
                        // or text view.
                        if ("1".equals(itemView.data.isselect)) {
                            if ("1".equals(itemView.data.field_type)) {
                                itemView.data.vaule = itemView.et_content.getText().toString().trim();
                                lastValue = itemView.data.vaule;
                                if (TextUtils.isEmpty(itemView.data.vaule)) {
                                    T.showShort(this, "请输入" + itemView.data.field_name);
                                    break;
                                }
                            }else if ("2".equals(itemView.data.field_type)) {
                                itemView.data.vaule = itemView.tv_content.getText().toString().trim();
                                lastValue = itemView.data.vaule;
                                if (TextUtils.isEmpty(itemView.data.vaule)) {
                                    T.showShort(this, "请选择" + itemView.data.field_name);
                                    break;
                                }
                            }else if ("3".equals(itemView.data.field_type)) {
                                // For a type 3 custom row, the value is not read from a view.
                                // Whatever data.vaule already holds is checked as is.
                                lastValue = itemView.data.vaule;
                                if (TextUtils.isEmpty(itemView.data.vaule)) {
                                    T.showShort(this, "请选择" + itemView.data.field_name);
                                    break;
                                }
                            }else if ("4".equals(itemView.data.field_type)) {
                                itemView.data.vaule = itemView.et_content.getText().toString().trim();
                                lastValue = itemView.data.vaule;
                                if (TextUtils.isEmpty(itemView.data.vaule)) {
                                    T.showShort(this, "请输入" + itemView.data.field_name);
                                    break;
                                }
                            }
                        }else{
                            // An unticked row counts as filled, so a list made only of unticked
                            // rows passes.
                            lastValue="1";
                        }
                        if(AddLogAc.ac!=null) {
                            AddLogAc.ac.lIllnessFree.add(itemView.data);
                        }
                        // Each row adds its own value field, which getData prepared, whether it is
                        // ticked or not.
                        freeValue+=itemView.value;
                    }
                    // A blank required field breaks out of the loop with lastValue still empty, so
                    // save() is skipped. The shared list is then refilled with every row.
                    if (TextUtils.isEmpty(lastValue)) {
                        if(AddLogAc.ac!=null) {
                            AddLogAc.ac.lIllnessFree.clear();
                            for (int i = 0; i < ll_illness.getChildCount(); i++) {
                                AddLogAc.ac.lIllnessFree.add(((IllnessItemView) ll_illness.getChildAt(i)).data);
                            }
                        }
                        value="";
                        return;
                    }
                }
                // This runs only when the custom list passed. The basic list follows the same
                // rules, except that type 3 builds its value from the pictures.
                if (ll_basic.getChildCount() > 0) {
                    // value of the last checked item; stays empty when a required field was left blank
                    String lastValue = "";
                    if(AddLogAc.ac!=null) {
                        AddLogAc.ac.lIllnessBasic.clear();
                    }
                    for (int i = 0; i < ll_basic.getChildCount(); i++) {
                        IllnessItemView itemView = (IllnessItemView) ll_basic.getChildAt(i);
                        itemView.getData();
                        if ("1".equals(itemView.data.isselect)) {
                            if ("1".equals(itemView.data.field_type)) {
                                itemView.data.vaule = itemView.et_content.getText().toString().trim();
                                lastValue = itemView.data.vaule;
                                if (TextUtils.isEmpty(itemView.data.vaule)) {
                                    T.showShort(this, "请输入" + itemView.data.field_name);
                                    break;
                                }
                            }else if ("2".equals(itemView.data.field_type)) {
                                itemView.data.vaule = itemView.tv_content.getText().toString().trim();
                                lastValue = itemView.data.vaule;
                                if (TextUtils.isEmpty(itemView.data.vaule)) {
                                    T.showShort(this, "请选择" + itemView.data.field_name);
                                    break;
                                }
                            }else if ("3".equals(itemView.data.field_type)) {
                                // Here a type 3 value is the picture IDs joined with commas, e.g.
                                // IDs 12 and 15 give "12,15". With no pictures, vaule stays empty, as
                                // getData left it.
                                StringBuffer sb=new StringBuffer();
                                // If the list holds one picture ID, no comma is added: ID 12 gives
                                // "12".
                                if(itemView.data.imglist.size()>0){
                                    for (int j = 0; j < itemView.data.imglist.size(); j++) {
                                        sb.append(itemView.data.imglist.get(j).ID);
                                        if(j!=itemView.data.imglist.size()-1){
                                            sb.append(",");
                                        }
                                    }
                                    itemView.data.vaule=sb.toString();
                                }
                                lastValue = itemView.data.vaule;
                                if (TextUtils.isEmpty(itemView.data.vaule)) {
                                    T.showShort(this, "请选择" + itemView.data.field_name);
                                    break;
                                }
                            }else if ("4".equals(itemView.data.field_type)) {
                                itemView.data.vaule = itemView.et_content.getText().toString().trim();
                                lastValue = itemView.data.vaule;
                                if (TextUtils.isEmpty(itemView.data.vaule)) {
                                    T.showShort(this, "请输入" + itemView.data.field_name);
                                    break;
                                }
                            }
                        }else{
                            lastValue="1";
                        }
                        if(AddLogAc.ac!=null) {
                            AddLogAc.ac.lIllnessBasic.add(itemView.data);
                        }
                        // basicValue collects row values in screen order, just as freeValue does.
                        basicValue+=itemView.value;
                     }
                    if (TextUtils.isEmpty(lastValue)) {
                        if(AddLogAc.ac!=null) {
                            AddLogAc.ac.lIllnessBasic.clear();
                            for (int i = 0; i < ll_basic.getChildCount(); i++) {
                                AddLogAc.ac.lIllnessBasic.add(((IllnessItemView) ll_basic.getChildAt(i)).data);
                            }
                        }
                        value="";
                        return;
                    }
                }
                // Only the last 7 characters of the combined string are dropped. When both parts
                // are present, freeValue is kept whole. Example: a 20-character freeValue and a
                // 15-character basicValue give the 20 characters followed by the first 8 of
                // basicValue.
                if (TextUtils.isEmpty(freeValue)) {
                    if (TextUtils.isEmpty(basicValue)) {
                        // Both parts are empty here, so value becomes the empty string.
                        value = freeValue + basicValue;
                    }else{
                        value = freeValue + basicValue.substring(0, basicValue.length() - 7);
                    }
                }else{
                    if (TextUtils.isEmpty(basicValue)) {
                        value = freeValue.substring(0, freeValue.length() -7);
                    }else{
                        value = freeValue+ basicValue.substring(0, basicValue.length() -7);
                    }
                }
                save();
                break;
            case R.id.tv_right:
                // Switches the right-hand label between two texts. Only custom rows are switched
                // with show(true) or show(false); basic rows are left unchanged.
                if("编辑".equals(tv_right.getText().toString().trim())){
                    tv_right.setText("完成");
                    for (int i = 0; i < ll_illness.getChildCount(); i++) {
                      ((IllnessItemView)ll_illness.getChildAt(i)).show(true);
                    }
                }else{
                    tv_right.setText("编辑");
                    for (int i = 0; i < ll_illness.getChildCount(); i++) {
                        ((IllnessItemView)ll_illness.getChildAt(i)).show(false);
                    }
                }
                break;
        }
    }

    /**
     * Select which row a returned picture belongs to: 1 means ll_illness and 2 means ll_basic.
     * They are public so that other code can set them before a picker is started. While they stay
     * -1, itemView keeps its last value.
     */
    public int itemType=-1;
    public int itemIndex=-1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is looked up before the result code is checked, so itemView is updated even when
        // the picker was cancelled.
        if(itemType==1){
            itemView= (IllnessItemView) ll_illness.getChildAt(itemIndex);
        }
        else if(itemType==2){
            itemView= (IllnessItemView) ll_basic.getChildAt(itemIndex);
        }
        if (resultCode == RESULT_OK) {
            // Any path this returns for the result is decoded, compressed with BitmapUtil.comp and
            // uploaded. The upload fills the row held in itemView.
            String picpath = BitmapUtil.onActivityResult(AddIllnessAc.this, requestCode, resultCode, data,false);
            if (!TextUtils.isEmpty(picpath)) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(picpath);
                    Bitmap bitmap1 = BitmapUtil.comp(bitmap);
                    saveBitmapFile(bitmap1, picpath);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            switch (requestCode) {
                case 1001:
                    LogModelResponse.LogModelList ml= (LogModelResponse.LogModelList) data.getSerializableExtra("data");
                    // The row AddItemAc returns gets type and soure set to "0" and templateid set
                    // to this template's id before it is shown.
                    ml.type="0";
                    ml.soure="0";
                    ml.templateid=id;
                    IllnessItemView view=new IllnessItemView(this);
                    // Using the current child count as the index keeps the row's index equal to
                    // its position in ll_illness.
                    view.setData(ml,1,ll_illness.getChildCount());
                    ll_illness.addView(view);
                    break;
            }
        }
    }

    /**
     * Shows a progress dialog and uploads the bitmap. The dialog is dismissed on both success and
     * failure. On success, the returned picture is added to the current itemView row and that
     * row's grid is refreshed.
     */
    public void saveBitmapFile(Bitmap bitmap, String filePath) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(this, "正在上传图片...");
            progressDialog.showProgersssDialog();
            NetRequest.upImg(bitmap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    progressDialog.dismiss();
                    try {
                        UploadPicResponse ur = new Gson().fromJson(t, UploadPicResponse.class);
                        if (ur.RESULTCODE.equals("0")) {
                            T.showShort(AddIllnessAc.this, "上传图片成功");
                            // The picture is added only while the row holds 4 or fewer, so a row
                            // can reach 5 pictures. With 5 already attached, the upload still
                            // succeeds but the new picture is dropped and a limit message is
                            // shown.
                            if(itemView.data.imglist.size()<=4) {
                                itemView.data.imglist.add(ur.RESULTLIST);
                            }else{
                                T.showNoRepeatShort(AddIllnessAc.this,"最多选择5张图片");
                            }
                            // The grid adapter is created on the first upload for a row and reused
                            // for later uploads.
                            if(itemView.adapter==null) {
                                itemView.adapter = new AddPhotoAdapter(AddIllnessAc.this, itemView.data.imglist);
                                itemView.gv_photo.setAdapter(itemView.adapter);
                            }
                            itemView.adapter.notifyDataSetChanged();
                        } else {
                            T.showShort(AddIllnessAc.this, "上传图片失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    T.showShort(AddIllnessAc.this, "上传图片失败");
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
