/*
 * Checks the SIGN strings that Utils builds for H5 requests. getSign hashes the pairs in the order
 * given and getSign2 hashes them sorted; in both the pairs are joined by & and the sign key is
 * appended. It runs under Robolectric because the key comes from app resources.
 */
package net.taldatec.wet.liverdoctor_d.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SIGN of the H5 requests, with the app's sign key "doctor-sign-key" (strings.xml). */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final String[] pairs = {"OPERATE_TYPE=60029", "TIMESTAMP=12345", "DOCTOR_ID=7"};

    @Test
    public void getSignHashesThePairsInTheirOrderWithTheKey() {
        // md5("OPERATE_TYPE=60029&TIMESTAMP=12345&DOCTOR_ID=7doctor-sign-key")
        assertEquals("da3c052aa306ee206700659a52d696de", Utils.getSign(pairs));
        // Pins MD5Util against a fixed digest, so a failure of getSign can be told apart from a
        // failure of the hash itself.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5("abc"));
    }

    @Test
    public void getSign2HashesThePairsInSortedOrder() {
        // md5("DOCTOR_ID=7&OPERATE_TYPE=60029&TIMESTAMP=12345doctor-sign-key")
        assertEquals("9f423105189d4bc146bc125937dd50b6", Utils.getSign2(pairs));
        // getSign2 sorts without disturbing the caller's array, so pairs keeps its given order.
        assertEquals("OPERATE_TYPE=60029", pairs[0]);
    }
}
