package net.taldatec.wet.liverdoctor_d.utils;

import android.content.Context;
import android.text.Spannable;

import emoji.EmojiConversionUtils;

/**
 * Text of the doctor circle with its emoji codes shown as images (the chat's emoji).
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, String text) {
        return EmojiConversionUtils.INSTANCE.getExpressionString(context, text);
    }
}
