/*
 * Builds one row of a patient-info form from a LogModelList entry, using layout_log_item. setData
 * chooses a text, date, photo-grid or numeric widget by field_type. getData reads it back into
 * data.vaule, the encoded value and, for text and numeric fields, value2. setData must be called
 * before the other methods, since they read data. Photo taps record this row's type and index in
 * the static AddInfoAc.ac or DossierDetailAc.ac, then open Photo2Activity or a
 * SelectPicPopupWindow handled by MyOnclic; confirmed deletion removes the matching row from
 * AddInfoAc's ll_free.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.SendMesagesGridviewAdapter;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.view.SelectPicPopupWindow;
import net.taldatec.wet.liverdoctor_d.widget.DatePickerView;
import net.taldatec.wet.liverdoctor_d.widget.DeleteDialog;
import net.taldatec.wet.liverdoctor_d.widget.SDCardImageLoader;
import net.taldatec.wet.liverdoctor_d.widget.SexDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;

public class InfoItemView extends LinearLayout {

	private Context context;
	/**
	 * Reassigned by each constructor, so it refers to the last row built.
	 */
	public static InfoItemView instance;
	private View view;
	private TextView tv_title;
	public EditText et_content;
	public TextView tv_content;
	public WrapGridView gv_photo;
	private ImageView iv_delete;

	public LogModelResponse.LogModelList data;

	public String value = "";
	/**
	 * Trimmed raw text of type 1 and type 4 fields, set only by getData; other field types leave
	 * it unchanged.
	 */
	public String value2 = "";

	/**
	 * Set by setData; the delete handler checks type == 1, and photo taps copy type and index into
	 * the host activity.
	 */
	public int type = -1;

	public int index = -1;

	public AddPhotoAdapter adapter;
	MyOnclic myOnclic;
	private SelectPicPopupWindow selectPicPopupWindow;

	/**
	 * Both shorter constructors chain here; init must run before addView because init inflates
	 * view.
	 */
	public InfoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		instance = this;
		init();
		addView(view);
	}

	public InfoItemView(Context context) {
		this(context, null);
	}

	public InfoItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	void init() {
		// Inflated with no parent, so the match-parent layout params are applied by hand.
		view = LayoutInflater.from(context).inflate(R.layout.layout_log_item,
				null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		et_content = (EditText) view.findViewById(R.id.et_content);
		gv_photo = (WrapGridView) view.findViewById(R.id.gv_photo);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteDialog deleteDialog = new DeleteDialog(context, "确定删除",
						new DeleteDialog.OnBackListener() {

							@Override
							public void back() {
								// Acts only for type 1 rows while AddInfoAc is alive: it scans
								// ll_free and removes the child whose data.id equals this row's.
								// Every child is cast to InfoItemView, so ll_free must hold only
								// these rows.
								if (AddInfoAc.ac != null && type == 1) {
									for (int i = 0; i < AddInfoAc.ac.ll_free
											.getChildCount(); i++) {
										if (data.id.equals(((InfoItemView) AddInfoAc.ac.ll_free
												.getChildAt(i)).data.id)) {
											AddInfoAc.ac.ll_free
													.removeViewAt(i);
										}
									}
								}
							}
						});
				deleteDialog.show();
			}
		});
	}

	/**
	 * Field types: "1" is text, with the 性别 field turned into a tap target for SexDialog; "2" is a
	 * date picker; "3" is a photo grid; "4" is numeric. Other types only set the title. An
	 * existing data.vaule is shown for types 1, 2 and 4.
	 */
	void setData(final LogModelResponse.LogModelList data, final int type,
			final int index) {
		this.data = data;
		this.type = type;
		this.index = index;
		tv_title.setText(data.field_name);
		if ("1".equals(data.field_type)) {
			et_content.setVisibility(View.VISIBLE);
			et_content.setHint("请输入" + data.field_name);
			et_content.setInputType(InputType.TYPE_CLASS_TEXT);
			if ("性别".equals(data.field_name)) {
				// Not focusable, so taps reach the click listener instead of opening the keyboard;
				// the chosen value is written as the field's text.
				et_content.setFocusable(false);
				et_content.setClickable(true);
				et_content.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new SexDialog(context, new SexDialog.OnBackListener() {

							@Override
							public void back(String string) {
								et_content.setText(string);
							}
						}).show();
					}
				});
			}
			if (!TextUtils.isEmpty(data.vaule)) {
				et_content.setText(data.vaule);
			}
		} else if ("2".equals(data.field_type)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setHint("请选择" + data.field_name);
			tv_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Requires the context to be a BaseActivity, otherwise the cast throws
					// ClassCastException.
					new DatePickerView((BaseActivity) context,
							new DatePickerView.MyDialogListener() {

								@Override
								public void back(String string) {
									tv_content.setText(string);
								}
							}).show();
				}
			});
			if (!TextUtils.isEmpty(data.vaule)) {
				tv_content.setText(data.vaule);
			}
		} else if ("3".equals(data.field_type)) {
			gv_photo.setVisibility(View.VISIBLE);
			myOnclic = new MyOnclic();
			// An empty data.vaule is rebuilt by splitting value on commas and rejoining it. While
			// value still holds its initial empty string, split returns one empty element, so
			// data.vaule stays empty.
			if (TextUtils.isEmpty(data.vaule)) {
				String[] ids = value.split(",");
				StringBuffer stringBuffer = new StringBuffer();
				int leng = ids.length;
				if (leng > 0) {
					for (int i = 0; i < leng; i++) {
						stringBuffer.append(ids[i]);
						if (i != leng - 1) {
							stringBuffer.append(",");
						}
					}
					data.vaule = stringBuffer.toString();
				}
			}
			adapter = new AddPhotoAdapter(context, data.imglist);
			gv_photo.setAdapter(adapter);
			gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Records this row's type and index on each live host before the tap is
					// handled.
					if (AddInfoAc.ac != null) {
						AddInfoAc.ac.itemType = type;
						AddInfoAc.ac.itemIndex = index;
					}
					if (DossierDetailAc.ac != null) {
						DossierDetailAc.ac.itemType = type;
						DossierDetailAc.ac.infoIndex = index;
					}
					// the last cell is the "add photo" button
					if (arg2 == data.imglist.size()) {
						addPhoto();
					} else {
						// With 2 photos, positions 0 and 1 open the viewer at that photo, and
						// position 2 calls addPhoto.
						Intent intent = new Intent(context,
								Photo2Activity.class);
						intent.putExtra("list", data.imglist);
						intent.putExtra("statPosition", arg2);
						((Activity) context).startActivity(intent);
					}
				}
			});
			if (!TextUtils.isEmpty(data.vaule)) {
			}
		} else if ("4".equals(data.field_type)) {
			et_content.setVisibility(View.VISIBLE);
			et_content.setHint("请输入" + data.field_name);
			et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (!TextUtils.isEmpty(data.vaule)) {
				et_content.setText(data.vaule);
			}
		}
	}

	/**
	 * Encodes value as id_line_type_line_vauleGYH_GYH: id "7", type "4" and text " 42 " give
	 * "7_line_4_line_42GYH_GYH", with value2 "42". An empty vaule gives "7_line_4_line_GYH_GYH".
	 */
	public void getData() {
		if ("1".equals(data.field_type)) {
			data.vaule = et_content.getText().toString().trim();
			value2 = et_content.getText().toString().trim();
		} else if ("2".equals(data.field_type)) {
			data.vaule = tv_content.getText().toString().trim();
		} else if ("3".equals(data.field_type)) {
			StringBuffer stringBuffer = new StringBuffer();
			int size = data.imglist.size();
			if (size > 0) {
				// Photo IDs 3 and 8 become "3,8"; with no photos data.vaule is cleared.
				for (int i = 0; i < size; i++) {
					stringBuffer.append(data.imglist.get(i).ID);
					if (i != size - 1) {
						stringBuffer.append(",");
					}
				}
				data.vaule = stringBuffer.toString();
			} else {
				data.vaule = "";
			}
		} else if ("4".equals(data.field_type)) {
			data.vaule = et_content.getText().toString().trim();
			value2 = et_content.getText().toString().trim();
		}
		if (!TextUtils.isEmpty(data.vaule)) {
			value = data.id + "_line_" + data.field_type + "_line_"
					+ data.vaule + "GYH_GYH";
		} else {
			value = data.id + "_line_" + data.field_type + "_line_" + "GYH_GYH";
		}
	}

	/**
	 * true shows the delete icon; false sets it to GONE.
	 */
	public void show(Boolean b) {

		if (!b) {
			iv_delete.setVisibility(View.GONE);
		} else {
			iv_delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * false disables editing and sets the adapter's isAddShow to 1; true enables editing and sets
	 * it to 0. An adapter is created here when setData made none, so data must already be bound.
	 */
	public void alter(Boolean b) {
		if (!b) {
			tv_content.setEnabled(false);
			et_content.setEnabled(false);
			if (adapter == null) {
				adapter = new AddPhotoAdapter(context, data.imglist);
				gv_photo.setAdapter(adapter);
			}
			adapter.isAddShow = 1;
			adapter.notifyDataSetChanged();
		} else {
			tv_content.setEnabled(true);
			et_content.setEnabled(true);
			if (adapter == null) {
				adapter = new AddPhotoAdapter(context, data.imglist);
				gv_photo.setAdapter(adapter);
			}
			adapter.isAddShow = 0;
			adapter.notifyDataSetChanged();
		}
	}

	private void addPhoto() {
		// Shares the photo count and a cap of 5 through static SDCardImageLoader fields. With six
		// or more photos it clears SendMesagesGridviewAdapter.isAddShow and returns without
		// showing the popup.
		SDCardImageLoader.count = data.imglist.size();
		SDCardImageLoader.img_max = 5;
		if (data.imglist.size() > 5) {
			SendMesagesGridviewAdapter.isAddShow = false;
			return;
		}
		selectPicPopupWindow = new SelectPicPopupWindow(
				((BaseActivity) context), myOnclic);
		selectPicPopupWindow.showAtLocation(this,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 为弹出窗口实现监听类
	 * 
	 */
	class MyOnclic implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The camera item passes true and the album item passes false to
			// BitmapUtil.intentMediaStore; the album item also sets DPApplication.isSelectMore.
			// Every case dismisses the window that addPhoto created.
			switch (v.getId()) {
			case R.id.item_popupwindows_camera:
				BitmapUtil.intentMediaStore(context, true);
				if (selectPicPopupWindow.isShowing())
					selectPicPopupWindow.dismiss();
				break;
			case R.id.item_popupwindows_Photo:
				BitmapUtil.intentMediaStore(context, false);
				DPApplication.isSelectMore = true;
				if (selectPicPopupWindow.isShowing())
					selectPicPopupWindow.dismiss();
				break;
			case R.id.item_popupwindows_cancel:
				selectPicPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}

	}
}
