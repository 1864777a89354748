/*
 * Backs a grid of uploaded photos, capped at five, with an optional trailing add tile. When
 * isAddShow is 0, a plus cell follows the photos while fewer than five exist, and each photo shows
 * a delete icon that removes it from the shared list. Any other value shows only the photos,
 * without delete icons.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

public class AddPhotoAdapter extends BaseAdapter {
	/** 已添加的图片集合 **/
	List<UploadPicResponse.UploadPicData> list;
	Context context;
	LayoutInflater inflater;
	/**
	 * Public and read on every getCount and getView, so a change takes effect on the next refresh.
	 */
	public int isAddShow = 0; // 是否显示加号

	public AddPhotoAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With 3 photos this returns 4 cells, the last being the add tile; with 5 or more it
		// returns 5 cells, all photos and no tile.
		if (isAddShow == 0) { // 需要显示加号
			if (list.size() < 5) {
				return list.size() + 1;
			} else {
				return 5;
			}
		} else { // 不需要显示加号
			if (list.size() < 5) {
				return list.size();
			} else {
				return 5;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The cell right after the last photo is the add tile, which getCount produces only when
		// isAddShow is 0 and there are fewer than five photos. Every call inflates a fresh view
		// and does not reuse convertView.
		if (position == list.size()) {
			convertView = View.inflate(context, R.layout.item_add_photo2, null);
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_add_photo, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.idcard_gridView_item_photo);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		}
		if (position < list.size()) { // 已添加的图片
			if (holder != null) {
				final String url = list.get(position).PATH;
				LoadImage.loadImg(context, url, holder.iv_pic);
				if (isAddShow == 0) {
					holder.iv_delete.setVisibility(View.VISIBLE);
				} else {
					holder.iv_delete.setVisibility(View.GONE);
				}
				// 删除照片
				holder.iv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the one captured at bind time; notifyDataSetChanged rebinds
						// the grid so the cells after it pick up their new positions.
						list.remove(position);
						notifyDataSetChanged();
					}
				});
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic;
		ImageView iv_delete;
	}
}
