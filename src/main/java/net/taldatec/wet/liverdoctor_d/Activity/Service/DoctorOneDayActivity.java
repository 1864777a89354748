package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * 医生的一天: the "a doctor's day" stories, listed page by page as CodexSecondActivity lists a
 * book's entries, of their own kind ("ysyt"); a story opens in BookWebActivity.
 */
public class DoctorOneDayActivity extends CodexSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", "ysyt").putExtra("title", getString(R.string.discover_doc_one_day));
        super.onCreate(savedInstanceState);
    }
}
