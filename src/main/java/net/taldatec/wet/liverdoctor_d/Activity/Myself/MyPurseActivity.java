/*
 * Shows a wallet screen with a performance figure, a balance figure and a bill history grouped
 * into month sections in a pinned-header list, loaded page by page from the MY_PURSE endpoint.
 * initView builds the views and loads page 1. Pull-to-refresh reloads page 1, and stopping a
 * scroll at the bottom asks for the next page. getHttpReq posts the page number and sends the
 * reply either to parseJsonData, which rebuilds the sections and sets a new adapter, or to
 * loadMoreData, which merges the bills into the existing sections. The listeners, the request
 * callbacks and both parsers share the flags, the page counter and purseInfoLists.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.PurseAdapter;
import net.taldatec.wet.liverdoctor_d.model.BillItem;
import net.taldatec.wet.liverdoctor_d.model.PurseInfo;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.taldatec.wet.liverdoctor_d.widget.PinnedHeaderListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包界面.
 */
public class MyPurseActivity extends BaseActivity {

	private TextView tvPerformanceLeft;
	private TextView tvPerformanceRight;
	private TextView tvBalanceLeft;
	private TextView tvBalanceRight;
	private RelativeLayout noDataLayout;
	//下拉刷新和自动加载
	private SwipeRefreshLayout swipeRefreshLayout;
	private PinnedHeaderListView pListView;
	private PurseAdapter sectionedAdapter;
	private View footView;
	private CircleProgressBar pb;
	private TextView tv_more2;
	private int pageSize = 10;//每页数目
	/**
	 * Set to 1 on every reload, raised before each load-more request, and lowered again on failure
	 * so a retry asks for the same page.
	 */
	private int page;//初始页数
	/**
	 * Section count before a load-more merge, so new month sections start at this index;
	 * parseJsonData resets it to 0.
	 */
	private int lastPosition;
	/**
	 * True selects a full reload (new list, page 1, new adapter); false selects appending the next
	 * page.
	 */
	private boolean mIsStart = true;//是否刷新
	/**
	 * Mirrors the server's "more" field: true only when it equals 1.
	 */
	private boolean isMore = true;//是否加载更多
	/**
	 * Kept up to date by onScroll; true while the last list item, the footer included, is visible.
	 */
	private boolean isBottom;//是否到底
	/**
	 * Acts as a gate for the refresh and scroll listeners: they clear it before starting a
	 * request, and the request callbacks set it back to true.
	 */
	public boolean isloading = true;
	private int moreCode = 0;//0代表没有更多  1：代表有
	private int code;
	private String msg;
	private String performance;
	private String balance;
	private static final String TAG = "MyPurseActivity";
	/**
	 * One PurseInfo per month section, each holding its bills; replaced by a new list on every
	 * page-1 load.
	 */
	private List<PurseInfo> purseInfoLists = null;//存储钱包数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.initSystemBar(this);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_mypurse);
		initView();

	}
	/**
	 * view  作用：初始化View
     */
	private void initView() {
		tvPerformanceLeft = (TextView) findViewById(R.id.tv_yestday_price_left);
		tvPerformanceRight = (TextView) findViewById(R.id.tv_yestday_price_right);
		tvBalanceLeft = (TextView) findViewById(R.id.tv_price_left);
		tvBalanceRight = (TextView) findViewById(R.id.tv_price_right);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setClipChildren(true);
		swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2, R.color.color_scheme_2_3, R.color.color_scheme_2_4);
		pListView = (PinnedHeaderListView) findViewById(R.id.pinnerHeaderListView);
		//尾部
		footView =  LayoutInflater.from(this).inflate(R.layout.refresh_footerview, null);
		pb = (CircleProgressBar) footView.findViewById(R.id.pro);
		tv_more2 = (TextView) footView.findViewById(R.id.footerTitle);
		// The footer is added before any adapter is set, since a reply sets the adapter later;
		// older Android ListViews accept footers only before setAdapter.
		pListView.addFooterView(footView);
		// mIsStart starts true, so this first call takes the page-1 branch and creates
		// purseInfoLists before either listener can read it.
		initData();
		//实现下拉刷新功能
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// While a request started by a listener is pending, the refresh is ignored and the
				// spinner is stopped.
				if (isloading) {
					isloading = false;
					// Without a network the gate is reopened and the spinner stopped, so a later
					// pull can try again.
					if (!NetworkUtil.isNetWorkConnected(MyPurseActivity.this)) {
						isloading = true;
						swipeRefreshLayout.setRefreshing(false);
						T.showShort(MyPurseActivity.this, "网络异常，请检查网络连接");
						return;
						}
					mIsStart = true;//重置刷新状态
					//当分组少于6个，不显示底部
					if (mIsStart && purseInfoLists.size() < 6) {
						footView.setVisibility(View.GONE);
						tv_more2.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
					} else {
						footView.setVisibility(View.VISIBLE);
						tv_more2.setVisibility(View.VISIBLE);
						pb.setVisibility(View.VISIBLE);
					}
					initData();
				}else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		//实现上拉加载更多功能
		pListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Load-more fires only once scrolling has stopped with the last item showing, not
				// on every scroll frame.
				if(isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(isloading){
						isloading = false;
						if (!NetworkUtil.isNetWorkConnected(MyPurseActivity.this)) {
							isloading = true;
							footView.setVisibility(View.GONE);
							T.showShort(MyPurseActivity.this, "网络异常，请检查网络连接");
							return;
						}
						tv_more2.setText("正在加载中...");
						pb.setVisibility(View.VISIBLE);
						mIsStart = false;//重置加载状态
						DLog.i(TAG, "底部加载更多");//底部加载

						if (null != purseInfoLists) {
							// When the last reply said there is no more, the gate reopens and the
							// footer hides without any request.
							if(isMore){
								initData();
							}else{
								isloading = true;
								footView.setVisibility(View.GONE);
							}
						}
					}else {
						// Reached while a request is still pending: only the spinner hides when
						// nothing more is expected and at least 10 sections exist; otherwise the
						// whole footer hides.
						if(isBottom && !isMore && purseInfoLists.size() >= 10){
							pb.setVisibility(View.GONE);
						}else {
							footView.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				// Compares first visible position plus visible count with the total item count;
				// for example 12 + 8 == 20 means the last row is on screen.
				isBottom = i + i1 == i2;
			}
		});
	}
	/**
	 * 连接网络获取和执行刷新加载数据
	 */
	private void initData() {
		// The page-1 branch gives parseJsonData a fresh list to fill, which drops any sections
		// from earlier pages.
		if(mIsStart){//开始状态
			purseInfoLists = new ArrayList<>();
			page = 1;
			getHttpReq(page, mIsStart);
		}else{//分页为2的状态
			page++;

			DLog.i(TAG, "ISMoRE"+isMore);

			if (isMore) {
				getHttpReq(page, mIsStart);
			} else {
				isloading = false;
				// With no more pages, the "no data" text appears only when more than 8 sections
				// are already listed.
				if(purseInfoLists.size() > 8){
					pb.setVisibility(View.GONE);
					tv_more2.setText("没有数据啦");
				}
			}
		}
	}
	/**
	 * getHttpReq  作用：请求获得明细的数据
	 * @param pageNum 第几页
	 * @param mIsStart 刷新状态
     */
	private void getHttpReq(int pageNum, final boolean mIsStart) {
		AjaxParams params = new AjaxParams();
		params.put("userid",DPApplication.getInstance().preferences.getUserId());
		params.put("page", pageNum+"");
		params.put("pagesize", pageSize+"");
		//签名
		String md5 = MD5Util.MD5(DPApplication.getInstance().preferences.getUserId() + "SIGN_KEY_PLACEHOLDER");
		params.put("sign", md5);
		FinalHttp fh = new FinalHttp();
		fh.post(CommonUrl.MY_PURSE, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				isloading = true;
				swipeRefreshLayout.setRefreshing(false);
				// Undoes the increment from initData: if page 3 fails, page returns to 2, and the
				// next load-more asks for page 3 again.
				if (!mIsStart) {
					page--;
				}
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				isloading = true;
				// This mIsStart is the parameter, which shadows the field, so each reply is
				// handled in the mode it was requested in even if the field has changed since.
				if (mIsStart) {
					parseJsonData(s);
					// A page-1 reply always gets a new adapter; loadMoreData relies on this
					// adapter already existing when it calls bindData.
					sectionedAdapter = new PurseAdapter(MyPurseActivity.this, purseInfoLists);
					pListView.setAdapter(sectionedAdapter);
					swipeRefreshLayout.setRefreshing(false);
				} else {
					loadMoreData(s);
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
/**
 * parseJsonData  作用：解析JSON数据和处理数据
  */
	private void parseJsonData(String json) {
        lastPosition = 0;
		List<BillItem> billItemList = new ArrayList<>();
		JSONObject jsonObject = null;
		JSONArray jsonDataObject;
		try {
			jsonObject = new JSONObject(json);
			code = jsonObject.getInt("code");
			msg = jsonObject.getString("msg");
			// The data object and both figures are read before code is checked, so a reply missing
			// them goes to the catch and shows the no-data layout.
			JSONObject data = jsonObject.getJSONObject("data");
			performance = data.getString("jixiao");
			balance =  data.getString("balance");
			if(code==0){
				if (performance.contains(".")) {
					// Splits the amount into whole and fractional parts for two TextViews, for
					// example "128.50" shows "128" and ".50". Without a dot only the left view is
					// set.
					String[] dot_prices = performance.split("\\.");
					tvPerformanceLeft.setText(dot_prices[0]);
					tvPerformanceRight.setText("."+dot_prices[1]);
				}else {
					tvPerformanceLeft.setText(performance);
				}
				if (balance.contains(".")) {
					String[] dot_prices = balance.split("\\.");
					tvBalanceLeft.setText(dot_prices[0]);
					tvBalanceRight.setText("."+dot_prices[1]);
				}else {
					tvBalanceLeft.setText(balance);
				}
			}else {
				T.showShort(this, msg);
			}
			moreCode = data.getInt("more");
			isMore = (moreCode == 1) ? true : false;
			jsonDataObject = data.getJSONArray("bill");
			if(jsonDataObject.length() != 0 || jsonDataObject != null ){
				for (int i = 0; i < jsonDataObject.length(); i++) {
					JSONObject billObject = jsonDataObject.getJSONObject(i);
					BillItem billItem = new BillItem();
					billItem.setHnum(billObject.getString("hnum"));
					billItem.setHreason(billObject.getString("hreason"));
					billItem.setDtime(billObject.getString("htime"));
					// The first seven characters of htime become the section key, and dtime keeps
					// the full string. An htime shorter than seven characters throws
					// StringIndexOutOfBoundsException, which the JSONException catch does not
					// handle.
					billItem.setHtime(billObject.getString("htime").substring(0,7));
					billItemList.add(billItem);
				}
			}
			// A section starts at each change of key while walking the bills in reply order, so
			// keys A, A, B give sections A and B. Equal keys land in one section only when they
			// are adjacent.
			if(billItemList.size() > 0){
				noDataLayout.setVisibility(View.GONE);
				String tempData =  billItemList.get(0).getHtime();
				PurseInfo purseInfo = new PurseInfo();
				purseInfo.setDate(tempData);
				purseInfoLists.add(purseInfo);
				for (int i = 0; i < billItemList.size(); i++) {
					if(!tempData.equals(billItemList.get(i).getHtime())){
						PurseInfo purseInfo2 = new PurseInfo();
						tempData = billItemList.get(i).getHtime();
						purseInfo2.setDate(tempData);
						purseInfoLists.add(purseInfo2);
					}
				}
				for (int i = 0; i < purseInfoLists.size(); i++) {
					ArrayList<BillItem> childBillItemList = new ArrayList<>();
					for (int j = 0; j < billItemList.size(); j++) {
						if(purseInfoLists.get(i).getDate().equals(billItemList.get(j).getHtime())){
							// The copies in each section carry hnum, hreason and dtime but no
							// htime.
							BillItem billItem = new BillItem();
							billItem.setHnum(billItemList.get(j).getHnum());
							billItem.setHreason(billItemList.get(j).getHreason());
							billItem.setDtime(billItemList.get(j).getDtime());
							childBillItemList.add(billItem);
						}
					}
					purseInfoLists.get(i).setBillLists(childBillItemList);
				}
				DLog.i(TAG, "mIsStart"+mIsStart+"purseInfoLists.size()"+purseInfoLists.size());
				if (mIsStart && purseInfoLists.size() < 6) {
					footView.setVisibility(View.GONE);
					tv_more2.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
				} else {
					footView.setVisibility(View.VISIBLE);
					tv_more2.setVisibility(View.VISIBLE);
					pb.setVisibility(View.VISIBLE);
				}
			}else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * loadMoreData 加载更多，
     */
	private void loadMoreData(String json) {
		DLog.i(TAG, "JSON=="+json);
		JSONArray jsonDataObject;
		// New sections are appended after the existing ones, so their first index is the old size.
		lastPosition = purseInfoLists.size();
		JSONObject  jsonObject = null;
		List<BillItem> moreBillItemList = null;
		try {
			jsonObject = new JSONObject(json);
			code = jsonObject.getInt("code");
			msg = jsonObject.getString("msg");
			JSONObject data = jsonObject.getJSONObject("data");
			moreCode = data.getInt("more");
			isMore = (moreCode == 1) ? true : false;
			jsonDataObject = data.getJSONArray("bill");
			moreBillItemList = new ArrayList<>();
			for (int i = 0; i < jsonDataObject.length(); i++) {
				JSONObject billObject = jsonDataObject.getJSONObject(i);
				BillItem billItem = new BillItem();
				billItem.setHnum(billObject.getString("hnum"));
				billItem.setHreason(billObject.getString("hreason"));
				billItem.setDtime(billObject.getString("htime"));
				billItem.setHtime(billObject.getString("htime").substring(0,7));
				moreBillItemList.add(billItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		//判断时间是否相同
		String tempData = purseInfoLists.get(lastPosition-1).getDate();
		DLog.i(TAG, "tempData=="+tempData);
		for (int i = 0; i < moreBillItemList.size(); i++) {
			if(!moreBillItemList.get(i).getHtime().equals(tempData)){
				DLog.i(TAG, "for不同=="+moreBillItemList.get(i).getHtime());
				PurseInfo purseInfo3 = new PurseInfo();
				tempData = moreBillItemList.get(i).getHtime();
				purseInfo3.setDate(moreBillItemList.get(i).getHtime());
				purseInfoLists.add(purseInfo3);
			}
		}
		// If no section was added, every new bill belongs to the last existing month and is
		// appended there.
		if(lastPosition == purseInfoLists.size()){
			for (int i = 0; i < moreBillItemList.size(); i++) {
				BillItem billItem = new BillItem();
				billItem.setHnum(moreBillItemList.get(i).getHnum());
				billItem.setHreason(moreBillItemList.get(i).getHreason());
				billItem.setDtime(moreBillItemList.get(i).getDtime());
				purseInfoLists.get(lastPosition-1).getBillLists().add(moreBillItemList.get(i));
			}
		}
		//遍历数据
		for (int i = lastPosition;i < purseInfoLists.size(); i++) {
			List<BillItem> childBillItemList = new ArrayList<>();
			for (int j = 0; j < moreBillItemList.size(); j++) {
				// At the first new section, bills whose key matches the previous (old last)
				// section are appended to it, and the rest fill the new section. For example, last
				// section A and new keys A, B, B: the A bill joins A, and both B bills go to the
				// new B section.
				if(i == lastPosition && purseInfoLists.get(i-1).getDate().equals(moreBillItemList.get(j).getHtime())){
					BillItem billItem = new BillItem();
					billItem.setHnum(moreBillItemList.get(j).getHnum());
					billItem.setHreason(moreBillItemList.get(j).getHreason());
					billItem.setDtime(moreBillItemList.get(j).getDtime());
					purseInfoLists.get(i-1).getBillLists().add(moreBillItemList.get(j));
				}else{
					if(purseInfoLists.get(i).getDate().equals(moreBillItemList.get(j).getHtime())){
						BillItem billItem = new BillItem();
						billItem.setHnum(moreBillItemList.get(j).getHnum());
						billItem.setHreason(moreBillItemList.get(j).getHreason());
						billItem.setDtime(moreBillItemList.get(j).getDtime());
						childBillItemList.add(billItem);
						purseInfoLists.get(i).setBillLists(childBillItemList);
					}else{
						purseInfoLists.get(i).setBillLists(childBillItemList);
					}
				}
			}
		}
		// Reuses the adapter set by the page-1 load rather than creating one, keeping the list in
		// place.
		sectionedAdapter.bindData(purseInfoLists);
		sectionedAdapter.notifyDataSetChanged();
	}
	/**
	 * Public with a single View parameter, the signature Android expects of a layout onClick
	 * handler; the back button finishes the activity.
	 */
	public void onPurseButtonListener(View view){
		switch (view.getId()){
			case R.id.ib_purse_back:
				//上一页
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        ActivityCollector.removeActivity(this);
	}
}
