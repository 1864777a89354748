/*
 * Fills a ranked reward list from WinningList entries. Each row gets a one-based rank, the
 * winner's name and the score in three text views.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CommonBaseAdapter;
import net.taldatec.wet.liverdoctor_d.model.discussDetail.WinningList;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

public class RewardListAdapter extends CommonBaseAdapter<WinningList>
{
	/**
	 * getView reads entries through this reference to the list given to the constructor.
	 */
	private List<WinningList> mDatas;

	public RewardListAdapter(Context context, List<WinningList> mDatas,
			int itemLayoutId)
	{
		super(context, mDatas, itemLayoutId);
		this.mDatas = mDatas;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = mLayoutInflater.inflate(mItemLayoutId, parent, false);
		}

		TextView rewardPosition = CommonViewHolder.getView(view,
				R.id.reward_list_postion);

		TextView rewardName = CommonViewHolder.getView(view,
				R.id.reward_list_name);

		TextView rewardMoney = CommonViewHolder.getView(view,
				R.id.reward_list_money);

		WinningList bean = mDatas.get(position);

		// The expression is evaluated left to right: position 0 gives 0 + 1 = 1, then 1 + "" gives
		// "1", so ranks start at one. Written as "" + position + 1, the same position would show
		// "01".
		rewardPosition.setText(position + 1 + "");
		
		rewardName.setText(bean.getName());
		rewardMoney.setText(bean.getScore());

		return view;
	}
}
