/*
 * Shows the list of new friend entries fetched from the server, with an empty-state panel when
 * there is nothing to show or no network. onCreate binds the views, the no-data text and the
 * item-click handler. Each onResume calls getNew, whose success callback replaces the stored
 * response, writes the total into DPApplication.addFriendNum and binds the list to the adapter.
 * Item clicks read rows from that same stored response, so positions line up with what the adapter
 * was given.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.Activity.Service.PersonDetailActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.BaseNewFriendAdapter;
import net.taldatec.wet.liverdoctor_d.response.NewFrientResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.DelSlideListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新朋友
 */
public class CardNewFriendActivity extends Activity {

	DelSlideListView listView;
	private BaseNewFriendAdapter adapter;
	private String uid = "";
	private LinearLayout no_data;
	private TextView tv_nodata_title;
	private ImageView img_nodata;
	/**
	 * Starts empty and is replaced only when a request succeeds with code "0" and non-null data;
	 * item clicks index into its data.list.
	 */
	private NewFrientResponse newFrientResponse = new NewFrientResponse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_server_gone);
		ActivityCollector.addActivity(this);
		CommonUtils.initSystemBar(this);
		no_data = (LinearLayout) findViewById(R.id.lin_nodata);
		tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
		tv_nodata_title.setText("暂无新朋友");
		img_nodata = (ImageView) findViewById(R.id.img_nodate);
		img_nodata.setBackgroundResource(R.drawable.nofriend);
		listView = (DelSlideListView)findViewById(R.id.list_server_gone);
		listView.setWith(60);
		((TextView)findViewById(R.id.tv_title)).setText("新朋友");
		// When offline at creation, the empty-state panel shows the network-failure text instead
		// of the "no new friends" text set above; the request in onResume is still attempted.
		if(!NetworkUtil.isNetWorkConnected(this)){
			no_data.setVisibility(View.VISIBLE);
			tv_nodata_title.setText("网络连接失败");
		}

		adapter = new BaseNewFriendAdapter(CardNewFriendActivity.this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent=new Intent(CardNewFriendActivity.this, PersonDetailActivity.class);
				// Position i indexes the stored response list, the same list handed to the
				// adapter; the status string is parsed to an int for "from", so a non-numeric
				// status throws NumberFormatException.
				intent.putExtra("uuid",newFrientResponse.data.list.get(i).fid);
				intent.putExtra("from",Integer.parseInt(newFrientResponse.data.list.get(i).status));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetches on every resume, so changes made on the detail screen show up on return.
		getNew();
		if(!DPApplication.isGuest&& DPApplication.getLoginInfo()!=null){
			uid = DPApplication.getInstance().preferences.getUserId();
		}
		MobclickAgent.onResume(this);
		MobileAgent.onResume2(this, "CardNewFriendActivity");
	}

	/**
	 * Posts one request with BEGIN "1" and SIZE "1000", so a single page covers up to 1000
	 * entries; the callbacks run later, after this method returns.
	 */
	void getNew() {
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40045");
			object.put("BEGIN", "1");
			object.put("SIZE", "1000");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FinalHttp http = new FinalHttp();
		http.postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				NewFrientResponse response = new Gson().fromJson(t.toString(), NewFrientResponse.class);
				// Only code "0" is used; any other code, or a null code, leaves the current list
				// and panel as they were.
				if(response.code != null && "0".equals(response.code)) {
					if (response.data != null){
						newFrientResponse = response;
						no_data.setVisibility(View.GONE);
						// The total is stored as a string in an app-wide field, e.g. total 3
						// becomes "3".
						DPApplication.addFriendNum = newFrientResponse.data.total+"";
						adapter.setData(newFrientResponse.data.list);
						listView.setAdapter(adapter);
						no_data.setVisibility(View.GONE);
					}else{
						no_data.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request changes nothing on screen, so any list from an earlier load
				// stays.
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Only the btn1 id is handled, by closing the screen; any other id falls through with no
	 * effect.
	 */
	public void onClick_back(View v) {
		switch (v.getId()){
		case R.id.btn1:
			finish();
			break;

		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause2("CardNewFriendActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from ActivityCollector, pairing with addActivity in onCreate.
		ActivityCollector.removeActivity(this);
	}
}
