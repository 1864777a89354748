package net.taldatec.wet.liverdoctor_d.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;

/**
 * Camera / photo library / cancel chooser at the bottom of the screen (the layout of
 * widget.PhotoDialog). A choice starts the camera or the library for a result in the calling
 * screen, which hands it to BitmapUtil2.onActivityResult.
 */
public class SelectPhotoDialog extends Dialog {

    /** Request codes of a picture taken (11) or picked (22), as the chat screen reads them. */
    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_ALBUM = 22;

    private final Context context;

    public SelectPhotoDialog(Context context) {
        this(context, null, REQUEST_CAMERA, null, REQUEST_ALBUM);
    }

    /**
     * The same chooser for other media: the first and second choices start these intents (none:
     * the camera or the library through tools.BitmapUtil, whose result BitmapUtil2 reads).
     */
    SelectPhotoDialog(Context context, final Intent first, final int firstCode,
                      final Intent second, final int secondCode) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_popupwindows);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(first, firstCode);
            }
        });
        findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(second, secondCode);
            }
        });
        findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void start(Intent intent, int requestCode) {
        dismiss();
        if (intent == null) {
            BitmapUtil.intentMediaStore(context, requestCode == REQUEST_CAMERA);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
