/*
 * Checks that RSATools' two encrypt methods return Base64 text that decrypt turns back into the
 * typed password, using RSA in ECB mode with PKCS#1 padding and the private key matching the app's
 * public key. The result is read as UTF-8, so non-ASCII passwords must round-trip as well.
 */
package net.taldatec.wet.liverdoctor_d.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password the login and register screens send decrypts, with the server's key, to what was typed. */
@RunWith(RobolectricTestRunner.class)
public class RSAToolsTest {

    /** The private half of R.string.rsa_public_key: the server's, held by this test only. */
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCpGPwVLO+SXwdGYQEYY8hZ/4Hq1btNaUpL8DQsnhi7uS51NPxofKRCI5AQHh9rEf2T7DWQaY52PwE8zERPNvAANoHd2Usqv2eRQPvLibQTPthRn35dAWRDKexM/cPXESxA7IG5szEvdEHZzzsebgy1WfdZ15fyIWXERUrDOxkxDCSdKyND5wJ2kCVzwLxypWCJuPIGkMT+mVA7NGmi5HKK5mmDXWiAYVYuNWXqUWzHSZDfjrNPwJYqSsJtoKgk818kiMeU0lSyJvfkI5nijGKFedZZyyHR9Lm1sf/4UKeG3s5aqmVrSlOOq93ugsLWVbhhQjDabMD99pittnjnsL7tDxCOUUCYuxSGZ+lmAXQ9d4ZVc4QtDrS2us7dDXWKmMXyb7oIRtlc1gWGUP4z9hkNnPZjaFAJl4TForeUz9KEsaKR3kjfmn8uMQoYZy3hcFluMibY1SwASGsP7jTsu13GeDhtoXa+XKPGYzULz0iPL3MemFzJwU2fWt5xNBkeB2adARwThSV+5oAw5dDS6DSnYhHpAKv3LjEhYyrLEL7MjKdMDMFCsTzGa8a/L0ZvCee2hr5kTIl4ig353k1Kh6oMTdCaUy7Cw35Aob/ck62e8s6ij2c88QBQdb7kAsujy9O1lovPJ6k8psNEMEEaIsEHWI/L492mYvFOeP5vuTboq+scSw1FDEs2+LWMbQArbjI6oswej0v9/Pg39n1Hf8OmUE0BOaVD6gqeEYCGHZiIH9sOlZ10+yL+aPV9u5J20rR0i9QF3SBXu7uUlMgCDEVssvcLTjpT71pFV3O0CuUPyzCPGRSeqo+QKe00VWc4n7zY/pB4DKQ/yfGEfCU+nGTB6RoiYbc2YIg/fsDo6pVHgMLYqYU38QuQBDkhRpog5cCpmkZfp1xQGFhxsX6UoxCjJAb/vqFt8Fa3SvryYVG+ff47s1iZ3gPFrVhjOTCj94fFK+mBrOjp9YHIiCHevXfFwTv3C2U5/C8N0Zd4Tq+IIkFe1NSYseLS6dDDXwgrEMjE5TFLTH8YIWzCr/EfiPrmfAHRdECjfzK3Y5c1cFy85vI+CiSFmqBxLf+2PeH3yoIrlnZHah0DLN/0woTv9leNmqxq7o45q2/2RjzdT7ELH3VDUUVx+CQSt+PA1QOEY0MtZFICaxc7S2WoRH8YrEoJecPV2H/Fj3I24qr1BSaqp0szHLE5mvtCTyYVyoLTcM8HPtoNUnDAD3PgSXTZ0WL8OIXibc79bo1KMbEN/P8QCIhbSakegHhJH9J17MlOjjSZE28rxceLaKql4bFr/fR0IbiWOEPX1p6CXk0ZA1lRx49MSLf4l2gfKIG143SuI6HPTKg2wTGp/mkc7ExZqCSvv9vumYwkY9L9D7ZhBzxaoGp3JKMJdikQbOQhykKdralSyT5j6FA03JkwrMtJGtsifBRz6z+ltJGAy1fNEFHZfR/Grt+rDAjgVLFYuBD+lm/Yp84DoxU4k9cwrYu7HxNh9C99/D9O4mRw8GJAXMZXNcndlqh5GKi0vIFMTjLQeLlUejC4Av6L+VrQB2I27AsuEW2G/Jo2yEhW1l==";

    /**
     * Decodes the key from Base64 into PKCS#8 bytes, builds the private key, decodes the cipher
     * text from Base64 and decrypts it. A mismatched key or bad padding throws instead of
     * returning text.
     */
    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
    }

    @Test
    public void passwordRoundTrips() throws Exception {
        // strRSA3 must change the password and must decrypt back to it. strRSA is checked with
        // Chinese characters, letters, digits and an underscore, so it must encrypt the UTF-8
        // bytes for the compare to hold.
        String sent = RSATools.strRSA3("abc123");
        assertNotEquals("abc123", sent);
        assertEquals("abc123", decrypt(sent));
        assertEquals("密码abc_1", decrypt(RSATools.strRSA("密码abc_1")));
    }
}
