package net.taldatec.wet.liverdoctor_d.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of a name for the contact lists' letter index (PinyinComparator, the invite list).
 */
public class Trans2PinYin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The name with each Chinese character written in pinyin (the first reading of one with
     * several), other characters kept: "张三" gives "zhangsan", "Tom" "Tom". A name that then
     * starts with no letter (a digit, a sign, or an empty name) gets "#" in front, the index
     * bucket after Z: "3号床" gives "#3haochuang".
     */
    public static String trans2PinYin(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (char c : name.toCharArray()) {
                String[] readings = null;
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
                if (readings != null && readings.length > 0) {
                    sb.append(readings[0]);
                } else {
                    sb.append(c);
                }
            }
        }
        char first = sb.length() > 0 ? sb.charAt(0) : ' ';
        if (!(first >= 'a' && first <= 'z') && !(first >= 'A' && first <= 'Z')) {
            sb.insert(0, '#');
        }
        return sb.toString();
    }
}
