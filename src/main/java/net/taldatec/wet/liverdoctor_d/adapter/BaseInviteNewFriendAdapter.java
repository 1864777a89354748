/*
 * Backs a contact list for inviting friends, grouped under the upper-cased first pinyin letter of
 * each contact's name. Each row shows the name, or the phone number when the name is empty, and
 * one action that depends on the contact's flags. Rows can be ticked; the map `selected` holds the
 * ticked rows and their phone numbers, and `inviteAll` sends one invite per entry. The fast-scroll
 * section tables are built lazily by `getSections`, and the two lookup methods read those tables.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddCardHoldVerifyActiviy;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.InviteNewFriendActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ContactResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.Trans2PinYin;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class BaseInviteNewFriendAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Rows in display order. Their indices are the keys of `selected` and of the section tables,
	 * so reordering the list would make both point at the wrong rows.
	 */
	List<ContactResponse.ContactList> list;
	/**
	 * Section index to first row, and row to section index. Both stay null until `getSections`
	 * runs, and each call rebuilds them.
	 */
	SparseIntArray positionOfSection, sectionOfPosition;
	List<String> sectionLetters;
	/**
	 * Filled only by `init`. It maps each row index to that row's `isyq` value as an int.
	 */
	public SparseIntArray selectionMap;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Keeps the given list reference as is. It also creates `selected` empty, so ticks start
	 * cleared for each new adapter.
	 */
	public BaseInviteNewFriendAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
		selected = new HashMap<Integer, String>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.invite_item, null);
			holder.tv_letter = (TextView) v.findViewById(R.id.tv_letter);
			holder.textView = (TextView) v.findViewById(R.id.tv_name);
			holder.btn_add = (TextView) v.findViewById(R.id.btn_add);
			holder.btn_invite = (TextView) v.findViewById(R.id.btn_invite);
			holder.cb_select = (CheckBox) v.findViewById(R.id.cb_select);
			holder.btn_invite_gone = (TextView) v.findViewById(R.id.btn_invite_gone);
			holder.btn_add_gone = (TextView) v.findViewById(R.id.btn_add_gone);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		if (list != null) {
			// The letter header shows only on the first row that has this initial. For example,
			// with initials A, A, B the headers appear on rows 0 and 2. `firstPositionOfInitial`
			// scans from row 0, so binding a row costs time in proportion to its position.
			if (position == firstPositionOfInitial(initialOf(position))) {

				holder.tv_letter.setVisibility(View.VISIBLE);

				holder.tv_letter.setText(initialOf(position));

			} else {
				holder.tv_letter.setVisibility(View.GONE);
			}
			if (!list.get(position).name.equals("")) {
				holder.textView.setText(list.get(position).name);

			} else {
				holder.textView.setText(list.get(position).phone);

			}
			String isreg = list.get(position).isreg;
			String isyq = list.get(position).isyq;
			String isfriends = list.get(position).isfriends;
			final String id = list.get(position).id;

			// The checkbox listener reads this tag to know which row it belongs to.
			holder.cb_select.setTag(position);
			// Restores this row's tick from `selected`, so a recycled view does not keep another
			// row's state.
			holder.cb_select.setChecked(selected.containsKey(position));
			addListener(holder, position, (list.get(position).phone));
			// Chooses the row's action. Registered friends get the greyed add label. Other
			// registered contacts get the add button. Unregistered contacts already invited get
			// the greyed invite label. All others get the invite button and the checkbox, and only
			// this last case can be ticked.
			if ("1".equals(isreg)) {
				if ("1".equals(isfriends)) {

					holder.btn_add_gone.setVisibility(View.VISIBLE);
					holder.btn_add.setVisibility(View.GONE);
					holder.btn_invite_gone.setVisibility(View.GONE);
					holder.btn_invite.setVisibility(View.GONE);
					holder.cb_select.setVisibility(View.GONE);
				} else {
					holder.btn_add.setOnClickListener(new MyOnClick(position, 1, holder.btn_add));
					holder.btn_add_gone.setVisibility(View.GONE);
					holder.btn_add.setVisibility(View.VISIBLE);
					holder.btn_invite_gone.setVisibility(View.GONE);
					holder.btn_invite.setVisibility(View.GONE);
					holder.cb_select.setVisibility(View.GONE);
				}

			} else {
				if ("1".equals(isyq)) {

					holder.btn_add_gone.setVisibility(View.GONE);
					holder.btn_add.setVisibility(View.GONE);
					holder.btn_invite_gone.setVisibility(View.VISIBLE);
					holder.btn_invite.setVisibility(View.GONE);
					holder.cb_select.setVisibility(View.GONE);
				} else {
					holder.btn_invite.setOnClickListener(new MyOnClick(position, 0, holder.btn_invite));
					holder.btn_add_gone.setVisibility(View.GONE);
					holder.btn_add.setVisibility(View.GONE);
					holder.btn_invite.setVisibility(View.VISIBLE);
					holder.cb_select.setVisibility(View.VISIBLE);
					holder.btn_invite_gone.setVisibility(View.GONE);
				}

			}

		}
		return v;
	}

	/**
	 * A tick stores position → phone unless the position is already present, and an untick removes
	 * it. Either way the activity's invite button is relabelled with the new count, so two ticked
	 * rows end in "(2)".
	 */
	private void addListener(final ViewHolder holder, final int position,
                             final String phone) {
		holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {


					if (!(selected.containsKey(buttonView.getTag()))) {
						selected.put((Integer) buttonView.getTag(), phone);
					}
				} else {
					selected.remove((Integer) buttonView.getTag());
				}
				InviteNewFriendActivity.ac.btn_invite.setText("邀请好友(" + selected.size() + ")");

			}
		});
	}

	/**
	 * Sends one request per ticked row and sets that row's `isyq` to "1" without waiting for the
	 * reply. The refresh then shows the greyed invite label and hides the checkbox. `selected` is
	 * left as it is.
	 */
	public void inviteAll() {
		for (Map.Entry<Integer, String> entry : selected.entrySet()) {
			sendData(entry.getValue());
			list.get(entry.getKey()).isyq = "1";
		}
		notifyDataSetChanged();
	}

	/**
	 * Type 0 invites one phone number and marks the row invited. Type 1 opens
	 * `AddCardHoldVerifyActiviy` with the row's `id` as the "fid" extra.
	 */
	class MyOnClick implements View.OnClickListener {
		int position, type;
		TextView tv;

		public MyOnClick(int position, int type, TextView tv) {
			this.position = position;
			this.type = type;
			this.tv = tv;
		}

		@Override
		public void onClick(View arg0) {
			if (type == 0) {
				sendData(list.get(position).phone);
				list.get(position).isyq = "1";
				notifyDataSetChanged();
			} else if (type == 1) {
				Intent intent = new Intent(context, AddCardHoldVerifyActiviy.class);
				intent.putExtra("fid", list.get(position).id);
				context.startActivity(intent);
			}

		}

	}

	/**
	 * Section 0 is a fixed label mapped to row 0. From row 1 on, a new section starts whenever a
	 * row's initial differs from the label of the last section. For initials A, A, B, row 1 opens
	 * section 1 and row 2 opens section 2. The list is expected to be sorted by initial; otherwise
	 * a letter can appear twice.
	 */
	@Override
	public Object[] getSections() {

		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();

		int n = getCount();
		sectionLetters = new ArrayList<String>();
		sectionLetters.add("点我");
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 1; i < n; i++) {
			String s = initialOf(i);
			if (sectionLetters.get(sectionLetters.size() - 1) == null) {

			} else if (!sectionLetters.get(sectionLetters.size() - 1).equals(s)) {
				sectionLetters.add(s);
				positionOfSection.put(sectionLetters.size() - 1, i);
			}
			sectionOfPosition.put(i, sectionLetters.size() - 1);
		}
		return sectionLetters.toArray(new String[sectionLetters.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		if (positionOfSection == null) {
			getSections();
		}
		// `SparseIntArray.get` returns 0 for a missing key, so an unknown section falls back to
		// row 0.
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (sectionOfPosition == null) {
			getSections();
		}
		return sectionOfPosition.get(position);
	}

	/**
	 * Converts the name to pinyin and returns its first character in upper case. It is used both
	 * for headers and for sections.
	 */
	private String initialOf(int position) {
		return Trans2PinYin.trans2PinYin(list.get(position).name).substring(0, 1).toUpperCase();
	}

	/**
	 * Returns -1 when no row matches. In `getView` the queried row always matches itself, so the
	 * result there is at most that position.
	 */
	private int firstPositionOfInitial(String initial) {
		for (int i = 0; i < getCount(); i++) {
			if (initialOf(i).equals(initial)) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		TextView textView;
		TextView tv_letter;
		ImageView avatar;
		TextView btn_add;
		TextView btn_invite;
		CheckBox cb_select;
		TextView btn_add_gone, btn_invite_gone;

		RelativeLayout re_item;

	}

	/**
	 * Shared by the checkbox listener and `inviteAll`. Keys are row positions and values are phone
	 * numbers.
	 */
	public Map<Integer, String> selected;

	/**
	 * Posts operation "40070" with the phone number. Only a reply with code "0" passes its message
	 * to `T.showNoRepeatShort`; other codes and failures are not reported.
	 */
	public void sendData(String phone) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("OPERATE_TYPE", "40070");
			jo.put("PHONE", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.postGYH(jo, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				NoDataResponse ndr = gson.fromJson(t.toString(), NoDataResponse.class);
				if (ndr.code != null && "0".equals(ndr.code)) {
					T.showNoRepeatShort(context, ndr.msg);

				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public void init() {
		selectionMap = new SparseIntArray();
		for (int i = 0; i < list.size(); i++) {
			// `Integer.valueOf` throws `NumberFormatException` unless `isyq` is a numeric string.
			int isyq = Integer.valueOf(list.get(i).isyq);
			selectionMap.put(i, isyq);
		}
	}

}
