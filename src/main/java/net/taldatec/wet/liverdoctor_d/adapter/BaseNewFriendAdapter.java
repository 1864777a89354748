/*
 * Shows incoming friend requests. Each row has name and job, message and hospital, and an avatar.
 * Status "0" shows accept and decline buttons, while "1" and "2" show one labelled button. Accept
 * and decline post the new status through `add`, and delete posts through `delete`. When the
 * server replies with code "0", the local item is updated or removed and the list refreshes.
 * `setData` must be called before the list is shown, because `getCount` reads the list.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.CardHolderFriendInfo;
import net.taldatec.wet.liverdoctor_d.response.NewFrientResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.widget.ScrollLinerLayout;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class BaseNewFriendAdapter extends BaseAdapter {
	/**
	 * Stays null until `setData` runs, and `getCount` reads it directly.
	 */
	List<NewFrientResponse.NewFriendList> list;
	private CardHolderFriendInfo pListInfo;

	private Context context;
	private LayoutInflater inflater;

	public BaseNewFriendAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context, false);
		// Sets up power-of-two downsampling and the default avatar for loading, empty and failed
		// images, with memory and disk caching.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showStubImage(R.drawable.icon_photo_def)
				// 设置加载动画显示
				.showImageForEmptyUri(R.drawable.icon_photo_def).showImageOnFail(R.drawable.icon_photo_def)
				.cacheInMemory(true).cacheOnDisc(true).build();
		instance = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	DisplayImageOptions options;

	com.nostra13.universalimageloader.core.ImageLoader instance;
	FinalBitmap fb;

	/**
	 * Stores the reference only. The caller must call `notifyDataSetChanged` to redraw.
	 */
	public void setData(List<NewFrientResponse.NewFriendList> li) {
		list = li;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Always returns null, whatever the position.
		return null;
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
			v = inflater.inflate(R.layout.newfriend_item, parent, false);
			holder.layout = (ScrollLinerLayout) v.findViewById(R.id.layout);
			holder.textView = (TextView) v.findViewById(R.id.tv_name);
			holder.btn_add = (TextView) v.findViewById(R.id.btn_add);
			holder.btn_chuli = (TextView) v.findViewById(R.id.btn_chuli);
			holder.tv_reason = (TextView) v.findViewById(R.id.tv_reason);
			holder.btn_cancle = (TextView) v.findViewById(R.id.btn_cancle);

			holder.avatar = (ImageView) v.findViewById(R.id.avatar);
			holder.tv_delete = (TextView) v.findViewById(R.id.tv_delete);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The listeners are rebound on every bind, so a recycled row acts on its current position.
		holder.btn_add.setOnClickListener(new MyOnclick(position));
		holder.btn_cancle.setOnClickListener(new MyOnclick(position));
		holder.tv_delete.setOnClickListener(new MyOnclick(position));

		if (list != null && list.size() > 0) {
			if (position >= 0 && position < list.size()) {
				holder.textView.setText(list.get(position).realname + "   " + list.get(position).job);
				holder.tv_reason.setText(list.get(position).msg + " " + list.get(position).hospital);
				LoadImage.loadHead(context, list.get(position).photo, holder.avatar);
				// Status "1" comes from the accept button and "2" from the decline button, both
				// through `add`. Once decided, the two buttons give way to the single `btn_chuli`
				// label.
				if ("0".equals(list.get(position).status)) {
					holder.btn_add.setVisibility(View.VISIBLE);
					holder.btn_cancle.setVisibility(View.VISIBLE);
					holder.btn_chuli.setVisibility(View.GONE);
				} else if ("1".equals(list.get(position).status)) {
					holder.btn_add.setVisibility(View.GONE);
					holder.btn_cancle.setVisibility(View.GONE);
					holder.btn_chuli.setVisibility(View.VISIBLE);
					holder.btn_chuli.setText("同意");
				} else if ("2".equals(list.get(position).status)) {
					holder.btn_add.setVisibility(View.GONE);
					holder.btn_cancle.setVisibility(View.GONE);
					holder.btn_chuli.setVisibility(View.VISIBLE);
					holder.btn_chuli.setText("拒绝");
				}
			}
		}
		return v;
	}

	/**
	 * Dispatches on the clicked view's id. Add sends status "1", cancel sends "2", and the delete
	 * text removes the request.
	 */
	class MyOnclick implements View.OnClickListener {
		int position;

		public MyOnclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add:
				add("1", position);
				break;
			case R.id.btn_cancle:
				add("2", position);

				break;
			case R.id.tv_delete:
				delete(position);
				break;

			}

		}

	}

	/**
	 * Captures the item at click time and posts operation "40046" with its `fid` and the new
	 * status. Only a reply with code "0" sets `item.status` and refreshes; a failure leaves the
	 * row unchanged.
	 */
	void add(final String status, final int position) {
		final NewFrientResponse.NewFriendList item = list.get(position);
		JSONObject jo = new JSONObject();
		try {
			jo.put("OPERATE_TYPE", "40046");
			jo.put("FID", list.get(position).fid);
			jo.put("STATUS", status);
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
					item.status = status;
					notifyDataSetChanged();
				}

			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * The item is captured when the click is made and is removed when the reply arrives.
	 */
	void delete(final int position) {
		// Removal uses `remove(Object)` on this captured item rather than on the index, so a shift
		// in positions before the reply arrives does not remove a different row.
		final NewFrientResponse.NewFriendList item = list.get(position);
		JSONObject jo = new JSONObject();
		try {
			jo.put("OPERATE_TYPE", "40143");
			jo.put("FID", list.get(position).fid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		fh.postGYH(jo, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				NoDataResponse ndr = gson.fromJson(t.toString(), NoDataResponse.class);
				// Any reply code other than "0", and any failure, leaves the request in the list.
				if (ndr.code != null && "0".equals(ndr.code)) {
					list.remove(item);
					notifyDataSetChanged();
				}

			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Created once per inflated row and stored as the view's tag, so recycled views skip the
	 * `findViewById` lookups.
	 */
	private class ViewHolder {
		TextView textView;
		TextView tv_reason;
		ImageView avatar;
		TextView btn_add;
		TextView btn_cancle;
		TextView btn_chuli;
		TextView tv_delete;
		ScrollLinerLayout layout;

		RelativeLayout re_item;

	}
}
