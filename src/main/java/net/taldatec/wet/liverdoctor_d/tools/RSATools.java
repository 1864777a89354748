package net.taldatec.wet.liverdoctor_d.tools;

import android.util.Base64;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a password before it is sent: RSA (PKCS#1 v1.5 padding) with the public key the app
 * holds as the setting R.string.rsa_public_key; the result is the Base64 of the cipher text.
 */
public class RSATools {

    /** Same as strRSA3 (both encrypt a login password for the same server). */
    public static String strRSA(String plain) {
        return strRSA3(plain);
    }

    public static String strRSA3(String plain) {
        try {
            byte[] der = Base64.decode(DPApplication.applicationContext.getString(R.string.rsa_public_key),
                    Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(plain.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // the key is a fixed setting of the app: failing here is a fault of the build
            throw new IllegalStateException("RSA public key unusable", e);
        }
    }
}
