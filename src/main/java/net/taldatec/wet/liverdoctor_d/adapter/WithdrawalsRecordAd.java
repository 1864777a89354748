/*
 * Backs a list of withdrawal records. Each row shows a bank image and name, a masked account
 * number, the amount, the date and a coloured status label, and has a delete action. Delete opens
 * a confirmation dialog whose callback calls delete, which posts a request. On a success code it
 * removes the matching record from the list passed to the constructor and refreshes the rows.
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
import net.taldatec.wet.liverdoctor_d.response.WithdrawalsRecordResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.widget.DeleteDialog;
import net.taldatec.wet.liverdoctor_d.widget.ScrollLinerLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsRecordAd extends BaseAdapter {
	Context context;
	List<WithdrawalsRecordResponse.WithdrawalsRecordList> list;
	LayoutInflater inflater;

	public WithdrawalsRecordAd(Context context, List list) {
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
		// Rows are recycled. A null view gets a fresh layout with a ViewHolder stored as its tag;
		// otherwise the stored holder is reused, and the fields below overwrite what it showed
		// before.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_withdrawals_record, null);
			holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			holder.tv_account = (TextView) view.findViewById(R.id.tv_account);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			holder.layout = (ScrollLinerLayout) view.findViewById(R.id.layout);

			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		final WithdrawalsRecordResponse.WithdrawalsRecordList data = list.get(index);
		LoadImage.loadImg(context, data.bankimg, holder.iv_photo);
		holder.tv_type.setText(data.bankname);
		// Only the last four digits are kept, so "6222021234567890" shows as "******7890". A null
		// number, or one of four characters or fewer, shows just the mask.
		if(data.acc_number != null&& data.acc_number.length()>4){
			holder.tv_account.setText("******"+data.acc_number.substring(data.acc_number.length()-4));
		}else{
			holder.tv_account.setText("******");
		}
		holder.tv_money.setText(data.money);
		holder.tv_time.setText(data.addtime.substring(0, 10));
		// Status codes 1, 3, 4 and 5 each set their own label and colour, and 4 and 5 share the
		// same red.
		if ("1".equals(data.status)) {
			holder.tv_status.setText("提现中");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.common_botton_bar_blue));
		} else if ("3".equals(data.status)) {
			holder.tv_status.setText("提现成功");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.green));
		} else if ("4".equals(data.status)) {
			holder.tv_status.setText("提现失败");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.red_pressed));
		} else if ("5".equals(data.status)) {
			holder.tv_status.setText("取消提现");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.red_pressed));
		}
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls the row layout back to offset 0,0 before the confirmation dialog opens.
				holder.layout.scrollTo(0, 0);
				new DeleteDialog(context, "确认删除此提现记录",
						new DeleteDialog.OnBackListener() {
							@Override
							public void back() {
								// index and data are captured when the row is bound, so the
								// callback deletes the record this row showed at that moment.
								delete(index, data.id);
							}
						}).show();
			}
		});
		return view;
	}

	class ViewHolder {
		ScrollLinerLayout layout;
		TextView tv_type, tv_account, tv_money, tv_status, tv_time,tv_delete;
		ImageView iv_photo;
	}

	/**
	 * position is not read. The record is found again by id once the server answers, so a list
	 * that changed in the meantime still loses the right entry.
	 */
	void delete(final int position, final String id) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The body carries operation code 40111 and the record id. A JSONException is only
			// printed, and the request is still sent.
			jsonObject.put("OPERATE_TYPE", "40111");
			jsonObject.put("ID", id);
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
				// Only a code of "0" counts as success. Any other code leaves the list untouched
				// and shows nothing.
				if (response.code != null && "0".equals(response.code)) {
					for (int i = 0; i < list.size(); i++) {
						if (TextUtils.equals(id, list.get(i).id)) {
							// Removes only the first record with an equal id, and TextUtils.equals
							// also treats two null ids as equal.
							list.remove(i);
							break;
						}
					}
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

}
