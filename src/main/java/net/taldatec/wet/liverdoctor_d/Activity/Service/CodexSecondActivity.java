/*
 * Shows a paged list of guide entries for one category, fetched from the server with a JSON POST.
 * Pull-to-refresh and every resume reload page 1, and reaching the end of the list requests the
 * next page. Network callbacks parse the reply with Gson into one of two response fields and post
 * message 100 or 200 to a handler, which builds or extends the adapter. The page field tracks the
 * last page requested and is rolled back when a request fails or returns an empty page. Tapping a
 * row opens BookWebActivity for that entry.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.BaseCodexSecondAdapter;
import net.taldatec.wet.liverdoctor_d.model.CodexSecondInfo;
import net.taldatec.wet.liverdoctor_d.response.ZhiNanResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.view.MyLoadMoreListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CodexSecondActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,MyLoadMoreListView.OnLoadMore {
	private MyLoadMoreListView list_codex;
	private BaseCodexSecondAdapter adapter;
	/**
	 * Both come from intent extras: type is sent as TYPE and passed on as the channel, and id is
	 * sent as TID.
	 */
	private String type;
	private String id;
	SwipeRefreshLayout swip;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * One-based number of the last page requested; loadMore pre-increments it, so after the first
	 * load the next request sends BEGIN 2.
	 */
	private int page = 1;
	/**
	 * Holds every row shown: it is replaced on each page-1 reply and its listData grows as later
	 * pages are appended, while zhiNanResponse_down holds only the latest extra page.
	 */
	private ZhiNanResponse zhiNanResponse = new ZhiNanResponse();
	private ZhiNanResponse zhiNanResponse_down = new ZhiNanResponse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.initSystemBar(this);
		setContentView(R.layout.codex_second);
		ActivityCollector.addActivity(this);
		list_codex = (MyLoadMoreListView) findViewById(R.id.list_codex);
		list_codex.setLoadMoreListen(this);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2, R.color.color_scheme_2_3,
				R.color.color_scheme_2_4);
		swip.setOnRefreshListener(this);
		setLastUpdateTime();

		Intent i = getIntent();
		id = i.getStringExtra("ids");
		String title = i.getStringExtra("title");
		type = i.getStringExtra("type");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);

		list_codex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				Intent in = new Intent(CodexSecondActivity.this, BookWebActivity.class);
				in.putExtra("url", zhiNanResponse.listData.get(arg2).url);
				in.putExtra("msg", zhiNanResponse.listData.get(arg2).title);
				in.putExtra("title", zhiNanResponse.listData.get(arg2).title);
				in.putExtra("channel", type);
				in.putExtra("iscollection", zhiNanResponse.listData.get(arg2).iscollection);
				in.putExtra("collecid", zhiNanResponse.listData.get(arg2).id);
				startActivity(in);
			}

		});
	}

	/**
	 * page is final so the callback sees the page this request asked for, even if the field
	 * changes before the reply arrives.
	 */
	public void getData(final int page, String type) {
		JSONObject params = new JSONObject();
		try {
			params.put("OPERATE_TYPE", "40025");
			params.put("KEYWORD", "");
			params.put("TYPE", type);
			params.put("TID", id);
			// The handler's check for fewer than 15 rows relies on this page size.
			params.put("SIZE", "15");// 每页大小
			params.put("BEGIN", "" + page);// 起始页
			params.put("UID", DPApplication.getInstance().preferences.getUserId());// 用户
			params.put("TOKEN", DPApplication.getInstance().preferences.getToken());// UID对应的TOKEN信息

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.postGYH(params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// A page-1 reply replaces the whole response, and its data.list rows are copied
				// into listData, the list the adapter shows.
				if (page == 1) {
					zhiNanResponse = new Gson().fromJson(t.toString(), ZhiNanResponse.class);
					if (zhiNanResponse.data != null) {
						zhiNanResponse.listData.addAll(zhiNanResponse.data.list);
					}
					handler.sendEmptyMessage(100);
					swip.setRefreshing(false);
				} else {
					// Later pages are parked here and merged into zhiNanResponse by the handler's
					// case 200.
					zhiNanResponse_down = new Gson().fromJson(t.toString(), ZhiNanResponse.class);
					handler.sendEmptyMessage(200);
					list_codex.onLoadComplete();
				}
				super.onSuccess(t);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				swip.setRefreshing(false);
				list_codex.onLoadComplete();
				// Rolls back the pre-increment from loadMore: if page 3 fails, the field returns
				// to 2, so the next scroll asks for page 3 again.
				if (page > 1) {
					CodexSecondActivity.this.page = page - 1;
				}
				T.showNoRepeatShort(CodexSecondActivity.this, "网络链接超时");
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	private void setLastUpdateTime() {
		formatDateTime(System.currentTimeMillis());
	}

	private String formatDateTime(long time) {
		// A time of zero yields an empty string instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	// 100：首页数据已返回，200：加载更多数据已返回
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Case 100 builds a fresh adapter each time, so a refresh replaces whatever was
				// shown.
				if (zhiNanResponse != null & zhiNanResponse.code.equals("0")) {
					// A first page with fewer than 15 rows is treated as the whole list: the list
					// is put into its loading state and shows the no-more footer; otherwise
					// loading is cleared.
					if (zhiNanResponse.listData.size()<15) {
						list_codex.setLoading(true);
						list_codex.noMoreLayout();
					}else {

						list_codex.setLoading(false);
					}
					adapter = new BaseCodexSecondAdapter(CodexSecondActivity.this);
					adapter.setData(zhiNanResponse.listData);
					list_codex.setAdapter(adapter);
				} 
				break;
			case 200:
				if (zhiNanResponse_down != null && zhiNanResponse_down.code.equals("0")) {
					// Appends to the list the adapter already holds, then notifies it so the new
					// rows appear.
					zhiNanResponse.listData.addAll(zhiNanResponse_down.data.list);
					adapter.setData(zhiNanResponse.listData);
					adapter.notifyDataSetChanged();

					// An empty extra page means the end was reached: page drops back, e.g. from 3
					// to 2, so a later loadMore asks for page 3 again.
					if (zhiNanResponse_down.data.list.size() == 0) {
						page--;
						list_codex.LoadingMoreText(getResources().getString(R.string.no_more));
						list_codex.setLoading(true);
					}
				}
				break;
			}
		}
	};

	protected void onResume() {
		// Both analytics agents are told about the resume before the list reloads.
		MobclickAgent.onResume(this);
		MobileAgent.onResume2(this,"CodexSecondActivity");
		super.onResume();
		if(NetworkUtil.isNetWorkConnected(CodexSecondActivity.this)){
			// This runs on every resume and reloads the list from page 1.
			page = 1;
			getData(page, type);
		}else {
			T.showNoRepeatShort(CodexSecondActivity.this, "网络连接失败");
		}
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause2("CodexSecondActivity");
	}

	public void onClick_back(View v) {
		// Only the button with id btn1 closes the screen.
		if (v.getId() == R.id.btn1) {
			finish();
		}
	}

	@Override
	public void loadMore() {
		if(NetworkUtil.isNetWorkConnected(CodexSecondActivity.this)){
			// The field is incremented before the request; the failure callback undoes this.
			getData(++page, type);
		}else {
			T.showNoRepeatShort(CodexSecondActivity.this, "网络连接失败");
		}
	}

	@Override
	public void onRefresh() {
		if(NetworkUtil.isNetWorkConnected(CodexSecondActivity.this)){
			// Refresh restarts from page 1, so the reply replaces the list instead of appending to
			// it.
			page = 1;
			getData(page, type);
		}else {
			T.showNoRepeatShort(CodexSecondActivity.this, "网络连接失败");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
	private void updateList(List<CodexSecondInfo> list) {

	}

}
