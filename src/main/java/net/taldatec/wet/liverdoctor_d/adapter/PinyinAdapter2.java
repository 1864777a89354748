package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.SilksResponse;
import net.taldatec.wet.liverdoctor_d.tools.Trans2PinYin;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

/**
 * Contacts under the initial letter of their name's pinyin: one group per letter, A to Z, then "#"
 * for names that start with no letter; the contacts of a letter keep the order they came in. Each
 * group row shows its letter, each child row a person (ContactsAd's row).
 */
public class PinyinAdapter2 extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final List<String> letters = new ArrayList<String>();
	private final List<List<SilksResponse.Silk>> sections = new ArrayList<List<SilksResponse.Silk>>();

	public PinyinAdapter2(Context context, List<SilksResponse.Silk> list) {
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// "#" sorts before the letters as a character, so it is keyed after "Z" here.
		TreeMap<String, List<SilksResponse.Silk>> byLetter = new TreeMap<String, List<SilksResponse.Silk>>();
		for (SilksResponse.Silk silk : list) {
			String letter = letterOf(silk.realname);
			String key = "#".equals(letter) ? "[" : letter;
			List<SilksResponse.Silk> section = byLetter.get(key);
			if (section == null) {
				section = new ArrayList<SilksResponse.Silk>();
				byLetter.put(key, section);
			}
			section.add(silk);
		}
		for (Map.Entry<String, List<SilksResponse.Silk>> e : byLetter.entrySet()) {
			letters.add("[".equals(e.getKey()) ? "#" : e.getKey());
			sections.add(e.getValue());
		}
	}

	/** "张三" gives "Z", "tom" "T", "3号床" or an empty name "#". */
	static String letterOf(String name) {
		return Trans2PinYin.trans2PinYin(name).substring(0, 1).toUpperCase();
	}

	@Override
	public int getGroupCount() {
		return letters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return sections.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return letters.get(groupPosition);
	}

	@Override
	public SilksResponse.Silk getChild(int groupPosition, int childPosition) {
		return sections.get(groupPosition).get(childPosition);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pinyin_letter, parent, false);
		}
		CommonViewHolder.<TextView>getView(convertView, R.id.tv_letter).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact, parent, false);
		}
		SilksResponse.Silk silk = getChild(groupPosition, childPosition);
		// sex is 1 for a man and 2 for a woman, as in ContactsAd.
		String sex = silk.sex == 1 ? "男" : silk.sex == 2 ? "女" : "";
		ContactsAd.bindPerson(imageLoader, convertView, silk.headimg, silk.realname, sex, silk.age);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
