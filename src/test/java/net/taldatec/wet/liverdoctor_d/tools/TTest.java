package net.taldatec.wet.liverdoctor_d.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The name rule of the register screen: Chinese characters only, no emoji. */
public class TTest {

    @Test
    public void nameMustBeChinese() {
        assertTrue(T.checkNameChese("张三"));
        assertFalse(T.checkNameChese("张三a"));
        assertFalse(T.checkNameChese("Tom"));
    }

    @Test
    public void nameMustHoldNoEmoji() {
        assertTrue(T.checkIsBQZF("张三"));
        assertFalse(T.checkIsBQZF("张三\uD83D\uDE00"));
        assertFalse(T.checkIsBQZF("张\u2764"));
    }
}
