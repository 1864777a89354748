package net.taldatec.wet.liverdoctor_d.tools;

import java.util.regex.Pattern;

/**
 * Text rules of the chat screens.
 */
public class RegexUtils {

    private static final Pattern URL = Pattern.compile(
            "^(https?|ftp)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Whether the whole message is one web address with its scheme, so a tap can open it:
     * "http://a.example/x?id=1" is, "see http://a.example" and "a.example" are not.
     */
    public static boolean isURL(String text) {
        return text != null && URL.matcher(text.trim()).matches();
    }
}
