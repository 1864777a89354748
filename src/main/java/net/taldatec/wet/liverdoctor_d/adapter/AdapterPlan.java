/*
 * Binds a list of RecipeDoc entries to rows of the adapter_plan layout, one row per entry in list
 * order. getView either reuses a recycled row through the ViewHolder kept in its tag, or inflates
 * a new row and caches its views there. It then fills the name, status label, avatar, cycle and
 * time from the entry at that position. The list is held by reference, so a caller that changes it
 * must call notifyDataSetChanged to see the change.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.RecipeDocBean;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;

/**
 * 方案的适配器
 */
public class AdapterPlan extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list shared with the caller; getCount, getItem and getView all read it directly.
	 */
	private List<RecipeDocBean.RecipeDoc> list;

	public AdapterPlan(Context context, List<RecipeDocBean.RecipeDoc> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RecipeDocBean.RecipeDoc getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so an id changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_plan, null);
			holder.ivPic = (CircleImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_circle = (TextView) convertView.findViewById(R.id.tv_circle);

			// Caching the holder in the tag lets later binds of this recycled row skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecipeDocBean.RecipeDoc recipeDoc = list.get(position);
		holder.tv_name.setText(recipeDoc.serve_name);

		// Status codes "0" to "3" map to the four labels. Any other value, null included, clears
		// the text.
		if ("0".equals(recipeDoc.execute_status)) {
			holder.tv_status.setText("待执行");
		} else if ("1".equals(recipeDoc.execute_status)) {
			holder.tv_status.setText("执行中");
		} else if ("2".equals(recipeDoc.execute_status)) {
			holder.tv_status.setText("执行结束");
		} else if ("3".equals(recipeDoc.execute_status)) {
			holder.tv_status.setText("暂停中");
		} else {
			holder.tv_status.setText("");
		}

		LoadImage.loadHead(context, recipeDoc.headimg, holder.ivPic);
		// The cycle is shown in weeks: a cycle of 4 reads 执行周期：4周.
		holder.tv_circle.setText("执行周期：" + recipeDoc.cycle + "周");
		holder.tv_time.setText("执行时间：" + recipeDoc.execute_time);

		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_status, tv_time, tv_circle;
		CircleImageView ivPic;

	}
}
