package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

/**
 * Family-doctor prices: group 0 is the weekly price, group 1 the monthly one, each with its
 * possible prices as children. The chosen price of each group carries the check mark.
 */
public class BaseFamMoneyAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private ArrayList<String> group = new ArrayList<String>();
	private ArrayList<ArrayList<String>> child = new ArrayList<ArrayList<String>>();

	/** Chosen weekly price: the child position put to true. */
	public SparseBooleanArray selectionMap_week = new SparseBooleanArray();
	/** Chosen monthly price: the child position put to true. */
	public SparseBooleanArray selectionMap_month = new SparseBooleanArray();

	public BaseFamMoneyAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** group holds the group names, child.get(i) the prices of group i. */
	public void setData(ArrayList<String> group, ArrayList<ArrayList<String>> child) {
		this.group = group;
		this.child = child;
	}

	/** Clears the weekly choice, before a new one is put. */
	public void init_week() {
		selectionMap_week.clear();
	}

	/** Clears the monthly choice, before a new one is put. */
	public void init_moth() {
		selectionMap_month.clear();
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(convertView, parent, getGroup(groupPosition), false);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		SparseBooleanArray selection = groupPosition == 0 ? selectionMap_week : selectionMap_month;
		return row(convertView, parent, getChild(groupPosition, childPosition) + "元",
				selection.get(childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View row(View convertView, ViewGroup parent, String title, boolean checked) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_row, parent, false);
			CommonViewHolder.getView(convertView, R.id.tv_tag).setVisibility(View.GONE);
			CommonViewHolder.getView(convertView, R.id.tv_time).setVisibility(View.GONE);
			CommonViewHolder.getView(convertView, R.id.tv_desc).setVisibility(View.GONE);
			CommonViewHolder.getView(convertView, R.id.gv_photo).setVisibility(View.GONE);
		}
		CommonViewHolder.<TextView>getView(convertView, R.id.tv_title).setText(title);
		CommonViewHolder.getView(convertView, R.id.iv_check).setVisibility(checked ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
