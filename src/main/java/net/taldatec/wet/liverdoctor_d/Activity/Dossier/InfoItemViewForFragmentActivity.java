/*
 * Shows one field of a log template as an editor chosen by `data.field_type`: plain text ("1"), a
 * date picked in a dialog ("2"), a photo grid ("3") or an integer ("4"). `setData` binds the field
 * and wires the matching widget, and `getData` later reads that widget back into `data.vaule` and
 * builds the serialized `value` string. Taps on the photo grid first record this item's `type` and
 * `index` in whichever of `AddInfoAc.ac` or `DossierDetailAc.ac` is live. They then open either
 * the picker popup, whose buttons `MyOnclic` handles, or `Photo2Activity`. `show` and `alter`
 * switch the delete icon and edit mode after binding.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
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

public class InfoItemViewForFragmentActivity extends LinearLayout {
	/**
	 * Built by `getData` as "<id>_line_<field_type>_line_<vaule>GYH_GYH"; `setData` also splits it
	 * on commas for photo fields with no stored value.
	 */
	public String value = "";
	/**
	 * Trimmed text of `et_content`, set only for field types "1" and "4"; other types leave the
	 * previous text in place.
	 */
	public String value2 = "";
	public LogModelResponse.LogModelList data;
	public EditText et_content;
	public TextView tv_content;
	public WrapGridView gv_photo;
	private TextView tv_title;
	private ImageView iv_delete;
	private Context context;
	private View view;
	public AddPhotoAdapter adapter;
	/**
	 * Both stay -1 until `setData` runs; `type == 1` is what lets the delete dialog remove this
	 * row.
	 */
	public int type = -1;
	public int index = -1;
	private SelectPicPopupWindow selectPicPopupWindow;

	public InfoItemViewForFragmentActivity(Context context) {
		this(context, null);
	}

	public InfoItemViewForFragmentActivity(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InfoItemViewForFragmentActivity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Static handle to the most recently constructed item; each new instance overwrites it.
		instance = this;
		// `init` assigns `view`, so it must run before `addView`.
		init();
		addView(view);
	}

	void init() {
		// Inflated with no parent, so the layout params are set by hand below.
		view = LayoutInflater.from(context).inflate(R.layout.layout_log_item, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		et_content = (EditText) view.findViewById(R.id.et_content);
		gv_photo = (WrapGridView) view.findViewById(R.id.gv_photo);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DeleteDialog(context, "确定删除", new DeleteDialog.OnBackListener() {

					@Override
					public void back() {
						// Runs only when `AddInfoAc.ac` is live and this is a type-1 item.
						// Children of `ll_free` whose `data.id` equals this one are removed. Every
						// child is assumed to be this class with `data` already set.
						if (AddInfoAc.ac != null && type == 1) {
							for (int i = 0; i < AddInfoAc.ac.ll_free.getChildCount(); i++) {
								if (data.id.equals(((InfoItemViewForFragmentActivity) AddInfoAc.ac.ll_free
										.getChildAt(i)).data.id)) {
									AddInfoAc.ac.ll_free.removeViewAt(i);
								}
							}
						}
					}
				}).show();

			}
		});
	}

	/**
	 * 1.自由写2.时间3.图片4.整数
	 */
	void setData(LogModelResponse.LogModelList data, int type, final int index) {
		this.data = data;
		this.type = type;
		this.index = index;
		tv_title.setText(data.field_name);
		if ("1".equals(data.field_type)) {
			et_content.setVisibility(View.VISIBLE);
			et_content.setHint("请输入" + data.field_name);
			et_content.setInputType(InputType.TYPE_CLASS_TEXT);
			// The gender field is made unfocusable so no keyboard opens; a tap opens `SexDialog`,
			// and the chosen value becomes the text.
			if ("性别".equals(data.field_name)) {
				et_content.setFocusable(false);
				et_content.setClickable(true);
				et_content.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new SexDialog(context, new SexDialog.OnBackListener() {

							@Override
							public void back(String sex) {
								et_content.setText(sex);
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
					// The cast requires the hosting context to be a `FragmentActivity`.
					DatePickerView datePicker = new DatePickerView((FragmentActivity) context,
							new DatePickerView.MyDialogListener() {

								@Override
								public void back(String date) {
									tv_content.setText(date);

								}
							});
					datePicker.show();
				}
			});
			if (!TextUtils.isEmpty(data.vaule)) {
				tv_content.setText(data.vaule);
			}
		} else if ("3".equals(data.field_type)) {
			gv_photo.setVisibility(View.VISIBLE);
			myOnclic = new MyOnclic();
			// With no stored value, `data.vaule` is rebuilt from `value` by splitting and
			// rejoining on commas. For example, "a,b" gives "a,b", and an empty `value` splits to
			// [""] and so gives "".
			if (TextUtils.isEmpty(data.vaule)) {
				String[] temp1 = value.split(",");
				int i = 0;
				StringBuffer buffer = new StringBuffer();
				int temp1Length = temp1.length;
				if (temp1Length > 0) {
					for (i = 0; i < temp1Length; i++) {
						buffer.append(temp1[i]);
						if (i != temp1Length - 1) {
							buffer.append(",");
						}
					}
					data.vaule = buffer.toString();
				}
			}
			// The adapter wraps `data.imglist` itself, so later list changes appear after
			// `notifyDataSetChanged`.
			adapter = new AddPhotoAdapter(context, data.imglist);
			gv_photo.setAdapter(adapter);
			gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
					// Stores which field opened the picker so the host screen can route the picked
					// photos back. Both hosts are checked because either may own this item.
					if (AddInfoAc.ac != null) {
						AddInfoAc.ac.itemType = type;
						AddInfoAc.ac.itemIndex = index;
					}
					if (DossierDetailAc.ac != null) {
						DossierDetailAc.ac.itemType = type;
						DossierDetailAc.ac.infoIndex = index;
					}
					// the last cell is the "add" button
					if (pos == data.imglist.size()) {
						addPhoto();
					} else {
						// Tapping an existing photo opens the viewer on the whole list, starting
						// at the tapped position.
						Intent intent = new Intent(context, Photo2Activity.class);
						intent.putExtra("list", data.imglist);
						intent.putExtra("statPosition", pos);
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
	 * 1自由写2时间3图片4整数
	 */
	public void getData() {
		// Needs `setData` to have run; for an unknown `field_type`, `data.vaule` is left unchanged
		// but `value` is still rebuilt.
		if ("1".equals(data.field_type)) {
			data.vaule = et_content.getText().toString().trim();
			value2 = et_content.getText().toString().trim();
		} else if ("2".equals(data.field_type)) {
			data.vaule = tv_content.getText().toString().trim();
		} else if ("3".equals(data.field_type)) {
			// Photo IDs are joined with commas, e.g. IDs 12 and 15 give "12,15". An empty list
			// sets `data.vaule` to empty.
			StringBuffer buffer = new StringBuffer();
			int size = data.imglist.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					buffer.append(data.imglist.get(i).ID);
					if (i != size - 1) {
						buffer.append(",");
					}
				}
			}
			data.vaule = buffer.toString();
		} else if ("4".equals(data.field_type)) {
			data.vaule = et_content.getText().toString().trim();
			value2 = et_content.getText().toString().trim();
		}
		// Example: id "7", type "4", vaule "12" gives "7_line_4_line_12GYH_GYH"; with an empty
		// vaule it gives "7_line_4_line_GYH_GYH".
		if (!TextUtils.isEmpty(data.vaule)) {
			value = data.id + "_line_" + data.field_type + "_line_" + data.vaule + "GYH_GYH";
		} else {
			value = data.id + "_line_" + data.field_type + "_line_" + "GYH_GYH";
		}
	}

	/**
	 * Created in `setData` for photo fields before `addPhoto` hands it to the popup.
	 */
	MyOnclic myOnclic;

	/**
	 * Handles the picker popup's buttons. Gallery and camera start `BitmapUtil.intentMediaStore`
	 * and then close the popup, and only the gallery path sets `DPApplication.isSelectMore`.
	 */
	class MyOnclic implements OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_popupwindows_Photo:// 图库
				BitmapUtil.intentMediaStore(context, false);
				DPApplication.isSelectMore = true;
				if (selectPicPopupWindow.isShowing()) {
					selectPicPopupWindow.dismiss();
				}
				break;
			case R.id.item_popupwindows_camera:// 拍摄
				BitmapUtil.intentMediaStore(context, true);
				if (selectPicPopupWindow.isShowing()) {
					selectPicPopupWindow.dismiss();
				}
				break;
			case R.id.item_popupwindows_cancel:
				selectPicPopupWindow.dismiss();
				break;
			default:
				break;
			}

		}
	}

	private void addPhoto() {
		// Publishes the current photo count and a maximum of 5 to `SDCardImageLoader`. With more
		// than 5 photos (e.g. 6) it clears `SendMesagesGridviewAdapter.isAddShow` and shows no
		// popup; at exactly 5 the popup still opens.
		SDCardImageLoader.count = data.imglist.size();
		SDCardImageLoader.img_max = 5;
		if (data.imglist.size() > 5) {
			SendMesagesGridviewAdapter.isAddShow = false;
			return;
		}
		// The popup is anchored to this item at the bottom centre of the window.
		selectPicPopupWindow = new SelectPicPopupWindow((FragmentActivity) context, myOnclic);
		// 显示窗口
		selectPicPopupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	public void show(Boolean isshow) {

		if (!isshow) {
			iv_delete.setVisibility(View.GONE);
		} else {
			iv_delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passing false disables both text widgets and sets `adapter.isAddShow` to 1; passing true
	 * enables them and sets it to 0. The adapter is created here for non-photo fields, so `data`
	 * must already be bound.
	 */
	public void alter(Boolean isshow) {
		if (!isshow) {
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

	public static InfoItemViewForFragmentActivity instance;
}
