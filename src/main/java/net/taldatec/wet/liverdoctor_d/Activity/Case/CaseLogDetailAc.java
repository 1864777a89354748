/*
 * Shows one case-log entry: its type tags, date, diagnosis lines, illness text and photos, plus a
 * list of related records that open DiseaseAc. onCreate reads the entry id, and initView wires
 * three adapters to empty backing lists. onCreate then fires two independent requests, getCaseLog
 * and getDisease, both keyed by that id. Each callback fills only its own lists and notifies the
 * matching adapter, so the two may finish in either order. Tapping a photo opens Photo2Activity at
 * that index, and tapping the slot just past the last photo opens PhotoDialog.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Case;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.DiseaseAd;
import net.taldatec.wet.liverdoctor_d.adapter.PatientDiagnoseisAd;
import net.taldatec.wet.liverdoctor_d.response.CaseLogDetailResponse;
import net.taldatec.wet.liverdoctor_d.response.Disease2Response;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseLogDetailAc extends BaseActivity {

    private LinearLayout ll_type;
    private TextView tv_time;
    private TextView tv_diagnosis;
    private WrapListView lv_diagnosis;
    private TextView tv_illness;
    private TextView tv_disease;
    private ArrayList<String> lDiagnosis;
    private DiseaseAd adDisease2;
    private String id = "";
    private PatientDiagnoseisAd adDiagnosis;
    private List<Disease2Response.Disease2List> list;
    private WrapListView lv_disease;
    private WrapGridView gv_photo;
    public AddPhotoAdapter adImage;
    /**
     * Public photo list backing adImage; it is also passed whole to Photo2Activity when a photo is
     * tapped.
     */
    public List<UploadPicResponse.UploadPicData> lPhoto = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_case_log_detail);
        CommonUtils.initSystemBar(this);
        // The same id is sent as ID in getCaseLog and as CID in getDisease, so both requests
        // describe one entry.
        id = getIntent().getStringExtra("id");
        initView();
        getCaseLog();
        getDisease();
    }

    void initView(){
        setTitle("日志详情");
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
        lv_diagnosis = (WrapListView) findViewById(R.id.lv_diagnosis);
        tv_illness = (TextView) findViewById(R.id.tv_illness);
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        gv_photo = (WrapGridView) findViewById(R.id.gv_photo);
        lv_disease = (WrapListView) findViewById(R.id.lv_disease);

        adImage = new AddPhotoAdapter(this,lPhoto);
        adImage.isAddShow = 1;
        gv_photo.setAdapter(adImage);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to lPhoto.size() is the slot one past the last photo. For
                // example, with 3 photos, positions 0 to 2 open the viewer and position 3 opens
                // the dialog.
                if (position==lPhoto.size()){
                    new PhotoDialog(CaseLogDetailAc.this).show();
                }else {
                    Intent intent = new Intent(CaseLogDetailAc.this, Photo2Activity.class);
                    // The cast works because lPhoto is an ArrayList, which implements
                    // Serializable; the tapped index travels with it as statPosition.
                    intent.putExtra("list", (Serializable) lPhoto);
                    intent.putExtra("statPosition", position);
                    startActivity(intent);
                }
            }
        });

        lDiagnosis = new ArrayList<>();
        adDiagnosis = new PatientDiagnoseisAd(this,lDiagnosis);
        lv_diagnosis.setAdapter(adDiagnosis);

        list = new ArrayList<>();
        adDisease2 = new DiseaseAd(this,list);
        lv_disease.setAdapter(adDisease2);
        lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from list directly rather than through the adapter, relying on rows
                // matching list indices one to one.
                Disease2Response.Disease2List info = list.get(position);
                startActivity(new Intent(CaseLogDetailAc.this,DiseaseAc.class).putExtra("cid",info.ID));


            }
        });
    }
    void getCaseLog(){
        JSONObject jsonObject = new JSONObject();
        try {
            // Seconds since the epoch, sent as a decimal string.
            jsonObject.put("TIMESTAMP", String.valueOf(System.currentTimeMillis()/1000));
            jsonObject.put("ROLE","0");
            jsonObject.put("OPERATE_TYPE","22013");
            jsonObject.put("ID",id);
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
                CaseLogDetailResponse caseLogResponse = new Gson().fromJson(o,CaseLogDetailResponse.class);
                if (caseLogResponse.RESULTCODE!=null&&"0".equals(caseLogResponse.RESULTCODE)){
                    // Merges the selected type values and the free text into one comma-separated
                    // string. If the value part is empty, the text alone is used; otherwise the
                    // text is appended after a comma when present. For example, "A,B" and "C" give
                    // "A,B,C", while "" and "C" give "C".
                    String str1 = caseLogResponse.RESULTLIST.BZTYPE_VAL;
                    String str2 = caseLogResponse.RESULTLIST.BZTYPE_TEXT;
                    if (str1==null||str1.length()<=0){
                        str1 = str2;
                    }else if (str2!=null&&str2.length()>0){
                        str1 = str1+","+str2;
                    }

                    // str1 is null only when the value part is missing or empty and the text part
                    // is null. An empty string still yields one blank tag, because splitting ""
                    // returns a single empty element.
                    if (str1!=null){
                        String[] s = str1.split(",");
                        for (int i = 0;i < s.length; i++){
                            View view = LayoutInflater.from(CaseLogDetailAc.this).inflate(R.layout.item_disease_type,null);
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_illness_type);
                            // Checked, unclickable and disabled, so each tag shows the saved
                            // selection as read-only.
                            checkBox.setChecked(true);
                            checkBox.setClickable(false);
                            checkBox.setEnabled(false);
                            checkBox.setText(s[i]);
                            ll_type.addView(view);
                        }
                    }

                    tv_time.setText(caseLogResponse.RESULTLIST.SZDATE);
                    // ZDCONTENT holds several diagnoses joined by the marker "gyh_zd";
                    // stringToList splits them into one row each.
                    if (caseLogResponse.RESULTLIST.ZDCONTENT!=null){
                        lDiagnosis.addAll(stringToList(caseLogResponse.RESULTLIST.ZDCONTENT));
                        adDiagnosis.notifyDataSetChanged();
                    }

                    tv_illness.setText(caseLogResponse.RESULTLIST.BQDESC);
                    // Tags, diagnoses and photos are all appended rather than replaced, which is
                    // sound only because onCreate is the sole caller of this method.
                    lPhoto.addAll(caseLogResponse.RESULTLIST.IMGLIST);
                    adImage.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Loads the related records for this entry. It runs alongside getCaseLog and touches only list
     * and adDisease2.
     */
    void getDisease(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TIMESTAMP", String.valueOf(System.currentTimeMillis()/1000));
            jsonObject.put("ROLE","0");
            jsonObject.put("OPERATE_TYPE","22012");
            jsonObject.put("CID",id);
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
                Disease2Response response = new Gson().fromJson(o,Disease2Response.class);
                if (response.RESULTCODE!=null&&"0".equals(response.RESULTCODE)){
                    list.addAll(response.RESULTLIST.RESULT);
                    adDisease2.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Splits on the literal marker "gyh_zd", which has no regex metacharacters, so "Agyh_zdB"
     * becomes ["A","B"], and trailing empty parts are dropped. The result is a fixed-size view
     * over the array; that is enough here because the one caller only copies it with addAll.
     */
    public static List<String> stringToList(String strs) {
        String[] str = strs.split("gyh_zd");
        List<String> list = Arrays.asList(str);
        return list;
    }
}
