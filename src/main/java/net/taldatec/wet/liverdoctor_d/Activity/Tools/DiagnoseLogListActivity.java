/*
 * Looks up the treatment records of the patient passed as the "uid" extra and, when at least one
 * exists, opens the detail screen for the first record and closes itself; otherwise it shows the
 * empty-state panel. getLog runs on each resume and again when the add screen returns RESULT_OK
 * for request code 29. The loading flag keeps a second getLog from starting while one request is
 * still pending. btn2 opens the add/edit screen for the same patient.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.BaseDiagnoseloglistAdapter;
import net.taldatec.wet.liverdoctor_d.response.DiagnoseLogResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊疗记录列表
 */
public class DiagnoseLogListActivity extends Activity {

	private ListView list;
	/**
	 * Patient id from the "uid" extra; sent as PID and forwarded to the detail and add screens.
	 */
	private String uid;
	private BaseDiagnoseloglistAdapter adapter;

	private DiagnoseLogResponse diagnoseLogResponse = new DiagnoseLogResponse();
	private LinearLayout lin_nodata;
	private TextView tv_no_data_tielt;
	/**
	 * Set while a request is outstanding; getLog returns early when it is true, and both callbacks
	 * clear it.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnose_log_list);
		CommonUtils.initSystemBar(this);
		ActivityCollector.addActivity(this);
		tv_no_data_tielt = (TextView) findViewById(R.id.tv_no_data_tielt);
		lin_nodata = (LinearLayout) findViewById(R.id.lin_nodata);
		list = (ListView) findViewById(R.id.list_group);
		uid = getIntent().getStringExtra("uid");
		list.setDivider(null);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(DiagnoseLogListActivity.this, DiagnoseLogListInfoActivity.class);
				intent.putExtra("uid", uid);
				// Reads position i from the most recently parsed response.
				intent.putExtra("id", diagnoseLogResponse.data.list.get(i).id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		MobileAgent.onResume2(this, "DiagnoseLogListActivity");
		// Online, the empty-state text is preset to "no records yet" before fetching, so the panel
		// reads correctly if the fetch finds nothing. Offline, the panel shows the network-failure
		// text together with a toast.
		if (NetworkUtil.isNetWorkConnected(getApplicationContext())) {
			getLog();
			tv_no_data_tielt.setText("还未创建诊疗记录");
		} else {
			lin_nodata.setVisibility(View.VISIBLE);
			T.showNoRepeatLong(getApplicationContext(), "网络连接失败");
			tv_no_data_tielt.setText("网络连接失败");
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause2("DiagnoseLogListActivity");
	}

	void getLog(){
		if (loading) {
			return;
		}
		loading = true;
		// The dialog cannot be closed by touching outside it; both callbacks dismiss it.
		final ProgressDialog dialog = new ProgressDialog(DiagnoseLogListActivity.this, "正在加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.showProgersssDialog();
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40066");
			object.put("PID", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FinalHttp http = new FinalHttp();
		http.postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				loading = false;
				dialog.dismiss();
				// The field is overwritten on every success, even when the code is not "0".
				diagnoseLogResponse = new Gson().fromJson(t.toString(), DiagnoseLogResponse.class);
				if (diagnoseLogResponse.code != null){
					if ("0".equals(diagnoseLogResponse.code)){
						// With one or more records, the first one opens, e.g. for three records
						// list.get(0).id is sent. Finishing removes this screen, so back returns
						// past it. With code "0" and an empty list, nothing on screen changes.
						if (diagnoseLogResponse.data.list.size() >0){
							Intent intent = new Intent(DiagnoseLogListActivity.this, DiagnoseLogListInfoActivity.class);
							intent.putExtra("uid", uid);
							intent.putExtra("id", diagnoseLogResponse.data.list.get(0).id);
							startActivity(intent);
							finish();
						}
					}else{
						// A non-"0" code shows the empty-state panel with whichever text onResume
						// last set.
						lin_nodata.setVisibility(View.VISIBLE);
					}
				}else{
					lin_nodata.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loading = false;
				// On failure the panel shows the text set before the request, and a short timeout
				// toast appears.
				lin_nodata.setVisibility(View.VISIBLE);
				dialog.dismiss();
				T.showNoRepeatShort(getApplicationContext(), "网络连接超时");
			}

		});
	}

	public void onClick_back(View v) {
		switch (v.getId()) {
			case R.id.btn1:
				finish();
				break;
			case R.id.btn2:
				Intent intent = new Intent(DiagnoseLogListActivity.this, DiagnoselogAddEditActiviy.class);
				intent.putExtra("uid", uid);
				// Request code 29 is the value onActivityResult checks before reloading.
				startActivityForResult(intent, 29);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both must hold: the add screen returned RESULT_OK and the request code was 29. The
		// non-short-circuit & gives the same result here.
		if (resultCode == RESULT_OK & requestCode == 29) {
			if (NetworkUtil.isNetWorkConnected(getApplicationContext())) {
				// Android delivers onActivityResult before onResume, so this load starts first and
				// sets loading; the getLog call in the following onResume then returns early.
				getLog();
				tv_no_data_tielt.setText("还未创建诊疗记录");
			}else{
				T.showNoRepeatLong(getApplicationContext(),"网络连接失败");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
}
