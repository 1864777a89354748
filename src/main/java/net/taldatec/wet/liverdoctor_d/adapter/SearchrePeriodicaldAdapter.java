/*
 * Shows an array of strings in a list and marks as selected the row whose trimmed text equals the
 * current string, on both its text and its check icon. Rows are inflated once and reused through a
 * ViewHoder stored in the tag.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

public class SearchrePeriodicaldAdapter extends BaseAdapter{
    String[] items;
	String curentStr;
	Context context;
	
	public SearchrePeriodicaldAdapter(String curentStr,String[] items,Context context) {
		super();
		this.items = items;
		this.curentStr = curentStr;
		this.context=context;

	}
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Only getView reads the array, so this returns no item and getItemId gives no distinct
		// id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = View.inflate(context, R.layout.pop_periodcal_item, null);
			hoder.tv = (TextView) convertView.findViewById(R.id.tv_periodcal);
			hoder.iv_wx_select = (ImageView) convertView.findViewById(R.id.iv_wx_select);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
			String item = items[position];
		// When curentStr is null or empty, neither view's selected state is changed here.
		if (!TextUtils.isEmpty(curentStr)){
            // Both sides are trimmed, so " A " and "A" count as a match.
            if( curentStr.trim().equals(item.trim())){
                hoder.tv.setSelected(true);
                hoder.iv_wx_select.setSelected(true);
            }
            else {
                  hoder.iv_wx_select.setSelected(false);
            	hoder.tv.setSelected(false);
            }
        }

		hoder.tv.setText(item);
		return convertView;
	}
	static class ViewHoder {
        TextView tv;
		ImageView iv_wx_select;
    }
}
