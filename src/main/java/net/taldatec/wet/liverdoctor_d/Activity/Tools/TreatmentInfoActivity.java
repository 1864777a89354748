/*
 * Shows one treatment-course note handed over in the Intent: its text under "content" and a
 * serializable list of image records under "list". onCreate builds the screen in one pass. It sets
 * the layout and bar, makes the back button finish, fills the text, then turns the image records
 * into a list of paths. That one list backs both the grid adapter and the tap handler, so a tapped
 * cell's position always indexes the same picture the grid shows.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.ImageAd;
import net.taldatec.wet.liverdoctor_d.response.DiagnoseLogDetailResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;

/**
 * One treatment-course note of a diagnosis record: its text ("content") and its pictures ("list",
 * the note's imglist); a tapped picture opens in the picture viewer.
 */
public class TreatmentInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_treatment_info);
        CommonUtils.initSystemBar(this);
        setTitle("病程记录");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));

        // Final so the click listener can read it; the adapter and the listener share this list,
        // which keeps grid positions and viewer indexes aligned.
        final ArrayList<String> paths = new ArrayList<String>();
        // Because of erasure the cast is unchecked, so a list holding another element type would
        // only fail later, when the loop reads an element.
        @SuppressWarnings("unchecked")
        List<DiagnoseLogDetailResponse.ImageResponse> imgs =
                (List<DiagnoseLogDetailResponse.ImageResponse>) getIntent().getSerializableExtra("list");
        // Without a "list" extra the paths stay empty and the grid shows no pictures instead of
        // crashing.
        if (imgs != null) {
            for (DiagnoseLogDetailResponse.ImageResponse img : imgs) {
                paths.add(img.path);
            }
        }
        WrapGridView gv_img = (WrapGridView) findViewById(R.id.gv_img);
        gv_img.setAdapter(new ImageAd(this, paths));
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index travels as text, so tapping the third picture sends "2".
                imageBrower(paths, String.valueOf(position));
            }
        });
    }
}
