package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.os.Bundle;
import android.view.View;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.PatientFragment;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 患者管理
 */

public class PatientMangeAc extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_patient_manage);
        CommonUtils.initSystemBar(this);
        setTitle("患者管理");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // commitAllowingStateLoss does not throw if state was already saved, but then the replace
        // may be lost. A new PatientFragment is added only on first creation; a restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout, new PatientFragment()).commitAllowingStateLoss();
        }

    }
}
