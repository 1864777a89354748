package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;

/**
 * 说明：图库. Lets the doctor pick a picture from the device's photo library and brings it back to
 * the screen that opened the library: the one that DPApplication.photoTag names, started again
 * (its onNewIntent) with "code" 100 and the picked file in "paths" (an ArrayList of paths).
 */
public class PhotoWallActivity extends BaseActivity {

    /** The screens that open the library, by the photoTag they set. */
    private static final Map<String, String> CALLERS = new HashMap<String, String>();

    static {
        CALLERS.put("approve", "net.taldatec.wet.liverdoctor_d.Activity.Myself.ApproveInfoActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            BitmapUtil.intentMediaStore(this, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = BitmapUtil.onActivityResult(this, requestCode, resultCode, data, false);
        String caller = CALLERS.get(DPApplication.photoTag);
        if (resultCode == RESULT_OK && path.length() == 0) {
            T.showNoRepeatShort(this, getString(R.string.viewer_pick_failed));
        } else if (path.length() > 0 && caller != null) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(path);
            startActivity(new Intent().setClassName(this, caller)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("code", 100)
                    .putStringArrayListExtra("paths", paths));
        }
        finish();
    }
}
