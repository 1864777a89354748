/*
 * Collects a diagnosis record for one patient: three text fields plus up to five uploaded images,
 * sent to the server as one JSON request. Tapping the grid cell one past the last image opens
 * PhotoDialog. The chosen picture comes back through onActivityResult, is decoded, compressed and
 * uploaded by saveBitmapFile. Each successful upload appends the server's image record to
 * pathlist, the same list the grid adapter draws from. The submit button runs onClick_back's
 * validation and then addLog, which sets RESULT_OK and finishes when the server answers with code
 * "0".
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.HttpMultipartPost;
import net.taldatec.wet.liverdoctor_d.tools.ScreenUtils;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  * 添加诊断记录
 */
public class DiagnoselogAddEditActiviy extends BaseActivity{
	private WrapGridView gv_add_img;
	private HashMap<String, String> map=new HashMap<String, String>();
	private HashMap<String, String> map2=new HashMap<String, String>();
	
	private AddPhotoAdapter adapter;
	/**
	 * Uploaded image records in the order they were added. This same instance is handed to
	 * AddPhotoAdapter, so appending to it and calling notifyDataSetChanged is how the grid shows a
	 * new image.
	 */
	private List<UploadPicResponse.UploadPicData> pathlist; // 图片路徑

	private HttpMultipartPost post;


	/**
	 * 输入控件
	 */
	private EditText edit_check_result;
	private EditText edit_check_list;
	private EditText edit_check_info;

	private String uid;

	private LinearLayout main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.initSystemBar(this);
		setContentView(R.layout.add_diagnose_log);
		ActivityCollector.addActivity(this);
		ScreenUtils.initScreen(this);

		gv_add_img=(WrapGridView) findViewById(R.id.gv_add_img);
		edit_check_result = (EditText) findViewById(R.id.edit_check_result);
		edit_check_info = (EditText) findViewById(R.id.edit_check_info);
		edit_check_list = (EditText) findViewById(R.id.edit_check_list);

		// Patient id sent as PID in addLog; it is null if the starting intent carried no "uid"
		// extra.
		uid = getIntent().getStringExtra("uid");

		main = (LinearLayout) findViewById(R.id.main);

		pathlist = new ArrayList<>();
		adapter=new AddPhotoAdapter(DiagnoselogAddEditActiviy.this, pathlist);
		gv_add_img.setAdapter(adapter);
		gv_add_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position equal to the list size is the cell after the last image (with 2
				// images, position 2), so it starts picking a new photo. Any lower position opens
				// the image viewer at that index.
				if(position==pathlist.size()){
					new PhotoDialog(DiagnoselogAddEditActiviy.this).show();
				}else{
					Intent intent=new Intent(DiagnoselogAddEditActiviy.this,Photo2Activity.class);
					// The whole list is passed as a Serializable extra, so its elements must be
					// serializable for the intent to carry them.
					intent.putExtra("list", (Serializable)pathlist);
					intent.putExtra("statPosition",position);
					startActivity(intent);
				}
			}
		});
	}


	@Override
	protected void onRestart() {
		super.onRestart();

		// Shows the image grid again whenever the activity comes back from being stopped.
		if(gv_add_img != null){

			gv_add_img.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Only base-class state is saved; the uploaded images in pathlist are not put into the
		// bundle here.
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BitmapUtil turns the request code and returned data into a file path; a cancelled pick
		// or an empty path leads to no upload.
		if (resultCode == RESULT_OK) {
			String path= BitmapUtil.onActivityResult(DiagnoselogAddEditActiviy.this, requestCode, resultCode,data,false);
			if (!TextUtils.isEmpty(path)){
				// 调用上传图片接口
				try {
					// The file is decoded and compressed before uploading. Any exception here,
					// such as a failed decode, is printed and swallowed, so nothing is uploaded
					// and no message is shown.
					saveBitmapFile(BitmapUtil.comp(BitmapFactory.decodeFile(path)));
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}



	/**
	 * Shows a progress dialog and uploads the bitmap. Both callbacks dismiss the dialog, and only
	 * a parsed RESULTCODE of "0" counts as success.
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		try {
			final ProgressDialog dialog=new ProgressDialog(this, "正在上传图片...");
			dialog.showProgersssDialog();
			NetRequest.upImg(bitmap, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					dialog.dismiss();
					try{
						UploadPicResponse response = new Gson().fromJson(json, UploadPicResponse.class);
						if(response.RESULTCODE.equals("0")){
							T.showShort(DiagnoselogAddEditActiviy.this, "上传图片成功");
							// Caps the list at five: with 4 images the new one is added as the
							// fifth, while with 5 the upload has already happened but its record
							// is dropped and a notice is shown.
							if(pathlist.size()<=4){
								pathlist.add(response.RESULTLIST);
							}else {
								T.showNoRepeatShort(DiagnoselogAddEditActiviy.this,"最多选择5张图片");
							}

							adapter.notifyDataSetChanged();
						}else{
							T.showShort(DiagnoselogAddEditActiviy.this, "上传图片失败");
						}
					}catch(Exception e){
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable e, int errorNo, String strMsg) {
					super.onFailure(e, errorNo, strMsg);
					T.showShort(DiagnoselogAddEditActiviy.this, "上传图片失败");
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * btn1 closes the screen without saving; btn2 validates the fields and submits.
	 */
	public void onClick_back(View v){
		switch (v.getId()) {
			case R.id.btn1:
				DiagnoselogAddEditActiviy.this.finish();
				break;
			case R.id.btn2:
				String check_result = edit_check_result.getText().toString().trim();
				String check_list = edit_check_list.getText().toString().trim();
				String check_info = edit_check_info.getText().toString().trim();
				// Joins image IDs with commas, for example IDs 7 and 9 give "7,9"; with no images
				// the string is empty.
				StringBuffer  sb = new StringBuffer();
				int size = pathlist.size();
				if(size > 0){
					for (int i = 0; i < size; i++) {
						sb.append(pathlist.get(i).ID);
						if(i != size-1){
							sb.append(",");
						}
					}
				}
				// Checks run in order and only the first failing rule's message is shown. The
				// diagnosis result is required and needs at least 10 characters after trimming.
				// The course record may be empty, but if filled it also needs 10. The basic
				// condition is required with at least 10. For example, a 12-character result and a
				// 3-character record gives the course-record message.
				if(check_result == null || check_result.equals("")){
					T.showNoRepeatShort(DiagnoselogAddEditActiviy.this, "请填写患者的诊断结果");
				}else{
					if(check_result != null && check_result.length() >= 10){
						if(check_list.equals("") || (!check_list.equals("") && check_list .length() >= 10) ){
							if(check_info == null ||check_info.equals("")){
								T.showNoRepeatShort(DiagnoselogAddEditActiviy.this, "请填写基本病情");
							}else{
								if(check_info != null && check_info.length() >= 10){
									addLog(check_result,check_info,check_list,sb.toString());
								}else{
									T.showNoRepeatShort(DiagnoselogAddEditActiviy.this, "基本病情最少十个字");
								}
							}
						}else{
							T.showNoRepeatShort(DiagnoselogAddEditActiviy.this, "病程记录最少十个字");
						}

					}else{
						T.showNoRepeatShort(DiagnoselogAddEditActiviy.this, "诊断结果最少十个字");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * ZD is the diagnosis result, BQDESC the basic condition, BCRECORD the course record and
	 * IMGLIST the comma-joined image IDs. The caller passes them in this order.
	 */
	void addLog(String ZD,String BQDESC,String BCRECORD,String IMGLIST){
		final ProgressDialog dialog = new ProgressDialog(DiagnoselogAddEditActiviy.this, "正在加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.showProgersssDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("OPERATE_TYPE", "40068");
			jsonObject.put("PID", uid);
			jsonObject.put("ZD", ZD);
			jsonObject.put("BQDESC", BQDESC);
			jsonObject.put("BCRECORD", BCRECORD);
			jsonObject.put("IMGLIST", IMGLIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.postGYH(jsonObject, new AjaxCallBack<String>()  {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				dialog.dismiss();
				NoDataResponse response = new Gson().fromJson(json.toString(),NoDataResponse.class);
				// A reply without a code leaves the screen open with no message; the dialog has
				// already been dismissed.
				if(response.code != null){
					if("0".equals(response.code)){
						T.showNoRepeatShort(DiagnoselogAddEditActiviy.this, "成功");
						Intent intent=new Intent();
						// Returns RESULT_OK with an empty intent so the starting activity can tell
						// that a record was added.
						setResult(RESULT_OK,intent);
						finish();
					}else {
						T.showNoRepeatShort(DiagnoselogAddEditActiviy.this, response.msg);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure only closes the dialog; no message is shown and the form stays
				// filled.
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
			}
		});
	}



	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume2(this, DiagnoselogAddEditActiviy.class.getSimpleName());
	}
	
	//将一个list数组转换成字符串，中间以"|"分割
	public String getListPath(List<String> paths){
		String path="";
		StringBuffer buffer=new StringBuffer();
		if(paths != null && paths.size() > 0){
			for(int i=0;i<paths.size();i++){
				buffer.append(paths.get(i)+"|");
			}
			if(buffer.length() > 0){
				path=buffer.substring(0,buffer.lastIndexOf("|"));
			}
		}
		return path;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause2(DiagnoselogAddEditActiviy.class.getSimpleName());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ActivityCollector.addActivity in onCreate so the collector does not keep a
		// finished activity.
		ActivityCollector.removeActivity(this);
	}
}
