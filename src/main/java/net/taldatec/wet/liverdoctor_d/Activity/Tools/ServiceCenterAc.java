/*
 * Loads the help-centre data with one POST whose OPERATE_TYPE is "40096", then fills a grid of
 * service categories and a list of common questions from the reply. onCreate builds both adapters
 * around the two shared lists before sending the request, so the callback only has to append to
 * those lists and notify. Tapping a grid item opens either the feedback screen or ServiceListAc
 * for that category. Tapping a question opens a web detail page, and the "more" view opens
 * ServiceListAc with an empty id.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.ServiceCenterAd;
import net.taldatec.wet.liverdoctor_d.adapter.ServiceCenterAd2;
import net.taldatec.wet.liverdoctor_d.response.ServiceCenterResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCenterAc extends BaseActivity{
    private WrapGridView gv_list;
    private WrapListView lv_list;
    private ServiceCenterAd adapter;
    private ServiceCenterAd2 adapter2;
    /**
     * The adapters keep these same list objects, so the lists are only ever appended to and never
     * replaced. They fill once, when a reply with code "0" arrives.
     */
    public List<ServiceCenterResponse.ServiceList> servicelist=new ArrayList<ServiceCenterResponse.ServiceList>();
    public List<ServiceCenterResponse.QuesList> queslist=new ArrayList<ServiceCenterResponse.QuesList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_service_center);
        CommonUtils.initSystemBar(this);
        // initView must run before getData, because the success callback notifies adapters that
        // initView creates.
        initView();
        getData();
    }

    void initView(){
        setTitle("帮助中心");
        gv_list= (WrapGridView) findViewById(R.id.gv_list);
        lv_list= (WrapListView) findViewById(R.id.lv_list);
        findViewById(R.id.tv_more).setOnClickListener(this);
        adapter =new ServiceCenterAd(ServiceCenterAc.this ,servicelist);
        adapter2 =new ServiceCenterAd2(ServiceCenterAc.this ,queslist);
        gv_list.setAdapter(adapter);
        lv_list.setAdapter(adapter2);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item's value picks the target screen: the value "s7" opens
                // FreeBackAc, and any other value opens ServiceListAc for that category.
                ServiceCenterResponse.ServiceList item= (ServiceCenterResponse.ServiceList) parent.getItemAtPosition(position);
                if("s7".equals(item.value)){        //意见反馈
                    startActivity(new Intent(ServiceCenterAc.this,FreeBackAc.class));
                }else {
                    // ServiceListAc reads "title" for its screen title and sends "id" as the TYPE
                    // field of its list request.
                    startActivity(new Intent(ServiceCenterAc.this, ServiceListAc.class).putExtra("id", item.value).putExtra("title", item.name));
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceCenterResponse.QuesList item= (ServiceCenterResponse.QuesList) parent.getItemAtPosition(position);
                // The page address carries the question id and the current user's id from
                // preferences as query parameters.
                startActivity(new Intent(ServiceCenterAc.this,WebDetailAc.class).putExtra("url","http://www.service-host.example:70/public/com/ganbos/gjyl/zhsz.html?id="+item.id+"&uid="+ DPApplication.getInstance().preferences.getUserId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then only tv_more gets extra handling here.
        super.onClick(v);
        if(v.getId()==R.id.tv_more){        //常见问题
            // An empty id goes out as the TYPE value of ServiceListAc's request, and the title is
            // fixed rather than taken from a category.
            startActivity(new Intent(ServiceCenterAc.this,ServiceListAc.class).putExtra("id","").putExtra("title","常见问题"));
        }
    }

    void getData(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE","40096");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh=new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ServiceCenterResponse response=new Gson().fromJson(s,ServiceCenterResponse.class);
                // Only code "0" fills the lists. Any other code leaves the grid and list empty and
                // shows no message.
                if(response.code!=null&&"0".equals(response.code)){
                    servicelist.addAll(response.data.servicelist);
                    adapter.notifyDataSetChanged();
                    queslist.addAll(response.data.queslist);
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure does nothing beyond the base callback, so the screen stays
                // empty without notice.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
