/*
 * Uses the same camera-or-photo layout as PhotoDialog, but instead of acting itself it reports the
 * choice to an OnSelectPictureListener and then dismisses.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.view.View;

import net.taldatec.wet.liverdoctor_d.R;

public class PhotoDialog2 extends BaseDialog {

  /**
   * Optional, and it must be set before the user taps. With a null listener, a camera or photo tap
   * only closes the dialog.
   */
  private OnSelectPictureListener onSelectPictureListener;

  public void setOnSelectPictureListener(OnSelectPictureListener listener) {
    onSelectPictureListener = listener;
  }

  public PhotoDialog2(final Context context) {
    super(context, R.layout.item_popupwindows);
    findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes true for the camera row; the photo row passes false, matching the isUseCamera
        // parameter.
        if (onSelectPictureListener != null)
          onSelectPictureListener.onSelectDone(true);
        PhotoDialog2.this.dismiss();
      }
    });

    findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onSelectPictureListener != null)
          onSelectPictureListener.onSelectDone(false);
        PhotoDialog2.this.dismiss();
      }
    });
    findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PhotoDialog2.this.dismiss();
      }
    });
  }

  ;

  public interface OnBackListener {
    void back(int chapterId);
  }

  public interface OnSelectPictureListener {
    void onSelectDone(boolean isUseCamera);
  }
}
