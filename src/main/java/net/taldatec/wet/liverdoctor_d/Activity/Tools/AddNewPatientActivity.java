package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.taldatec.wet.liverdoctor_d.newdrelation.activity.MyIdCardActivity;

/**
 * "Add patient" of the home screen's menu. A patient joins a doctor by scanning the doctor's QR
 * card, so this opens the card as the patient list's "add patient" does (MyIdCardActivity, from
 * 1) and closes.
 */
public class AddNewPatientActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MyIdCardActivity.class).putExtra("from", 1));
        finish();
    }
}
