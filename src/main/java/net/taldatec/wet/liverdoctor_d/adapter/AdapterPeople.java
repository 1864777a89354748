/*
 * Lists people under service with an avatar, name and service period, plus a third line whose form
 * depends on PeopleActivity.instance.smId. For "7" that line becomes a red link that passes the
 * person's uid to PeopleActivity.instance.getUse. For "2" it is hidden, and otherwise it shows the
 * last weight in kg with an arrow comparing it to the previous weight. Tapping any row opens
 * WebDetailAc on a detail page whose query carries the item's id and uid.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.PeopleActivity;
import net.taldatec.wet.liverdoctor_d.response.PeopleResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;

/**
 *
 * 设置服务人群列表
 */
public class AdapterPeople extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<PeopleResponse.PeopleList> list;
	private Context context;
	
	public AdapterPeople(Context context, List<PeopleResponse.PeopleList> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The row count equals the list size, with no extra cells.
		return list.size();
	}

	@Override
	public PeopleResponse.PeopleList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder
	{
		CircleImageView ivHead;
		TextView tvName;
		TextView tvCircle;
		TextView tvLast;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_people, null);
			holder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_adapter_people_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_people_name);
			holder.tvCircle = (TextView) convertView.findViewById(R.id.tv_adapter_people_circle);
			holder.tvLast = (TextView) convertView.findViewById(R.id.tv_adapter_people_last);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PeopleResponse.PeopleList data = getItem(position);
		holder.tvName.setText(data.username);
		holder.tvCircle.setText("服务周期：" + data.execute_start_top);
		LoadImage.loadHead(context, data.headimg, holder.ivHead);
		// smId is read on every bind, so PeopleActivity.instance must be set, and a changed smId
		// takes effect on the next rebind.
		if (PeopleActivity.instance.smId.equals("7")){
			holder.tvLast.setVisibility(View.VISIBLE);
			holder.tvLast.setText("查看异常数据");
			holder.tvLast.setTextColor(Color.parseColor("#FF0000"));
			// Clears any arrow left over from a recycled row that took the weight branch.
			holder.tvLast.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.tvLast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PeopleActivity.instance.getUse(data.uid);
				}
			});

		}else if (PeopleActivity.instance.smId.equals("2")){
			holder.tvLast.setVisibility(View.GONE);
		}else {
			holder.tvLast.setTextColor(Color.parseColor("#666666"));
			holder.tvLast.setText("最后一次数据：" + data.last_weight + "kg");
			// For example, a last weight of 70 against a previous 72 shows the decline icon,
			// against 68 the increase icon, and against 70 no icon.
			if(data.last_weight < data.pre_weight)
			{
				holder.tvLast.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_decline, 0);
			}else if(data.last_weight > data.pre_weight)
			{
				holder.tvLast.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_increase, 0);
			}else {
				holder.tvLast.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}



		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// openid and accountId are sent empty, and only id and uid vary per row.
				String url = "http://web.example/gyh_weixin/gyh/h5zxw/serve_1.htm?openid=&accountId=&SOURCE=ZXWAPP&ISSERVE=1&id=" + data.id + "&uid=" + data.uid;
				context.startActivity(new Intent(context, WebDetailAc.class).putExtra("url", url).putExtra("title", "方案详情"));
			}
		});
		return convertView;
	}
}
