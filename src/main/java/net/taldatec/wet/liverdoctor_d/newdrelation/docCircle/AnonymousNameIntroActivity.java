package net.taldatec.wet.liverdoctor_d.newdrelation.docCircle;

import android.os.Bundle;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * What an anonymous name is: the name an anonymous post shows ("anonymousName") and how the circle
 * gives it.
 */
public class AnonymousNameIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_intro);
        CommonUtils.initSystemBar(this);
        ((TextView) findViewById(R.id.tv_title)).setText("匿名说明");
        String name = getIntent().getStringExtra("anonymousName");
        ((TextView) findViewById(R.id.tv_anonymous_name)).setText(name == null ? "" : name);
    }
}
