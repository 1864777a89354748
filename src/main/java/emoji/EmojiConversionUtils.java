package emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji of the chat. In text an emoji is its code "[:emoji_<n>]"; it shows as the drawable
 * emoji_<n>. The emoji are the drawables emoji_1, emoji_2, ... up to the first number missing.
 */
public enum EmojiConversionUtils {
    INSTANCE;

    private static final Pattern CODE = Pattern.compile("\\[:emoji_(\\d+)]");
    private static final int SIZE_DP = 20;

    private final List<String> codes = new ArrayList<>();
    private final Map<String, Integer> images = new HashMap<>();

    /** Finds the emoji drawables; later calls keep what the first one found. */
    public synchronized void init(Context context) {
        if (!codes.isEmpty()) {
            return;
        }
        Resources res = context.getResources();
        for (int n = 1; ; n++) {
            int id = res.getIdentifier("emoji_" + n, "drawable", context.getPackageName());
            if (id == 0) {
                break;
            }
            String code = "[:emoji_" + n + "]";
            codes.add(code);
            images.put(code, id);
        }
    }

    /** The text with each known emoji code shown as its image, each {@code <br />} as a line break. */
    public SpannableString getExpressionString(Context context, String text) {
        init(context);
        SpannableString span = new SpannableString(text == null ? "" : text.replaceAll("<br\\s*/?>", "\n"));
        Matcher matcher = CODE.matcher(span);
        while (matcher.find()) {
            Integer image = images.get(matcher.group());
            if (image != null) {
                span.setSpan(imageSpan(context, image), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    synchronized List<String> getCodes() {
        return new ArrayList<>(codes);
    }

    synchronized int getImage(String code) {
        return images.get(code);
    }

    /** Whether the text is one emoji code. */
    static boolean isCode(String text) {
        return CODE.matcher(text).matches();
    }

    private static ImageSpan imageSpan(Context context, int image) {
        Drawable drawable = ContextCompat.getDrawable(context, image);
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
