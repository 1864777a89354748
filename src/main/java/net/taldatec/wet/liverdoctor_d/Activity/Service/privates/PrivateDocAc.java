/*
 * Shows the doctor's private-service orders and a prompt whose text and tap action depend on the
 * service state. initData posts operation 20006 with TYPE "1" and fills the list that the
 * PhoneDocAd adapter renders. isOn posts operation 20005 on every resume and turns the returned
 * flags into phone_status and phone_open. onClick reads those two fields to choose the screen that
 * tv_set or tv_right opens, and a swipe refresh reruns initData.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.PhoneDocAd;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.IsOnBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.OrderListBean;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.BaseListBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateDocAc extends BaseActivity implements View.OnClickListener {
	private TextView tv_set, tv_more;
	private ListView lv_phone_doc;
	private PhoneDocAd adPhoneDoc;
	private List<OrderListBean> list;
	/**
	 * Every success and failure callback sets this back to true, and the refresh listener clears
	 * it while a reload starts.
	 */
	private boolean isloading = true;
	private SwipeRefreshLayout srl;
	private int page = 1;
	private View footView;
	private CircleProgressBar pb;
	/**
	 * Stays 0 until isOn gets a successful reply. The values 1 to 4 come from the first matching
	 * flag in isOn and decide what a tap on tv_set does.
	 */
	private int phone_status = 0;
	/**
	 * Holds the PRIVATE_DOCTOR flag exactly as isOn received it, and is forwarded as the "status"
	 * extra to the enable and settings screens.
	 */
	private String phone_open = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_private_doc);
		initView();
		initData();
	}

	/**
	 * Also runs on first start, and again after returning from any screen opened here, so the
	 * prompt is fetched anew each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isOn();
	}

	void initView() {
		tv_set = (TextView) findViewById(R.id.tv_set);
		tv_set.setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		srl = (SwipeRefreshLayout) findViewById(R.id.srl);
		srl.setColorSchemeResources(R.color.color_scheme_2_1,
				R.color.color_scheme_2_2, R.color.color_scheme_2_3,
				R.color.color_scheme_2_4);

		lv_phone_doc = (ListView) findViewById(R.id.lv_phone_doc);
		footView = View.inflate(this, R.layout.loading_more, null);
		pb = (CircleProgressBar) footView.findViewById(R.id.pb_more);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);

		list = new ArrayList<OrderListBean>();
		// The adapter is given this same list instance, so initData's clear and addAll followed by
		// notifyDataSetChanged update the rows.
		adPhoneDoc = new PhoneDocAd(this, list, srl, tv_set, "1");
		lv_phone_doc.setAdapter(adPhoneDoc);
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isloading = true;
				if (isloading) {
					tv_more.setText("正在加载中");
					isloading = false;
					// Without a network the spinner stops and the reload is skipped, which leaves
					// page and the current rows unchanged.
					if (!NetworkUtil.isNetWorkConnected(PrivateDocAc.this)) {
						srl.setRefreshing(false);
						T.showShort(
								DPApplication.applicationContext,
								"网络异常，请检查网络连接");
						return;
					}
					// initData does not send page, so a refresh always fetches the same request.
					page = 1;
					initData();
				}
			}
		});
		lv_phone_doc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderListBean bean = list.get(position);
				startActivity(new Intent(PrivateDocAc.this,
						PrivateDocDetailAc.class).putExtra("id", bean.ID)
						.putExtra("status", bean.STATUS));
			}
		});
		lv_phone_doc.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}

		});

	}

	void isOn() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("OPERATE_TYPE", "20005");
			jsonObj.put("DID", DPApplication.getInstance().preferences.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		params.puts(jsonObj.toString());
		new FinalHttp().post(CommonUrl.NET_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						isloading = true;
						BaseBean bean = JsonUtils.fromJson(t,
								new TypeToken<BaseBean<IsOnBean>>() {
								});
						// The flags are checked in a fixed order and the first match wins. For
						// example, PRIVATE_DOCTOR "0", PRIVATE_ISSET "0" and PRIVATE_ISLIST "1"
						// give phone_status 3. If no flag matches, phone_status and the prompt
						// keep their earlier values.
						if (bean != null && bean.isSuccess()) {
							phone_open = ((IsOnBean) bean.RESULTLIST).PRIVATE_DOCTOR;
							if (((IsOnBean) bean.RESULTLIST).PRIVATE_DOCTOR.equals("1")) {
								phone_status = 1;
								tv_set.setText(Html
										.fromHtml("<font color=\"#ff000000\">您还未开通电话医生，</font><font color=\"#07D3DA\">马上开通</font>"));
							} else if (((IsOnBean) bean.RESULTLIST).PRIVATE_ISSET
									.equals("1")) {
								phone_status = 2;
								tv_set.setText(Html
										.fromHtml("<font color=\"#ff000000\">您还未设置电话医生价格<br>成功</font><font color=\"#07D3DA\">设置</font><font color=\"#ff000000\">后患者即可购买服务</font>"));
							} else if (((IsOnBean) bean.RESULTLIST).PRIVATE_ISLIST
									.equals("1")) {
								phone_status = 3;
								tv_set.setText(Html
										.fromHtml("<font color=\"#07D3DA\">查看历史记录</font>"));
							} else if (((IsOnBean) bean.RESULTLIST).PRIVATE_ISLIST
									.equals("0")) {
								phone_status = 4;
								tv_set.setText(Html
										.fromHtml("<font color=\"#ff000000\">还没有购买记录</font>"));
							}
						} else if (bean != null) {
							T.showShort(PrivateDocAc.this,
									bean.DESCRIPTION);
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						isloading = true;
					}
				});
	}

	void initData() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("OPERATE_TYPE", "20006");
			jsonObj.put("TYPE", "1");
			jsonObj.put("DID", DPApplication.getInstance().preferences.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		params.puts(jsonObj.toString());
		new FinalHttp().post(CommonUrl.NET_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						isloading = true;
						BaseListBean bean = JsonUtils.fromJson(t,
								new TypeToken<BaseListBean<OrderListBean>>() {
								});
						if (bean != null && bean.isSuccess()) {
							// A non-empty result replaces the rows and hides the prompt. An empty
							// result keeps the rows already shown and makes the prompt visible, so
							// 5 rows shown and 0 returned leaves all 5 in place.
							if (bean.RESULTLIST.size() > 0) {
								tv_set.setVisibility(View.GONE);
								list.clear();
							} else {
								tv_set.setVisibility(View.VISIBLE);
							}
							list.addAll(bean.RESULTLIST);
							adPhoneDoc.notifyDataSetChanged();
						} else if (bean != null) {
							T.showShort(PrivateDocAc.this,
									bean.DESCRIPTION);
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						isloading = true;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// Passes "0" if isOn has not yet succeeded, since that is phone_open's starting value.
			startActivity(new Intent(this, PrivateDocSetAc.class).putExtra(
					"status", phone_open));
			break;
		case R.id.tv_set:
			// Status 1 opens the enable screen and 2 opens the price screen. 3, 4 and the initial
			// 0 do nothing.
			if (phone_status == 1) {
				startActivity(new Intent(this, OpenPrivateDocAc.class).putExtra(
						"status", phone_open));
			} else if (phone_status == 2) {
				startActivity(new Intent(this, PrivatePriceSetAc.class));
			} else if (phone_status == 3) {

			} else if (phone_status == 4) {

			}
			break;

		default:
			break;
		}
	}
}
