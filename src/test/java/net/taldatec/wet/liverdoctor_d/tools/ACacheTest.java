/*
 * Checks ACache's string storage: a second put under the same key replaces the first value, a
 * fresh ACache.get sees the replacement, and a value put with a lifetime in seconds is gone once
 * that time has passed.
 */
package net.taldatec.wet.liverdoctor_d.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    private final ACache cache = ACache.get(RuntimeEnvironment.getApplication());

    @Test
    public void keepsValuesByKey() {
        assertNull(cache.getAsString("advert"));
        cache.put("advert", "{\"url\":\"a\"}");
        cache.put("advert", "新的");
        assertEquals("新的", ACache.get(RuntimeEnvironment.getApplication()).getAsString("advert"));
    }

    @Test
    public void valueExpiresAfterItsTime() throws InterruptedException {
        // short lives 1 second and long lives 60; sleeping 1100 ms outlasts the first but not the
        // second.
        cache.put("short", "x", 1);
        cache.put("long", "y", 60);
        assertEquals("x", cache.getAsString("short"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        assertEquals("y", cache.getAsString("long"));
    }
}
