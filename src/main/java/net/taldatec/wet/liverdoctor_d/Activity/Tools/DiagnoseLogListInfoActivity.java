/*
 * Shows one treatment record, chosen by the "id" and "uid" extras: the diagnosis text, the
 * condition description and a list of treatment entries. Each onResume calls getData. A successful
 * response with code "0" replaces the stored detail, and initview binds it and reveals btn2. Entry
 * clicks and btn2 read from the stored detail, so they rely on a load having succeeded first.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldenex.sdk.stats.MobileAgent;

import java.io.Serializable;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.BaseTrenatmentAdapter;
import net.taldatec.wet.liverdoctor_d.response.DiagnoseLogDetailResponse;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.view.MyListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊疗记录详情
 */
public class DiagnoseLogListInfoActivity extends Activity implements View.OnClickListener{

	private EditText edit_check_info;
	private MyListView list;

	private BaseTrenatmentAdapter adapter;

	private String id;
	private String uid;
	/**
	 * Empty until a successful load; the click handlers read data.list from it.
	 */
	private DiagnoseLogDetailResponse diagnoseLogDetailResponse = new DiagnoseLogDetailResponse();
	private TextView tv_check_result;
	private ImageButton btn2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnose_log_info);
		CommonUtils.initSystemBar(this);
		ActivityCollector.addActivity(this);
		tv_check_result = (TextView) findViewById(R.id.tv_check_result);
		edit_check_info = (EditText) findViewById(R.id.edit_check_info);
		list = (MyListView) findViewById(R.id.list_log);
		btn2 = (ImageButton) findViewById(R.id.btn2);
		list.setDivider(null);
		id = getIntent().getStringExtra("id");
		uid = getIntent().getStringExtra("uid");

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(DiagnoseLogListInfoActivity.this, TreatmentInfoActivity.class);
				intent.putExtra("content", diagnoseLogDetailResponse.data.list.detaillist.get(i).rdesc);
				// The image list is cast to Serializable to pass through the intent, so its
				// runtime type must be serializable, e.g. an ArrayList.
				intent.putExtra("list", (Serializable) diagnoseLogDetailResponse.data.list.detaillist.get(i).imglist);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a new adapter on every call, so each reload rebinds the list rather than updating it.
	 * btn2 only becomes visible once a record id is available to send.
	 */
	public void initview(){
		tv_check_result.setText(diagnoseLogDetailResponse.data.list.zd);
		edit_check_info.setText(diagnoseLogDetailResponse.data.list.bqdesc);
		adapter = new BaseTrenatmentAdapter(DiagnoseLogListInfoActivity.this);
		adapter.setData(diagnoseLogDetailResponse.data.list.detaillist);
		list.setAdapter(adapter);
		btn2.setVisibility(View.VISIBLE);
		tv_check_result.setOnClickListener(this);
	}

	void getData(){
		JSONObject object = new JSONObject();
		try {
			// The request carries both the patient UID and the record ID.
			object.put("OPERATE_TYPE", "40067");
			object.put("UID", uid);
			object.put("ID", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FinalHttp http = new FinalHttp();
		http.postGYH(object,new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DiagnoseLogDetailResponse response = new Gson().fromJson(t.toString(), DiagnoseLogDetailResponse.class);
				// A null response or a code other than "0" leaves the current view unchanged.
				if (response != null && response.code != null && "0".equals(response.code)){
					diagnoseLogDetailResponse = response;
					initview();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures leave any previously loaded record on screen.
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	public void onClick_back(View v){
		switch (v.getId()) {
			case R.id.btn1:
				finish();
				break;
			case R.id.btn2:
				Intent intent = new Intent(DiagnoseLogListInfoActivity.this, AddTreatmentListLogInfoActivity.class);
				// Sends the record's own id from the response as "treatmentid".
				intent.putExtra("treatmentid",diagnoseLogDetailResponse.data.list.id);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so entries added on the add screen appear on return.
		getData();
		// Runs before the async response arrives, so it only refreshes the previous data; initview
		// later replaces the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		MobileAgent.onResume2(this, "DiagnoseLogListInfoActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause2("DiagnoseLogListInfoActivity");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_check_result:

				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from ActivityCollector, pairing with addActivity in onCreate.
		ActivityCollector.removeActivity(this);
	}
}
