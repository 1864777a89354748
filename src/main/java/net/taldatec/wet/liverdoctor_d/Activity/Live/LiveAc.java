/*
 * Hosts KXFragment and HBFragment in one screen and switches between them with a radio group,
 * hiding one and showing the other. onCreate adds both with HBFragment hidden, and index 0 or 1 in
 * fragments selects the tab. The share button reads the shareUrl of whichever fragment matches
 * index and passes it to CCBshare with a fixed title and description.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

public class LiveAc extends BaseActivity {
    /**
     * The order must match the radio handler: index 0 is kxFragment and index 1 is hbFragment.
     */
    private Fragment[] fragments;
    private KXFragment kxFragment;
    private HBFragment hbFragment;
    private int index;
    /**
     * The tab currently shown, compared with index so that the transaction runs only when the tab
     * actually changes.
     */
    private int currentTabIndex;
    private String shareUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_live);
        CommonUtils.initSystemBar(this);
        initView();
        kxFragment = new KXFragment();
        hbFragment = new HBFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_layout, kxFragment)
                .add(R.id.fl_layout, hbFragment)
                .hide(hbFragment)
                .show(kxFragment)
                .commit();
        fragments = new Fragment[]{kxFragment, hbFragment};

    }

    void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        RadioGroup rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_kx:
                        index = 0;
                        // This copy is only a snapshot taken when the tab is picked. The share
                        // button reads the fragment again because its list may load later.
                        shareUrl = kxFragment.shareUrl;
                        break;
                    case R.id.rb_hb:
                        index = 1;
                        shareUrl = hbFragment.shareUrl;
                        break;
                }

                // Hides the previous fragment and shows the new one, adding it first if it is not
                // yet attached. commitAllowingStateLoss lets this commit even after the activity
                // state has been saved.
                if (currentTabIndex != index) {
                    FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                    trx.hide(fragments[currentTabIndex]);
                    if (!fragments[index].isAdded()) {
                        trx.add(R.id.fragment_container, fragments[index]);
                    }
                    trx.show(fragments[index]).commitAllowingStateLoss();
                }
                currentTabIndex = index;
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                // The URL is read at click time, so it reflects the selected fragment's latest
                // successful list response.
                if (index == 0) {
                    shareUrl = kxFragment.shareUrl;
                } else {
                    shareUrl = hbFragment.shareUrl;
                }
                new CCBshare(this, "【康医通】专业医学视频直播平台", "国家、省市肝病学术会议直播，在线观看参与会议紧跟专业学术前沿。", shareUrl, "");

                break;
        }
    }
}
