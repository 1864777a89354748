/*
 * Full-screen image viewer: it loads the image at the "url" extra into a ZoomImageView and closes
 * itself when that view calls FinishListener. When the "flag" extra is empty, according to
 * Utils.isEmpty, the image goes through LoadImage.loadImgNew; any non-empty flag switches to
 * BitmapUtil2.getImageViewBitmap. The title text is cleared.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Tools.BitmapUtil2;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.view.ZoomImageView;

public class ShowBigActivity extends Activity implements ZoomImageView.OnFinishListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big);

        findViewsInit();
    }

    private void findViewsInit() {
        TextView tv_view_title = (TextView) findViewById(R.id.tv_view_title);
        tv_view_title.setText("");

        ZoomImageView iv_show_big = (ZoomImageView) findViewById(R.id.iv_show_big);
        iv_show_big.setOnFinishListener(this);

        if (Utils.isEmpty((getIntent().getStringExtra("flag")))) {
            LoadImage.loadImgNew(this, getIntent().getStringExtra("url"), iv_show_big);
        } else {
            BitmapUtil2.getImageViewBitmap(iv_show_big, getIntent().getStringExtra("url"));
        }
    }

    @Override
    public void FinishListener() {
        finish();
    }
}
