package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 频道管理: the channels of the home tab's news list (R.array.news_channels, the one the home tab
 * shows). The home tab's channel button opens it sliding up ("isShouldShowAnim"); it then slides
 * down again when closed.
 */
public class ChannelActivity extends BaseActivity {

    private boolean showAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.ac_channel);
        setTitle(getString(R.string.channel_title));
        showAnim = getIntent().getBooleanExtra("isShouldShowAnim", false);
        ListView channels = (ListView) findViewById(R.id.list_channels);
        channels.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.news_channels)));
    }

    @Override
    public void finish() {
        super.finish();
        if (showAnim) {
            overridePendingTransition(R.anim.stable, R.anim.bottom_out);
        }
    }
}
