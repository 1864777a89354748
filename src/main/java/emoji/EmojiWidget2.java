package emoji;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * The emoji keyboard of a screen that holds it in its own views: the ViewPager emoji_viewpage and
 * the dot row emoji_cursor are looked up in the host activity. context gives the keyboard's
 * resources.
 */
public class EmojiWidget2 extends EmojiWidget {

    public EmojiWidget2(Activity context, Activity host, int what, Handler handler,
                        EditText editText) {
        super(context, what, handler, editText, (ViewPager) host.findViewById(R.id.emoji_viewpage),
                (LinearLayout) host.findViewById(R.id.emoji_cursor));
    }
}
