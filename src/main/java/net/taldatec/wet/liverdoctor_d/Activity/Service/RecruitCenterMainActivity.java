package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * 招聘: the job postings, listed page by page as CodexSecondActivity lists a book's entries, of
 * their own kind ("zp"); a posting opens in BookWebActivity. Discover hands "type" = "false" (a
 * String); the centre has this one list, so its kind takes that extra's place.
 */
public class RecruitCenterMainActivity extends CodexSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", "zp").putExtra("title", getString(R.string.discover_recruit));
        super.onCreate(savedInstanceState);
    }
}
