package net.taldatec.wet.liverdoctor_d.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of request strings, used for the request signatures (usually the MD5 of the values followed
 * by DPApplication.md5Key).
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits. */
    public static String MD5(String s) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] digest = md.digest(s.getBytes(Charset.forName("UTF-8")));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[2 * i] = HEX[(digest[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[digest[i] & 0xf];
        }
        return new String(out);
    }
}
