/*
 * Shows a greeting popup whose picture is the drawable resource given by id, sized to the screen
 * width minus 80 pixels. Tapping the close icon dismisses it. Tapping the picture opens
 * QuePerActivity with an isfrom marker and the passed url, then dismisses.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.QuePerActivity;
import net.taldatec.wet.liverdoctor_d.R;

public class NewYearDialog extends Dialog {

    private ImageView pic;
    public Window dialogWindow;

    public NewYearDialog(final Context context, int id, final String url) {
        super(context, R.style.MyDialogStyle);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(R.layout.dl_new_year);
        dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // A 720-pixel-wide screen gives 640 pixels. getScreenWidth reads the application's display
        // metrics, not the window's.
        layoutParams.width = getScreenWidth(context) - 80;
        dialogWindow.setAttributes(layoutParams);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewYearDialog.this.dismiss();
            }
        });
        pic = (ImageView) findViewById(R.id.iv_pic);
        pic.setImageResource(id);
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, QuePerActivity.class).putExtra("isfrom", "新年问候").putExtra("url", url));
                NewYearDialog.this.dismiss();
            }
        });
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

}
