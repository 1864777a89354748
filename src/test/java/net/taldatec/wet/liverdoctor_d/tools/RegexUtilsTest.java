package net.taldatec.wet.liverdoctor_d.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A chat message is a tappable link only when it is one whole address with its scheme. */
public class RegexUtilsTest {

    @Test
    public void wholeAddressIsURL() {
        assertTrue(RegexUtils.isURL("http://a.example/x?id=1"));
        assertTrue(RegexUtils.isURL(" HTTPS://a.example "));
    }

    @Test
    public void textOrBareHostIsNot() {
        assertFalse(RegexUtils.isURL("see http://a.example"));
        assertFalse(RegexUtils.isURL("a.example"));
        assertFalse(RegexUtils.isURL("好的"));
        assertFalse(RegexUtils.isURL(null));
    }
}
