/*
 * Checks that PinyinAdapter2 groups contacts into expandable sections by the pinyin initial of
 * their real name.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.SilksResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinyinAdapter2Test {

    private static SilksResponse.Silk silk(String name) {
        SilksResponse.Silk s = new SilksResponse.Silk();
        s.realname = name;
        return s;
    }

    /** Letters A to Z, then "#" for names that start with no letter; a letter keeps the order given. */
    @Test
    public void contactsFallUnderTheirPinyinInitialsWithTheHashSectionLast() {
        List<SilksResponse.Silk> list = new ArrayList<SilksResponse.Silk>();
        // The names mix Chinese, a Latin name, one starting with a digit and an empty one, so each
        // way of picking a section is exercised.
        for (String name : new String[]{"张三", "3号床", "李四", "tom", "赵六", ""}) {
            list.add(silk(name));
        }
        PinyinAdapter2 ad = new PinyinAdapter2(RuntimeEnvironment.getApplication(), list);

        // Four groups: L, T, Z and #; letters with no names get no section.
        assertEquals(4, ad.getGroupCount());
        StringBuilder sections = new StringBuilder();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            sections.append(ad.getGroup(g)).append(':');
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                sections.append(ad.getChild(g, c).realname).append(',');
            }
            sections.append(' ');
        }
        // The two Z names keep their input order; the digit name and the empty name both fall
        // under #, and the empty one shows as nothing before its comma.
        assertEquals("L:李四, T:tom, Z:张三,赵六, #:3号床,, ", sections.toString());
    }
}
