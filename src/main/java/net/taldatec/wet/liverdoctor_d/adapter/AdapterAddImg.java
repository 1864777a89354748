/*
 * Adapter for choosing pictures to upload: it shows one cell per NetPic and then one trailing add
 * cell. A picture cell shows the local file when path is set and otherwise loads url. Tapping a
 * picture cell opens it full size, and its delete button asks first, then removes the entry and
 * refreshes. The add cell shows the default resource and opens the photo chooser until picNum
 * pictures exist. The list is held by reference, so removals also change the caller's list.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.ShowBigActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.BitmapUtil2;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NetPic;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.view.SelectPhotoDialog;

/**
 * 上传图片
 */
public class AdapterAddImg extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<NetPic> list;
	private int resId;
	private int picNum;
	private FrameLayout.LayoutParams layoutParamsPic;

	public AdapterAddImg(Context context,List<NetPic> list, int defRes, int picNum) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.resId = defRes;
		this.picNum = picNum;
		// The default image is decoded here only to read its pixel size, and every cell is then
		// laid out at that width and height.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defRes);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		layoutParamsPic = new FrameLayout.LayoutParams(width, height);
	}

	public int getCount() {
		// The extra slot is the add cell, so a null or empty list still gives 1, and three
		// pictures give 4.
		return list == null ? 1 : list.size() + 1;
	}

	@Override
	public NetPic getItem(int position) {
		// This is valid only for position < list size, and getView calls it only for picture
		// cells.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_add_img, null);
			holder = new ViewHolder();
			holder.ivPic  = (ImageView) convertView.findViewById(R.id.iv_item_pj_add_img);
			holder.ivDel  = (ImageView) convertView.findViewById(R.id.iv_item_pj_add_del);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The size is set on every bind, so recycled views of either cell kind end up the same
		// size.
		holder.ivPic.setLayoutParams(layoutParamsPic);
		// Positions below the list size are pictures, and the last position is always the add
		// cell.
		if(list != null && position < list.size()){
			if(!Utils.isEmpty(getItem(position).path)){
				BitmapUtil2.getImageViewBitmap(holder.ivPic, getItem(position).path);
			}else{
				LoadImage.loadImg(context,getItem(position).url,holder.ivPic);
			}
			holder.ivDel.setVisibility(View.VISIBLE);
			holder.ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showAskDialog(context, "是否删除该图片？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(Utils.twoBtnDialog != null){
								Utils.twoBtnDialog.dismiss();
							}
							// position is the index captured at bind time; notifyDataSetChanged
							// rebinds, so the cells after it receive their shifted indices.
							list.remove(position);
							notifyDataSetChanged();
						}
					});
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Utils.isEmpty(getItem(position).path)){
						context.startActivity(new Intent(context, ShowBigActivity.class).putExtra("url", getItem(position).path).putExtra("flag","local"));
					}else{
						context.startActivity(new Intent(context, ShowBigActivity.class).putExtra("url", getItem(position).url));
					}
				}
			});
		}else{
			// A recycled picture cell must have its image and delete button reset here, or it
			// would keep showing the old picture.
			holder.ivPic.setImageResource(resId);
			holder.ivDel.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With picNum 9 and 9 entries, the toast is shown instead of the dialog, and
					// with 8 entries the chooser opens.
					if(list.size() < picNum){
						showPhotoDialog();
					}else {
						Toast.makeText(context, "最多可上传"+picNum+"张图片", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		ImageView ivPic;
		ImageView ivDel;
	}

	private void showPhotoDialog() {
		SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(context);
		selectPhotoDialog.getWindow().setWindowAnimations(R.style.mystyle);
		selectPhotoDialog.show();
	}
}
