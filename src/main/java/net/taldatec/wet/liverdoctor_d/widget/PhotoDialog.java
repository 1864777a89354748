/*
 * Offers a choice between camera and photo library in a small dialog. Each choice calls
 * BitmapUtil.intentMediaStore with the calling context and then dismisses; cancel only dismisses.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.view.View;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;

public class PhotoDialog extends BaseDialog {

  public PhotoDialog(final Context context) {
    super(context, R.layout.item_popupwindows);
    findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag is true for the camera row and false for the photo row. The dialog keeps no
        // result of its own.
        BitmapUtil.intentMediaStore(context, true);
        PhotoDialog.this.dismiss();
      }
    });

    findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BitmapUtil.intentMediaStore(context, false);
        PhotoDialog.this.dismiss();
      }
    });
    findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PhotoDialog.this.dismiss();
      }
    });
  }

  ;

  public interface OnBackListener {
    void back(int chapterId);
  }
}
