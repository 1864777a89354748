package net.taldatec.wet.liverdoctor_d.Activity.Service.document;

import android.os.Bundle;

import net.taldatec.wet.liverdoctor_d.Activity.Service.CodexSecondActivity;
import net.taldatec.wet.liverdoctor_d.R;

/**
 * 医学文献: the medical literature, listed page by page as CodexSecondActivity lists a book's
 * entries, of the literature's kind ("yxwx") over all its sections; an entry opens in
 * BookWebActivity.
 */
public class PhysicLiteratureActivity extends CodexSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", "yxwx").putExtra("title", getString(R.string.home_literature));
        super.onCreate(savedInstanceState);
    }
}
