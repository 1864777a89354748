/*
 * Checks JsonUtils.fromJson with a TypeToken for a generic bean: the inner list keeps its element
 * type, and text that is not JSON yields null.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import net.taldatec.wet.liverdoctor_d.model.BaseListBean;

import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void parsesGenericBeansAndGivesNullForMalformedText() {
        BaseListBean<String> bean = JsonUtils.fromJson("{\"RESULTCODE\":\"0\",\"RESULTLIST\":[\"a\",\"b\"]}",
                new TypeToken<BaseListBean<String>>() {
                });
        assertEquals("b", bean.RESULTLIST.get(1));
        // An HTML error page must give null rather than throw.
        assertNull(JsonUtils.fromJson("<html>error</html>", new TypeToken<BaseListBean<String>>() {
        }));
    }
}
