/*
 * Builds one editable row of an illness record from a LogModelList entry. setData picks the widget
 * by field_type: a text input, a tap-to-choose text, a photo grid with an optional PDF list, or a
 * number input. getData reads the widget back into data.vaule and the encoded value string. Hosts
 * call setData first, because getData, alter and the click handlers all read data. Photo taps
 * write this row's type and index into the static AddIllnessAc.ac or DossierDetailAc.ac, then open
 * Photo2Activity or a SelectPicPopupWindow whose clicks go to MyOnclic; show and alter toggle the
 * delete icon and editability.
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

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.PDfAd;
import net.taldatec.wet.liverdoctor_d.adapter.SendMesagesGridviewAdapter;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.view.SelectPicPopupWindow;
import net.taldatec.wet.liverdoctor_d.widget.DatePickerView;
import net.taldatec.wet.liverdoctor_d.widget.DeleteDialog;
import net.taldatec.wet.liverdoctor_d.widget.SDCardImageLoader;
import net.taldatec.wet.liverdoctor_d.widget.SexDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;

public class IllnessItemView extends LinearLayout {

	private Context context;
	/**
	 * Static and overwritten by every constructor call, so it points at the most recently built
	 * row, not necessarily the one the user is touching.
	 */
	public static IllnessItemView instance;
	private View view;
	private TextView tv_title;
	public EditText et_content;
	public TextView tv_content;
	public WrapGridView gv_photo;
	private ImageView iv_delete;

	private LinearLayout ll_pdf;

	private WrapGridView gv_pdf;

	private PDfAd adPdf;

	/**
	 * Entry bound by setData; it stays null until then, so getData, alter and addPhoto must run
	 * after setData.
	 */
	public LogModelResponse.LogModelList data;

	/**
	 * Encoded result of getData in the form id_line_type_line_vauleGYH_GYH; it stays empty until
	 * getData runs.
	 */
	public String value = "";

	/**
	 * Row kind and position passed in by the host through setData; the delete handler checks type
	 * == 1, and the photo grid copies both values into the host activity.
	 */
	public int type = -1;
	
	public int index = -1;


	/**
	 * Created in setData for type 3 rows, or lazily by alter for rows of any other type.
	 */
	public AddPhotoAdapter adapter;
	MyOnclic myOnclic;
	private SelectPicPopupWindow selectPicPopupWindow;

	/**
	 * Both shorter constructors chain here; init must run before addView because init is what
	 * inflates view.
	 */
	public IllnessItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		instance = this;
		init();
		addView(view);
	}

	public IllnessItemView(Context context) {
		this(context, null);
	}

	public IllnessItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	void init() {
		// Inflated with no parent, so the layout params below are set by hand to fill this layout
		// in both directions.
		view = LayoutInflater.from(context).inflate(
				R.layout.layout_log_item2, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		et_content = (EditText) view.findViewById(R.id.et_content);
		gv_photo = (WrapGridView) view.findViewById(R.id.gv_photo);
		ll_pdf = (LinearLayout) view.findViewById(R.id.ll_pdf);
		gv_pdf = (WrapGridView) view.findViewById(R.id.gv_pdf);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		// Tapping the icon only opens a DeleteDialog; nothing is removed until the dialog's back
		// callback fires.
		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteDialog deleteDialog = new DeleteDialog(context,
						"确定删除", new DeleteDialog.OnBackListener() {

							@Override
							public void back() {
								// Deletion only acts on type 1 rows hosted by AddIllnessAc, and
								// removes this row from ll_illness.
								if (AddIllnessAc.ac != null
										&& type == 1) {
									AddIllnessAc.ac.ll_illness
											.removeView(IllnessItemView.this);
								}
							}
						});
				deleteDialog.show();
			}
		});
	}

	/**
	 * Fills the row from data and wires handlers for its field_type: "1" text input, "2"
	 * tap-to-choose text, "3" photo grid (plus a PDF list when the field is 附件 and pdflist has
	 * items), "4" numeric input. Any other type only sets the title. An existing data.vaule is
	 * shown for types 1, 2 and 4.
	 */
	void setData(final LogModelResponse.LogModelList data,
			final int type,final int index) {
		this.data = data;
		this.type = type;
		this.index = index;
		tv_title.setText(data.field_name);
		if ("1".equals(data.field_type)) {
			et_content.setVisibility(View.VISIBLE);
			et_content.setHint("请输入" + data.field_name);
			et_content.setInputType(InputType.TYPE_CLASS_TEXT);
			if (!TextUtils.isEmpty(data.vaule)) {
				et_content.setText(data.vaule);
			}
		} else if ("2".equals(data.field_type)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setHint("请选择" + data.field_name);
			tv_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The field named 性别 gets the sex dialog; every other type "2" field gets a
					// date picker; either host (AddIllnessAc, DossierDetailAc) serves as its Activity.
					if ("性别".equals(data.field_name)) {
						new SexDialog(context, new SexDialog.OnBackListener() {

							@Override
							public void back(String string) {
								tv_content.setText(string);
							}
						}).show();
					} else {
						// The cast means this row must be built with an Activity context, or the
						// tap throws ClassCastException.
						new DatePickerView((Activity) context,
								new DatePickerView.MyDialogListener() {

									@Override
									public void back(String string) {
										tv_content.setText(string);
									}
								}).show();
					}
				}
			});
			if (!TextUtils.isEmpty(data.vaule)) {
				tv_content.setText(data.vaule);
			}
		} else if ("3".equals(data.field_type)) {
			if ("附件".equals(data.field_name)) {
				if (data.pdflist != null && data.pdflist.size() > 0) {
					// Looked up on this layout rather than on view; it is found because view was
					// added as a child in the constructor.
					findViewById(R.id.tv_photo).setVisibility(View.VISIBLE);
					ll_pdf.setVisibility(View.VISIBLE);
					adPdf = new PDfAd(context, data.pdflist);
					gv_pdf.setAdapter(adPdf);
					// Tapping an attachment opens WebDetailAc with a url extra whose purl
					// parameter is the PATH of pdflist at the tapped position.
					gv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							((Activity) context)
									.startActivity(new Intent(context,
											WebDetailAc.class).putExtra(
											"url",
											"http://files.example:70"
													+ "/public/xxhz/patient_file_one.htm?"
													+ "purl="
													+ data.pdflist.get(arg2).PATH));
						}
					});
				}
			}
			gv_photo.setVisibility(View.VISIBLE);
			myOnclic = new MyOnclic();
			adapter = new AddPhotoAdapter(context, data.imglist);
			gv_photo.setAdapter(adapter);
			gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Records this row's type and index on each host activity that is alive, both
					// if both are, before either branch below runs.
					if (AddIllnessAc.ac != null) {
						AddIllnessAc.ac.itemType = type;
						AddIllnessAc.ac.itemIndex = index;
					}
					if (DossierDetailAc.ac != null) {
						DossierDetailAc.ac.itemType = type;
						DossierDetailAc.ac.illnessIndex= index;
					}
					// the last cell is the "add photo" button
					if (arg2 == data.imglist.size()) {
						addPhoto();
					} else {
						// With 3 photos, taps on positions 0 to 2 open the viewer at that photo,
						// and a tap on position 3 calls addPhoto.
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
	 * Copies the editor's text into data.vaule, then builds value. For example, id "12", type "1"
	 * and vaule "abc" give "12_line_1_line_abcGYH_GYH", and an empty vaule gives
	 * "12_line_1_line_GYH_GYH". Type 3 with no photos sets data.vaule to empty.
	 */
	public void getData() {
		if ("1".equals(data.field_type)) {
			data.vaule = et_content.getText().toString().trim();
		} else if ("2".equals(data.field_type)) {
			data.vaule = tv_content.getText().toString().trim();
		} else if ("3".equals(data.field_type)) {
			StringBuffer stringBuffer = new StringBuffer();
			// IDs are joined with commas and no trailing comma: IDs 3 and 8 give "3,8".
			int size = data.imglist.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					stringBuffer.append(data.imglist.get(i).ID);
					if (i != size - 1) {
						stringBuffer.append(",");
					}
				}
			}
			data.vaule = stringBuffer.toString();
		} else if ("4".equals(data.field_type)) {
			data.vaule = et_content.getText().toString().trim();
		}
		if (!TextUtils.isEmpty(data.vaule)) {
			value = data.id + "_line_" + data.field_type + "_line_"
					+ data.vaule + "GYH_GYH";
		} else {
			value = data.id + "_line_" + data.field_type + "_line_"
					+ "GYH_GYH";
		}
	}

	/**
	 * true shows the delete icon; false sets it to GONE, so it takes no space.
	 */
	public void show(Boolean b) {

		if (!b) {
			iv_delete.setVisibility(View.GONE);
		} else {
			iv_delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * false disables both text widgets and sets the adapter's isAddShow to 1; true enables them
	 * and sets it to 0. The adapter is created here if setData made none, so data must already be
	 * set.
	 */
	public void alter(Boolean b) {
		if (!b) {
			tv_content.setEnabled(false);
			et_content.setEnabled(false);
			if (adapter == null) {
				adapter = new AddPhotoAdapter(
						context, data.imglist);
				gv_photo.setAdapter(adapter);
			}
			adapter.isAddShow = 1;
			adapter.notifyDataSetChanged();
		} else {
			tv_content.setEnabled(true);
			et_content.setEnabled(true);
			if (adapter == null) {
				adapter = new AddPhotoAdapter(
						context, data.imglist);
				gv_photo.setAdapter(adapter);
			}
			adapter.isAddShow = 0;
			adapter.notifyDataSetChanged();
		}
	}
	private void addPhoto() {
		// Publishes the current photo count and a cap of 5 through static SDCardImageLoader
		// fields. With up to five photos the popup opens at the bottom of this view; with six or
		// more it clears the shared SendMesagesGridviewAdapter.isAddShow flag and returns.
		SDCardImageLoader.count = data.imglist.size();
		SDCardImageLoader.img_max = 5;
		if (data.imglist.size() > 5) {
			SendMesagesGridviewAdapter.isAddShow = false;
			return;
		}
		selectPicPopupWindow = new SelectPicPopupWindow(
				((Activity) context), myOnclic);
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
			// The camera item passes true to BitmapUtil.intentMediaStore, and the album item
			// passes false and sets DPApplication.isSelectMore; each item dismisses the window.
			// All three cases rely on addPhoto having set selectPicPopupWindow.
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
