/*
 * Shows one case dossier, whose ID arrives as the "id" intent extra, in three tabs: basic info,
 * illness description and visit records. onCreate posts two 40133 requests for the form rows and
 * one 40132 request for the records. Each response fills its tab's LinearLayout, and each row in
 * those layouts is an InfoItemViewForFragmentActivity or an IllnessItemView. The right-hand button
 * switches between read-only and edit mode. Leaving edit mode checks every row and posts the
 * joined row values back. Picked images are compressed, uploaded, and appended to the row chosen
 * by infoIndex or illnessIndex, according to the current type.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.RecordAd;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.RecordResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.FlowLayout;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagAdapter;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagFlowLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DossierDetailAc extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy.
	 */
	public static DossierDetailAc ac;
	private TextView tv_right;
	private ScrollView sl_msg;
	private LinearLayout ll_record;
	public LinearLayout ll_money;
	private RelativeLayout rl_no_data;
	private ListView lv_recorrd;
	private RecordAd adRecord;

	/**
	 * Case ID from the intent. It is sent as CASEID or ID in every request and is also given to
	 * the record adapter.
	 */
	private String logID = "";

	/**
	 * 0 while the info tab is active and 1 for the illness tab. The record tab leaves it
	 * unchanged. It is sent as TYPE by getData and decides which row gets an uploaded image.
	 */
	private int type = 0;
	public int itemType = -1;
	/** 基本信息选中序号 **/
	public int infoIndex = -1;

	/**
	 * Resolved from infoIndex in onActivityResult, and given the uploaded image when type is 0.
	 */
	public InfoItemViewForFragmentActivity infoItem;
	/** 病情初始选中序号 **/
	public int illnessIndex = -1;

	public IllnessItemView illnessItem;

	/**
	 * The record adapter reads this same list instance, so getList refills it in place instead of
	 * replacing it.
	 */
	private List<RecordResponse.RocrdList> list = new ArrayList<RecordResponse.RocrdList>();

	/** 基本信息数据格式化 **/
	private String infoValue = "";
	/** 病情描述数据格式化 **/
	private String illnessValue = "";

	private TagFlowLayout tfl_type;
	private List<String> lTag = new ArrayList<>();
	private TagAdapter adapter;

	/**
	 * Only row views go in here: getInfo, getIllness and onClick cast every child without
	 * checking.
	 */
	public LinearLayout ll_info, ll_illness;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dossier_detail);
		CommonUtils.initSystemBar(this);
		// Loads the current tab (type 0), the illness rows and the record list. The three requests
		// complete in any order.
		ac = this;
		logID = getIntent().getStringExtra("id");
		initView();
		getData();
		getData2();
		getList();


	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		ac = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads records only when the record tab is showing, for example after returning from
		// AddrecordAc.
		if (ll_record.getVisibility() == View.VISIBLE)
			getList();
	}

	void initView() {
		tv_right = (TextView) findViewById(R.id.tv_right);
		sl_msg = (ScrollView) findViewById(R.id.sl_msg);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_illness = (LinearLayout) findViewById(R.id.ll_illness);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		lv_recorrd = (ListView) findViewById(R.id.lv_recorrd);

		tfl_type = (TagFlowLayout) findViewById(R.id.tfl_type);
		// The stored cost type is the tag position plus one, so this order decides what each saved
		// number means: the first tag is saved as "1".
		lTag.add("医保");
		lTag.add("工费医疗");
		lTag.add("新农合");
		lTag.add("商业保险");
		lTag.add("其他");
		adapter = new TagAdapter<String>(lTag) {

			@Override
			public View getView(FlowLayout parent, int position, String o) {
				TextView tv = (TextView) LayoutInflater.from(DossierDetailAc.this).inflate(R.layout.item_money_type, tfl_type, false);
				tv.setText(o);
				return tv;
			}
		};
		tfl_type.setAdapter(adapter);
		tfl_type.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				moneyType = (position+1)+"";
				return false;
			}
		});
		// Cost-type selection stays locked until edit mode enables it in onClick.
		tfl_type.setEnabled(false);


		adRecord = new RecordAd(DossierDetailAc.this, list);
		adRecord.logID = logID;
		lv_recorrd.setAdapter(adRecord);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		tv_right.setOnClickListener(this);
		((RadioGroup) findViewById(R.id.rg_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.rb_info:
						type = 0;
						// Requests the rows only while the layout is empty, so switching tabs back
						// and forth does not add rows twice.
						if (ll_info.getChildCount() == 0) {
							getData();
						}
						sl_msg.setVisibility(View.VISIBLE);
						ll_info.setVisibility(View.VISIBLE);
						ll_money.setVisibility(View.VISIBLE);
						ll_illness.setVisibility(View.GONE);
						ll_record.setVisibility(View.GONE);
						break;
					case R.id.rb_illness:
						type = 1;

						if (ll_illness.getChildCount() == 0)
							getData();
						sl_msg.setVisibility(View.VISIBLE);
						ll_info.setVisibility(View.GONE);
						ll_money.setVisibility(View.GONE);
						ll_illness.setVisibility(View.VISIBLE);
						ll_record.setVisibility(View.GONE);
						break;
					case R.id.rb_record:
						// An empty list is fetched again. A list that already has records is
						// refreshed only through onResume.
						if (list.size() == 0)
							getList();
						sl_msg.setVisibility(View.GONE);
						ll_info.setVisibility(View.GONE);
						ll_money.setVisibility(View.GONE);
						ll_illness.setVisibility(View.GONE);
						ll_record.setVisibility(View.VISIBLE);
						break;
				}
			}
		});
	}

	void getData() {
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40133");
			object.put("CASEID", logID);
			object.put("TYPE", type + "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Copied into a final local because type can change before the response arrives.
		final int reqType = type;
		new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogModelResponse response = new Gson().fromJson(t, LogModelResponse.class);
				if (response.code != null && "0".equals(response.code)) {
					// The callback uses the type the request was sent with, and fills a tab only
					// while it is still empty.
					if (reqType == 0 && ll_info.getChildCount() == 0) {
						// Rows are added in the order zdylist, baselist, otherlist. The index
						// passed to setData is the row's position in ll_info.
						for (int i = 0; i < response.data.zdylist.size(); i++) {
							InfoItemViewForFragmentActivity item = new InfoItemViewForFragmentActivity(DossierDetailAc.this);
							item.setData(response.data.zdylist.get(i), 1, ll_info.getChildCount());
							item.alter(false);
							ll_info.addView(item);
						}
						for (int i = 0; i < response.data.baselist.size(); i++) {
							InfoItemViewForFragmentActivity item = new InfoItemViewForFragmentActivity(DossierDetailAc.this);
							item.setData(response.data.baselist.get(i), 1, ll_info.getChildCount());
							item.alter(false);
							ll_info.addView(item);
						}
						for (int i = 0; i < response.data.otherlist.size(); i++) {
							// The "费用" row gets no view. It supplies the cost-type prefix and its
							// current selection to the tag layout instead.
							if (!"费用".equals(response.data.otherlist.get(i).field_name)) {
								InfoItemViewForFragmentActivity item = new InfoItemViewForFragmentActivity(DossierDetailAc.this);
								item.setData(response.data.otherlist.get(i), 1, ll_info.getChildCount());
								item.alter(false);
								ll_info.addView(item);
							} else {
								// Prefix written before moneyType on save. With id 7 and
								// field_type 1 it is "7_line_1_line_", so a selected type "2"
								// saves as "7_line_1_line_2".
								moneyValue = (response.data.otherlist.get(i).id + "_line_" +
										response.data.otherlist.get(i).field_type + "_line_");
								moneyType = response.data.otherlist.get(i).vaule;
								if (!TextUtils.isEmpty(moneyType))
									adapter.setSelectedList(Integer.parseInt(moneyType));
								if (!TextUtils.isEmpty(response.data.otherlist.get(i).vaule)) {
									// The stored value is 1-based, so value - 1 gives the tag
									// position: a stored "3" selects position 2.
									adapter.setSelectedList(Integer.parseInt(response.data.otherlist.get(i).vaule) - 1);
									adapter.notifyDataChanged();
								}
							}
						}
					} else if (reqType == 1 && ll_illness.getChildCount() == 0) {
						for (int i = 0; i < response.data.zdylist.size(); i++) {
							IllnessItemView item = new IllnessItemView(DossierDetailAc.this);
							item.setData(response.data.zdylist.get(i), 2, ll_illness.getChildCount());
							item.alter(false);
							ll_illness.addView(item);
						}
						for (int i = 0; i < response.data.baselist.size(); i++) {
							IllnessItemView item = new IllnessItemView(DossierDetailAc.this);
							item.setData(response.data.baselist.get(i), 2, ll_illness.getChildCount());
							item.alter(false);
							ll_illness.addView(item);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Same 40133 request as getData but with TYPE fixed at "1". It reads the live type field when
	 * the response arrives, so rows are added only if the illness tab is active and still empty by
	 * then. Otherwise the tab loads through getData when it is selected.
	 */
	void getData2() {
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40133");
			object.put("CASEID", logID);
			object.put("TYPE", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogModelResponse response = new Gson().fromJson(t, LogModelResponse.class);
				if (response.code != null && "0".equals(response.code)) {
					if (type == 1 && ll_illness.getChildCount() == 0) {
						for (int i = 0; i < response.data.zdylist.size(); i++) {
							IllnessItemView item = new IllnessItemView(DossierDetailAc.this);
							item.setData(response.data.zdylist.get(i), 2, ll_illness.getChildCount());
							item.alter(false);
							ll_illness.addView(item);
						}
						for (int i = 0; i < response.data.baselist.size(); i++) {
							IllnessItemView item = new IllnessItemView(DossierDetailAc.this);
							item.setData(response.data.baselist.get(i), 2, ll_illness.getChildCount());
							item.alter(false);
							ll_illness.addView(item);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	void getList() {
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40132");
			object.put("CASEID", logID);
			// Asks for the first 1000 records in one page. No later pages are requested.
			object.put("BEGIN", "1");
			object.put("SIZE", "1000");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				RecordResponse response = new Gson().fromJson(t, RecordResponse.class);
				if (response.code != null && "0".equals(response.code)) {
					// Clears before adding, so repeated calls from onResume or tab switches do not
					// duplicate records.
					list.clear();
					list.addAll(response.data.list);
					adRecord.notifyDataSetChanged();
					// Shows the empty placeholder or the list, depending on whether any records
					// came back.
					if (response.data.list.size() > 0) {
						rl_no_data.setVisibility(View.GONE);
						lv_recorrd.setVisibility(View.VISIBLE);
					} else {
						rl_no_data.setVisibility(View.VISIBLE);
						lv_recorrd.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private String moneyType = "";
	private String moneyValue = "";

	/**
	 * 保存病例档案基本信息
	 **/
	void saveInfo() {
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40129");
			object.put("TYPE", "1");
			object.put("ID", logID);
			if (TextUtils.isEmpty(moneyType))
				object.put("FIELD", infoValue);
			else
				object.put("FIELD", infoValue + moneyValue + moneyType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
				if (response.code != null && "0".equals(response.code)) {
					T.showShort(DossierDetailAc.this, "修改成功");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 保存病例档案基本信息数据
	 **/
	void getInfo() {
		String result = "";
		if (ll_info.getChildCount() > 0) {
			infoValue = "";
			for (int i = 0; i < ll_info.getChildCount(); i++) {
				InfoItemViewForFragmentActivity item = (InfoItemViewForFragmentActivity) ll_info.getChildAt(i);
				item.getData();
				if ("1".equals(item.data.isselect)) {
					if ("1".equals(item.data.field_type)) {
						if (!"费用".equals(item.data.field_name)) {
							// The "费用" row skips every check and leaves result unchanged.
							item.data.vaule = item.et_content.getText().toString().trim();
							result = item.data.vaule;
							if ("性别".equals(item.data.field_name) && TextUtils.isEmpty(item.data.vaule)) {
								T.showShort(this, "请选择" + item.data.field_name);
								return;
							} else if ("姓名".equals(item.data.field_name) && !TextUtils.isEmpty(item.data.vaule)) {
								// Name length is taken from value2: a 1-character name fails,
								// while 2 to 8 characters pass.
								if (item.value2.length() < 2 || item.value2.length() > 8) {
									T.showShort(this, "请正确输入 2~8 字符姓名");
									return;
								}
							} else if ("身份证号码".equals(item.data.field_name) && !TextUtils.isEmpty(item.data.vaule)) {
								if (item.value2.length() != 18) {
									T.showShort(this, "请正确输入纯数字加字符 18 身份证号");
									return;
								}
							}
							if (TextUtils.isEmpty(item.data.vaule)) {
								T.showShort(this, "请输入" + item.data.field_name);
								return;
							}
						}
					} else if ("2".equals(item.data.field_type)) {
						item.data.vaule = item.tv_content.getText().toString().trim();
						result = item.data.vaule;
						if (TextUtils.isEmpty(item.data.vaule)) {
							T.showShort(this, "请选择" + item.data.field_name);
							// Leaves the loop with result empty, so the check after the loop
							// returns without saving, just as the return statements do.
							break;
						}
					} else if ("3".equals(item.data.field_type)) {
						StringBuffer buffer = new StringBuffer();
						// Image IDs are joined with commas: IDs 12, 15 give "12,15". With no
						// images the value is empty.
						int length = item.data.imglist.size();
						if (length > 0) {
							for (int j = 0; j < length; j++) {
								buffer.append(item.data.imglist.get(j).ID);
								if (j != (length - 1))
									buffer.append(",");
							}
						}
						item.data.vaule = buffer.toString();
						result = item.data.vaule;
						if (TextUtils.isEmpty(item.data.vaule)) {
							T.showShort(this, "请选择" + item.data.field_name);
							break;
						}
					} else if ("4".equals(item.data.field_type)) {
						item.data.vaule = item.et_content.getText().toString().trim();
						result = item.data.vaule;
						if ("手机号".equals(item.data.field_name) && !TextUtils.isEmpty(item.data.vaule)) {
							if (item.value2.length() != 11) {
								T.showShort(this, "请正确输入11 位手机号码");
								return;
							}
						}
						if (TextUtils.isEmpty(item.data.vaule)) {
							T.showShort(this, "请输入" + item.data.field_name);
							return;
						}
					}
				} else {
					// A row that is not selected counts as filled, so it never blocks the save.
					result = "1";
				}
				// Every row's value is appended, selected or not, so FIELD holds all rows in the
				// order they appear.
				infoValue += item.value;
			}
		} else {
			return;
		}
		// result holds the last value a row set. When it is empty, nothing is posted.
		if (TextUtils.isEmpty(result))
			return;
		saveInfo();
	}

	/**
	 * 保存病历档案病情描述信息
	 **/
	void saveIllness() {
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40128");
			object.put("ID", logID);
			object.put("FIELD", illnessValue);
			object.put("TYPE", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
				if (response.code != null && "0".equals(response.code)) {
					T.showShort(DossierDetailAc.this, "修改成功");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 保存病历档案病情描述信息数据
	 **/
	void getIllness() {
		String result = "";
		if (ll_illness.getChildCount() > 0) {
			illnessValue = "";
			for (int i = 0; i < ll_illness.getChildCount(); i++) {
				IllnessItemView item = (IllnessItemView) ll_illness.getChildAt(i);
				item.getData();
				if ("1".equals(item.data.isselect)) {
					if ("1".equals(item.data.field_type)) {
						item.data.vaule = item.et_content.getText().toString().trim();
						result = item.data.vaule;
						if (TextUtils.isEmpty(item.data.vaule)) {
							T.showShort(this, "请输入" + item.data.field_name);
							return;
						}
					} else if ("2".equals(item.data.field_type)) {
						item.data.vaule = item.tv_content.getText().toString().trim();
						result = item.data.vaule;
						if (TextUtils.isEmpty(item.data.vaule)) {
							T.showShort(this, "请选择" + item.data.field_name);
							return;
						}
					} else if ("3".equals(item.data.field_type)) {
						result = item.data.vaule;
						if (TextUtils.isEmpty(item.data.vaule)) {
							T.showShort(this, "请选择" + item.data.field_name);
							return;
						}
					} else if ("4".equals(item.data.field_type)) {
						item.data.vaule = item.et_content.getText().toString().trim();
						result = item.data.vaule;
						if (TextUtils.isEmpty(item.data.vaule)) {
							T.showShort(this, "请输入" + item.data.field_name);
							return;
						}
					}
				} else {
					result = "1";
				}
				illnessValue += item.value;
			}
			// An empty final result also clears illnessValue before returning, so no partial
			// string is left behind.
			if (TextUtils.isEmpty(result)) {
				illnessValue = "";
				return;
			}
		} else {
			return;
		}
		saveIllness();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_add:
				intent = new Intent(DossierDetailAc.this, AddrecordAc.class);
				intent.putExtra("id", logID);
				startActivity(intent);
				break;
			case R.id.tv_right:
				// The mode comes from the button's own text: "编辑" means read-only, "完成" means
				// editing.
				if ("编辑".equals(tv_right.getText().toString().trim())) {
					tv_right.setText("完成");
					for (int i = 0; i < ll_info.getChildCount(); i++) {
						InfoItemViewForFragmentActivity item = (InfoItemViewForFragmentActivity) ll_info.getChildAt(i);
						item.alter(true);
					}
					for (int i = 0; i < ll_illness.getChildCount(); i++) {
						IllnessItemView item = (IllnessItemView) ll_illness.getChildAt(i);
						item.alter(true);
					}
					tfl_type.setEnabled(true);
					// The record adapter's delete flag goes to 1 in edit mode and back to 0 when
					// editing ends.
					adRecord.delete = 1;
					adRecord.notifyDataSetChanged();
				} else {
					tv_right.setText("编辑");
					for (int i = 0; i < ll_info.getChildCount(); i++) {
						InfoItemViewForFragmentActivity item = (InfoItemViewForFragmentActivity) ll_info.getChildAt(i);
						item.alter(false);
					}
					for (int i = 0; i < ll_illness.getChildCount(); i++) {
						IllnessItemView item = (IllnessItemView) ll_illness.getChildAt(i);
						item.alter(false);
					}
					tfl_type.setEnabled(false);
					adRecord.delete = 0;
					adRecord.notifyDataSetChanged();
					// Both saves run separately: a failed check in getInfo does not stop
					// getIllness. The views are already back in read-only mode by this point.
					getInfo();
					getIllness();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ViewGroup.getChildAt returns null for an out-of-range index, such as the initial -1, so
		// these can be null.
		infoItem = (InfoItemViewForFragmentActivity) ll_info.getChildAt(infoIndex);
		illnessItem = (IllnessItemView) ll_illness.getChildAt(illnessIndex);
		if (resultCode == RESULT_OK) {// 判断是否成功
			// Request code 100 only refreshes the current row's photo grid. Any other code is
			// treated as an image pick or capture and handed to BitmapUtil.
			if (requestCode == 100) {
				if (type == 0) {
					infoItem.adapter.notifyDataSetChanged();
				} else if (type == 1) {
					illnessItem.adapter.notifyDataSetChanged();
				}
				return;
			}
			String picture_path = BitmapUtil.onActivityResult(this, requestCode, resultCode, data, false);
			if (!TextUtils.isEmpty(picture_path)) {
				try {
					// The file at the path is decoded, compressed by BitmapUtil.comp and then
					// uploaded. Any exception is only printed.
					saveBitmapFile(BitmapUtil.comp(BitmapFactory.decodeFile(picture_path)), picture_path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 上传图片
	 *
	 * @param mBitmap 要上传的图片
	 * @param picturePath 图片本地路径
	 */
	public void saveBitmapFile(Bitmap mBitmap, String picturePath) {
		try {
			final ProgressDialog dialog = new ProgressDialog(this, "正在上传图片...");
			dialog.showProgersssDialog();
			NetRequest.upImg(mBitmap, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					dialog.dismiss();
					try {
						UploadPicResponse response = new Gson().fromJson(t, UploadPicResponse.class);
						if (response.RESULTCODE.equals("0")) {
							T.showShort(DossierDetailAc.this, "上传图片成功");
							if (type == 0) {
								// A size of 4 or less allows one more image, up to five. At size 5
								// the image is not added and only a toast is shown.
								if (infoItem.data.imglist.size() <= 4) {
									infoItem.data.imglist.add(response.RESULTLIST);
								} else {
									T.showNoRepeatShort(DossierDetailAc.this, "最多选择5张图片");
								}
								// The grid adapter is created on first use and wraps imglist
								// directly, so notifyDataSetChanged shows the added image.
								if (infoItem.adapter == null) {
									infoItem.adapter = new AddPhotoAdapter(DossierDetailAc.this, infoItem.data.imglist);
									infoItem.gv_photo.setAdapter(infoItem.adapter);
								}
								infoItem.adapter.notifyDataSetChanged();
							} else if (type == 1) {
								if (illnessItem.data.imglist.size() <= 4) {
									illnessItem.data.imglist.add(response.RESULTLIST);
								} else {
									T.showNoRepeatShort(DossierDetailAc.this, "最多选择5张图片");
								}
								if (illnessItem.adapter == null) {
									illnessItem.adapter = new AddPhotoAdapter(DossierDetailAc.this, illnessItem.data.imglist);
									illnessItem.gv_photo.setAdapter(illnessItem.adapter);
								}
								illnessItem.adapter.notifyDataSetChanged();
							}
						} else {
							T.showShort(DossierDetailAc.this, "上传图片失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure only shows a toast. The row's image list stays as it was.
					super.onFailure(t, errorNo, strMsg);
					T.showShort(DossierDetailAc.this, "上传图片失败");
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
