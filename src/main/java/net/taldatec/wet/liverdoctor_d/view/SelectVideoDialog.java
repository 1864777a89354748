package net.taldatec.wet.liverdoctor_d.view;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Record / pick a video / cancel chooser of the chat screen. The result comes back to the screen
 * as request code 111 (recorded) or 222 (picked), which it hands to VideoUtil.onActivityResult.
 */
public class SelectVideoDialog extends SelectPhotoDialog {

    public SelectVideoDialog(Activity context) {
        super(context, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 111,
                new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 222);
        ((TextView) findViewById(R.id.item_popupwindows_camera)).setText(R.string.view_record_video);
        ((TextView) findViewById(R.id.item_popupwindows_Photo)).setText(R.string.view_pick_video);
    }
}
