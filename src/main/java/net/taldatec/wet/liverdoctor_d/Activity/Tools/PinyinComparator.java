/*
 * Orders contacts by the uppercased first character of their name's pinyin and places "#" after
 * every other initial. Contacts sharing an initial compare equal, so a stable sort keeps their
 * existing order.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import java.util.Comparator;

import net.taldatec.wet.liverdoctor_d.response.ContactResponse;
import net.taldatec.wet.liverdoctor_d.tools.Trans2PinYin;

class PinyinComparator implements Comparator<ContactResponse.ContactList> {
	@Override
	public int compare(ContactResponse.ContactList o1, ContactResponse.ContactList o2) {
		String str1 = Trans2PinYin.trans2PinYin(o1.name).substring(0, 1).toUpperCase();
		String str2 = Trans2PinYin.trans2PinYin(o2.name).substring(0, 1).toUpperCase();
		if (str1.equals(str2)) {
			return 0;
		} else if (str2.equals("#")) {
			return -1;
		} else if (str1.equals("#")) {
			return 1;
		} else {
			return str1.compareTo(str2);
		}
	}
}
