/*
 * Backs a list of withdrawal accounts. Each row shows the method with a card number that may be
 * masked, the holder, the date, a description and a default marker, plus a delete action. The row
 * marked as default depends on the public bankID field, set from outside, and otherwise on each
 * item's ismr flag. Delete confirms through a dialog and posts a request. On a success code it
 * removes the account from the shared list, refreshes the rows and shows a short message.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.WithdrawalsTypeResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.widget.DeleteDialog;
import net.taldatec.wet.liverdoctor_d.widget.ScrollLinerLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsTypeAd extends BaseAdapter {
	Context context;
	List<WithdrawalsTypeResponse.WithdrawalsTypeList> list;
	LayoutInflater inflater;

	/**
	 * When non-empty, this names the account to mark as default and overrides every item's ismr
	 * flag. When empty, the ismr flag of each item decides.
	 */
	public String bankID = "";

	public WithdrawalsTypeAd(Context context, List list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int index, View view, final ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_withdrawals_type, null);
			holder.layout = (ScrollLinerLayout) view.findViewById(R.id.layout);
			holder.iv_default = (ImageView) view.findViewById(R.id.iv_default);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_to = (TextView) view.findViewById(R.id.tv_to);
			holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final WithdrawalsTypeResponse.WithdrawalsTypeList data = list.get(index);

		// Every branch sets visibility explicitly, so a recycled row never keeps the marker from
		// an earlier item.
		if (!TextUtils.isEmpty(bankID)) {
			if (bankID.equals(data.id)) {
				holder.iv_default.setVisibility(View.VISIBLE);
			} else {
				holder.iv_default.setVisibility(View.GONE);
			}
		} else {
			if ("1".equals(data.ismr)) {
				holder.iv_default.setVisibility(View.VISIBLE);
			} else {
				holder.iv_default.setVisibility(View.GONE);
			}
		}

		// Numbers longer than 11 characters are cut to their last four. A 16-digit card ending in
		// 7890 shows as way + "(******7890)", while 11 characters or fewer appear in full.
		if (data.cardno.length() > 11) {
			holder.tv_type.setText(data.way
					+ "(******"
					+ data.cardno.substring(data.cardno.length() - 4)
					+ ")");
		} else {
			holder.tv_type.setText(data.way + "(" + data.cardno + ")");
		}
		holder.tv_name.setText("持有人：" + data.name);
		// Keeps only the first ten characters of addtime.
		holder.tv_time.setText(data.addtime.substring(0, 10));
		holder.tv_to.setText(data.sm);

		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DeleteDialog(context, "确定删除",
						new DeleteDialog.OnBackListener() {
							@Override
							public void back() {
								delete(index, data.id);
							}
						}).show();
				// Here the dialog is shown first, and the row layout is scrolled back to 0,0
				// afterwards.
				holder.layout.scrollTo(0, 0);
			}
		});

		return view;
	}

	class ViewHolder {
		ScrollLinerLayout layout;
		ImageView iv_default;
		TextView tv_type, tv_name, tv_time, tv_to, tv_delete;
	}

	/**
	 * position is not read. The account is found again by id when the server answers, so earlier
	 * changes to the list do not shift which entry is removed.
	 */
	void delete(final int position, final String cardid) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The request carries operation code 40107 with the account id under WID. A
			// JSONException is only printed, and the request is still sent.
			jsonObject.put("OPERATE_TYPE", "40107");
			jsonObject.put("WID", cardid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				NoDataResponse response = new Gson().fromJson(s,
						NoDataResponse.class);
				// Only "0" removes the entry and shows the toast. Other codes, like failures,
				// leave the list as it is and give no message.
				if (response.code != null && "0".equals(response.code)) {
					for (int i = 0; i < list.size(); i++) {
						// Stops at the first matching id, so a duplicate id leaves its later
						// copies in the list.
						if (TextUtils.equals(cardid, list.get(i).id)) {
							list.remove(i);
							break;
						}
					}
					notifyDataSetChanged();
					T.showShort(context, "成功删除提现账号");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
