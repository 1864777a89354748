/*
 * Fills a grid of service tiles in which each list entry is an Integer key that getView turns into
 * a map through CommonUtils.getServiceInfo. That map gives the tile's background color, label and
 * left-hand icon. A row view is inflated only when the list supplies no view to reuse.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CommonBaseAdapter;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

public class MyServicesGridAdapter extends CommonBaseAdapter<Integer>
{

	public MyServicesGridAdapter(Context context, List<Integer> mDatas, int itemLayoutId)
	{
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent,
					false);
		}

		RelativeLayout gridItem = CommonViewHolder.getView(convertView,
				R.id.grid_item);
		TextView gridItemText = CommonViewHolder.getView(convertView,
				R.id.grid_item_text);

		Map<String, Object> map = CommonUtils.getServiceInfo(mDatas
				.get(position));

		// The map must hold bgColor as a string Color.parseColor accepts, such as "#RRGGBB", name
		// as text and icon as a drawable resource id. A null map leaves the view exactly as it was
		// inflated or recycled.
		if (map != null)
		{
			gridItem.setBackgroundColor(Color.parseColor((String) map.get("bgColor")));
			gridItemText.setText((String) map.get("name"));
			
			gridItemText.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
					.getDrawable((Integer) map.get("icon")), null, null, null);
		}
		
		return convertView;
	}
}
