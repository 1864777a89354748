package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;

import net.taldatec.wet.liverdoctor_d.utils.MiPictureHelper;

/**
 * The video that the chat's video choice brings back: one just recorded (request 111) or one
 * picked from the gallery (request 222).
 */
public class VideoUtil {

    public static final int REQUEST_RECORD = 111;
    public static final int REQUEST_PICK = 222;

    /**
     * The video's file path, or "" for a result that is cancelled, carries no video or answers
     * another request.
     */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_RECORD && requestCode != REQUEST_PICK)) {
            return "";
        }
        return MiPictureHelper.getPath(activity, data.getData());
    }
}
