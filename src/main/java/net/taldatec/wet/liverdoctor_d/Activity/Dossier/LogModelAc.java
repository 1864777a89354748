/*
 * Lets the user pick a log template from three lists, filled by one server request, and then opens
 * `AddLogAc` with the chosen id and type. `onCreate` builds adapters over three backing lists, and
 * `getModel` refills those same lists in place and preselects a default. A click in any list
 * stores `modelID`/`modelType` and clears the highlight in the other two, so only one row is
 * marked at a time. The `btn_add` click forwards the current selection.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.LogModelAd;
import net.taldatec.wet.liverdoctor_d.response.ModelManageResponse;
import net.taldatec.wet.liverdoctor_d.response.ModelManageResponse.ModelList;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LogModelAc extends BaseActivity {
	private WrapListView lv_recently, lv_my, lv_rifeness;
	private LogModelAd adRecently, adMy, adRifeness;
	/**
	 * Set in `onCreate` and cleared in `onDestroy`, so it is non-null only while this screen is
	 * alive.
	 */
	public static LogModelAc ac;
	private List<ModelList> lRecently = new ArrayList<ModelList>(), lMy = new ArrayList<ModelList>(),
			lRifeness = new ArrayList<ModelList>();

	/**
	 * Empty until a response or a click sets them; `btn_add` forwards whatever they hold, even if
	 * empty.
	 */
	private String modelID = "", modelType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_log_model);
		CommonUtils.initSystemBar(this);
		ac = this;

		initView();
		getModel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ac = null;
	}

	void initView() {
		lv_recently = (WrapListView) findViewById(R.id.lv_recently);
		lv_my = (WrapListView) findViewById(R.id.lv_my);
		lv_rifeness = (WrapListView) findViewById(R.id.lv_rifeness);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);

		adRecently = new LogModelAd(this, lRecently);
		// Highlights the first recently-used row, matching the default chosen in `getModel`.
		adRecently.index = 0;
		adRecently.show = true;
		lv_recently.setAdapter(adRecently);

		adMy = new LogModelAd(this, lMy);
		adMy.show = true;
		lv_my.setAdapter(adMy);

		adRifeness = new LogModelAd(this, lRifeness);
		adRifeness.show = true;
		lv_rifeness.setAdapter(adRifeness);

		// Recently-used rows supply their own type, while the other two lists force "1" and "0".
		// The other adapters' `index` is set to -1 to clear their highlight.
		lv_recently.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				ModelList ml = (ModelList) arg0.getItemAtPosition(pos);
				modelID = ml.id;
				modelType = ml.type;
				adRecently.index = pos;
				adRecently.notifyDataSetChanged();
				adMy.index = -1;
				adMy.notifyDataSetChanged();
				adRifeness.index = -1;
				adRifeness.notifyDataSetChanged();
			}
		});
		lv_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				ModelList ml = (ModelList) arg0.getItemAtPosition(pos);
				modelID = ml.id;
				modelType = "1";
				adMy.index = pos;
				adMy.notifyDataSetChanged();
				adRecently.index = -1;
				adRecently.notifyDataSetChanged();
				adRifeness.index = -1;
				adRifeness.notifyDataSetChanged();
			}
		});
		lv_rifeness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				ModelList ml = (ModelList) arg0.getItemAtPosition(pos);
				modelID = ml.id;
				modelType = "0";
				adRifeness.index = pos;
				adRifeness.notifyDataSetChanged();
				adRecently.index = -1;
				adRecently.notifyDataSetChanged();
				adMy.index = -1;
				adMy.notifyDataSetChanged();
			}
		});
	}

	void getModel() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Asks for the page starting at 1 with size 1000, so the lists are filled from a
			// single request.
			jsonObject.put("OPERATE_TYPE", "40127");
			jsonObject.put("BEGIN", "1");
			jsonObject.put("SIZE", "1000");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		fh.postGYH(jsonObject, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ModelManageResponse tRequest = new Gson().fromJson(t, ModelManageResponse.class);
				// Only code "0" updates the lists, and any other code leaves the screen as it was.
				// The lists are cleared and refilled rather than replaced because the adapters
				// hold these same list objects.
				if (tRequest.code != null && "0".equals(tRequest.code)) {
					lRecently.clear();
					lRecently.addAll(tRequest.data.zjsytemplate);
					adRecently.notifyDataSetChanged();
					lMy.clear();
					lMy.addAll(tRequest.data.mytemplate);
					adMy.notifyDataSetChanged();
					lRifeness.clear();
					lRifeness.addAll(tRequest.data.sytemplate);
					adRifeness.notifyDataSetChanged();
					// The default comes from the first recently-used template, or failing that the
					// first of `lRifeness`; `lMy` is never used, and if both are empty the
					// previous selection stays.
					if (lRecently.size() > 0) {
						modelID = lRecently.get(0).id;
						modelType = lRecently.get(0).type;
					} else if (lRifeness.size() > 0) {
						modelID = lRifeness.get(0).id;
						modelType = lRifeness.get(0).type;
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			// Passes the selection as the "id" and "type" extras for `AddLogAc`.
			startActivity(new Intent(this, AddLogAc.class).putExtra("id", modelID).putExtra("type", modelType));
			break;

		default:
			break;
		}

	}

}
