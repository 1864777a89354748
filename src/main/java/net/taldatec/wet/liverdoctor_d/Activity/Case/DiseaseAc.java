/*
 * Shows one record, fetched by the "cid" extra, as status, date and description text plus a photo
 * grid. onCreate reads cid, sets up the grid over the shared list, then requests the record once.
 * On a "0" result code the callback fills the three text views, appends the photos and notifies
 * the adapter. Tapping a photo opens Photo2Activity with the whole list and the tapped index.
 * Tapping the slot past the last photo opens PhotoDialog.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Case;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.response.DiseaseDetailResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseAc extends BaseActivity {

    private TextView tv_status;
    private TextView tv_time;
    private TextView tv_disease;
    private WrapGridView gv_photo;
    public AddPhotoAdapter adImage;
    /**
     * Backing list shared by adImage and the click handler; its size marks the boundary between
     * photo cells and the slot after them.
     */
    private List<UploadPicResponse.UploadPicData> list = new ArrayList<>();
    private String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_disease);
        CommonUtils.initSystemBar(this);
        // CaseLogDetailAc sets this from a related record's ID; it is sent to the server as ID,
        // not CID.
        cid = getIntent().getStringExtra("cid");
        initView();
        getData();
    }

    void initView(){
        setTitle("病程记录");
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        gv_photo = (WrapGridView) findViewById(R.id.gv_photo);
        adImage = new AddPhotoAdapter(this,list);
        adImage.isAddShow = 1;
        gv_photo.setAdapter(adImage);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 2 photos, positions 0 and 1 open the viewer and position 2 opens the
                // dialog.
                if (position==list.size()){
                    new PhotoDialog(DiseaseAc.this).show();
                }else {
                    Intent intent = new Intent(DiseaseAc.this, Photo2Activity.class);
                    // The cast works because list is an ArrayList, which implements Serializable.
                    intent.putExtra("list", (Serializable) list);
                    intent.putExtra("statPosition", position);
                    startActivity(intent);
                }
            }
        });
    }

    void getData(){
        JSONObject jsonObject = new JSONObject();
        try {
            // Timestamp in whole seconds, sent as a string.
            jsonObject.put("TIMESTAMP", String.valueOf(System.currentTimeMillis()/1000));
            jsonObject.put("ROLE","0");
            jsonObject.put("OPERATE_TYPE","22014");
            jsonObject.put("ID",cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxParams params = new AjaxParams();
        params.puts(jsonObject.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                DiseaseDetailResponse response = new Gson().fromJson(o,DiseaseDetailResponse.class);
                // Any other code, or a network failure, leaves the views blank, because onFailure
                // only defers to the base callback.
                if (response.RESULTCODE!=null&&"0".equals(response.RESULTCODE)){
                    tv_status.setText(response.RESULTLIST.RTYPE_VAL);
                    tv_time.setText(response.RESULTLIST.RDATE);
                    tv_disease.setText(response.RESULTLIST.RDESC);
                    list.addAll(response.RESULTLIST.IMGLIST);
                    adImage.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
