/*
 * Collects a text note and up to five uploaded pictures for one treatment, whose id arrives as the
 * "treatmentid" intent extra, and submits them as a course record. Picked pictures are decoded,
 * compressed and uploaded one by one, and each server result is appended to the static
 * imagePathList that the grid adapter and the preview screen both read. On submit, the
 * comma-joined picture IDs and the note go to two endpoints. A successful JSON post returns
 * RESULT_OK and finishes the screen. onDestroy empties the static lists so the next instance
 * starts blank.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.HttpMultipartPost;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.tools.ScreenUtils;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.view.MyGridView;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTreatmentListLogInfoActivity extends Activity {
	private EditText edit_title;
	private AddPhotoAdapter adapter;
	private MyGridView gridView;
	/**
	 * Static, so it outlives the activity and is shared by reference with AddPhotoAdapter and the
	 * preview intent; onDestroy clears it.
	 */
	public static List<UploadPicResponse.UploadPicData> imagePathList = new ArrayList<UploadPicResponse.UploadPicData>();
	public static List<String> stu_list = new ArrayList<String>();
	private String treatmentid;

	private HttpMultipartPost post;
	/**
	 * Holds the parsed reply of the last getData call.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	/** getData's dialog, closed at destroy when add() finishes the screen first. */
	private ProgressDialog dataDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_treatment_list);
		CommonUtils.initSystemBar(this);
		ActivityCollector.addActivity(this);
		ScreenUtils.initScreen(this);
		// Sent as CID by add() and as treatmentid and part of bind by getData().
		treatmentid = getIntent().getStringExtra("treatmentid");
		edit_title = (EditText) findViewById(R.id.edit_title);
		gridView = (MyGridView) findViewById(R.id.gv_shwo);
		int size = 0;
		if (!TextUtils.isEmpty(size + "")) {
			size = imagePathList.size();
		}
		adapter = new AddPhotoAdapter(this, imagePathList);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		((TextView) findViewById(R.id.tv_title)).setText("添加病程记录");
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the cell at index size opens the PhotoDialog, and any lower index opens
				// that picture in Photo2Activity. With three pictures, index 3 is that extra cell.
				if (position == imagePathList.size()) {
					new PhotoDialog(AddTreatmentListLogInfoActivity.this)
							.show();
				} else {
					Intent intent = new Intent(
							AddTreatmentListLogInfoActivity.this,
							Photo2Activity.class);
					// Passes the shared static list itself, cast to Serializable, starting at the
					// tapped position.
					intent.putExtra("list", (Serializable) imagePathList);
					intent.putExtra("statPosition", position);
					startActivity(intent);
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// BitmapUtil turns the result intent into a file path; an empty path means nothing was
			// picked and nothing is uploaded.
			String picPath = BitmapUtil.onActivityResult(this, requestCode,
					resultCode, data, false);
			if (!TextUtils.isEmpty(picPath)) {
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(picPath);
					// The picture is compressed before upload; any decode or compress exception is
					// only printed.
					Bitmap bit = BitmapUtil.comp(bitmap);
					saveBitmapFile(bit);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows a progress dialog, uploads the bitmap and, on RESULTCODE "0", appends the returned
	 * picture data to imagePathList and refreshes the grid.
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		try {
			final ProgressDialog dialog = new ProgressDialog(this,
					"正在上传图片...");
			dialog.showProgersssDialog();
			NetRequest.upImg(bitmap, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					dialog.dismiss();
					try {
						UploadPicResponse entity = new Gson().fromJson(t,
								UploadPicResponse.class);
						if (entity.RESULTCODE.equals("0")) {
							T.showShort(
									AddTreatmentListLogInfoActivity.this,
									"上传图片成功");
							// Appends only while the list holds 0 to 4 entries, which caps it at
							// five. With five already stored, the picture is uploaded but not
							// added, and a limit toast is shown instead.
							if (imagePathList.size() <= 4) {
								imagePathList.add(entity.RESULTLIST);
							} else {
								T.showNoRepeatShort(
										AddTreatmentListLogInfoActivity.this,
										"最多选择5张图片");
							}
							adapter.notifyDataSetChanged();
						} else {
							T.showShort(
									AddTreatmentListLogInfoActivity.this,
									"上传图片失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					T.showShort(AddTreatmentListLogInfoActivity.this,
							"上传图片失败");
					dialog.dismiss();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回监听
	public void onClick_back(View v) {
		switch (v.getId()) {
		case R.id.btn2:
			// btn2 submits and btn1 closes without saving.
			String title = edit_title.getText().toString().trim();
			StringBuffer buffer = new StringBuffer();
			int size = imagePathList.size();
			if (size > 0) {
				// Joins picture IDs with commas and no trailing comma: IDs 12 and 15 give "12,15",
				// and an empty list gives "".
				for (int i = 0; i < size; i++) {
					buffer.append(imagePathList.get(i).ID);
					if (i != size - 1) {
						buffer.append(",");
					}
				}
			}
			// At least a note or one picture is required; with neither, a prompt is shown and
			// nothing is sent.
			if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(buffer.toString())) {
				
			}else{
				T.showNoRepeatShort(this, "请为患者填写病程记录");
				return;
			}
			
			if (!TextUtils.isEmpty(title)) {
				// A non-empty note must be at least 10 characters after trimming; a picture-only
				// submit skips this check.
				if (title.length() < 10) {
					T.showNoRepeatShort(this, "最少不低于10个字");
				} else {
					// Both requests start together; add() may finish the screen before getData
					// answers, which is why getData keeps its dialog in dataDialog.
					add(title,buffer.toString());
					getData(treatmentid, title, buffer.toString());
				}
			} else {
				add(title,buffer.toString());
				getData(treatmentid, title, buffer.toString());
			}
			break;
		case R.id.btn1:
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * Posts a JSON record with an empty ID. Code "0" sets RESULT_OK and finishes; any other code
	 * shows the server msg, and a null code shows nothing.
	 */
	void add(String Content, String imgList) {
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.showProgersssDialog();
		JSONObject o = new JSONObject();
		try {
			o.put("OPERATE_TYPE", "40069");
			o.put("CID", treatmentid);
			o.put("BCRECORD", Content);
			o.put("IMGLIST", imgList);
			o.put("ID", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On failure the dialog is dismissed with no message, so the user stays on the screen and
		// can submit again.
		new FinalHttp().postGYH(o, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dialog.dismiss();
				NoDataResponse response = new Gson().fromJson(t.toString(),
						NoDataResponse.class);
				if (response.code != null) {
					if ("0".equals(response.code)) {
						T.showNoRepeatShort(
								AddTreatmentListLogInfoActivity.this, "成功");
						Intent intent =new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						T.showNoRepeatShort(
								AddTreatmentListLogInfoActivity.this,
								response.msg);
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();

			}

		});
	}

	/**
	 * Sends the same note and pictures as a signed form post and stores the parsed reply in map.
	 */
	public void getData(String mTreatmentid, String mContent, String mImgs) {
		final ProgressDialog dialog = new ProgressDialog(this, "正在加载中...");
		dataDialog = dialog;
		dialog.setCanceledOnTouchOutside(false);
		dialog.showProgersssDialog();
		String did = DPApplication.getInstance().preferences.getUserId();
		// bind is the user id followed by the treatment id: user "7" and treatment "42" give
		// "742".
		String bind = did + mTreatmentid;
		Long timestamp = System.currentTimeMillis();// 当前时间的时间戳
		// The signature is MD5 of timestamp, bind and the app key joined in that order; for
		// timestamp 1000 and bind "742", the input starts with "1000742".
		String sign = MD5Util.MD5(timestamp + bind + DPApplication.md5Key);
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("a", "chat");
		params.put("m", "treatDetailEdit");
		params.put("timestamp", timestamp + "");
		params.put("bind", bind);
		params.put("content", mContent);
		params.put("did", did);
		params.put("treatmentid", mTreatmentid);
		params.put("imgs", mImgs);
		params.put("sign", sign);
		http.post(CommonUrl.Patient_Manager_Url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object result) {
				
							dialog.dismiss();
							map = ResolveJson.R_Action(result.toString());
							super.onSuccess(result);
						
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dialog.dismiss();
						T.showNoRepeatShort(
								AddTreatmentListLogInfoActivity.this, "网络连接超时");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Joins strings with "|": ["a","b"] gives "a|b". Null or empty input gives "".
	 */
	public String getListPath(List<String> obj) {
		String result = "";
		StringBuffer stBuffer = new StringBuffer();
		if (obj != null) {
			if (obj.size() > 0) {
				for (int i = 0; i < obj.size(); i++) {
					stBuffer.append(obj.get(i) + "|");
				}
				if (stBuffer.length() > 0)
					result = stBuffer.substring(0, stBuffer.lastIndexOf("|"));
			}
		}
		return result;
	}

	protected void onResume() {
		super.onResume();
		// Page tracking is paired with the matching calls in onPause under the same page name.
		MobclickAgent.onResume(this);
		MobileAgent.onResume2(this, "AddTreatmentListLogInfoActivity");
	}

	protected void onRestart() {
		super.onRestart();
		// Shows the grid again after it was hidden in onSaveInstanceState.
		if (gridView != null) {
			gridView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * One-shot flag: when set, the next onSaveInstanceState hides the grid and resets it to false.
	 */
	public boolean isTtiaozhuan = false;

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isTtiaozhuan) {
			gridView.setVisibility(View.GONE);
			isTtiaozhuan = false;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes getData's dialog if the screen is destroyed before its reply arrives.
		if (dataDialog != null) {
			dataDialog.closeProgersssDialog();
		}
		// Both static lists are cleared only when pictures exist; otherwise stu_list is left as it
		// is.
		if (imagePathList != null && imagePathList.size() > 0) {
			stu_list.clear();
			imagePathList.clear();
		}
		ActivityCollector.removeActivity(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause2("AddTreatmentListLogInfoActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
