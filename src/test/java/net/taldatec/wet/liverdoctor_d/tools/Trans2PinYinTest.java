package net.taldatec.wet.liverdoctor_d.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The letter a contact is filed under: the first of trans2PinYin, upper-cased, as the lists take it. */
public class Trans2PinYinTest {

    private static String letter(String name) {
        return Trans2PinYin.trans2PinYin(name).substring(0, 1).toUpperCase();
    }

    @Test
    public void chineseNamesFileUnderTheirPinyinLetter() {
        assertEquals("zhangsan", Trans2PinYin.trans2PinYin("张三"));
        assertEquals("L", letter("李四"));
        assertEquals("W", letter("王医生"));
        assertEquals("T", letter("Tom"));
    }

    @Test
    public void namesWithoutLeadingLetterFileUnderHash() {
        assertEquals("#", letter("3号床"));
        assertEquals("#", letter(""));
    }
}
