/*
 * Stand-in for the net.arvin.selector image picker (not served). Takes a photo with the system
 * camera or picks one with the system picker, through PickActivity; the caller's onActivityResult
 * gets, under the request code it passed, RESULT_OK with the picture's file path as the one item
 * of the string list "key_back_pictures". The pictures are not cropped here.
 */
package net.arvin.selector;

import android.app.Activity;
import android.content.Intent;

public class SelectorHelper {

    public static void takePhoto(Activity activity, boolean isCrop, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickActivity.class)
                .putExtra(PickActivity.EXTRA_CAMERA, true), requestCode);
    }

    public static void selectPicture(Activity activity, boolean isCrop, boolean isSingle,
                                     int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickActivity.class), requestCode);
    }
}
