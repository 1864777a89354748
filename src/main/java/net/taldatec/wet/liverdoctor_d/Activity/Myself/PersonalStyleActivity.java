package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.SharedPreferences;

import net.taldatec.wet.liverdoctor_d.DPApplication;

/**
 * 个人风采. The doctor's style as text, kept as PersonalHonorActivity keeps the honours: the draft
 * under "str_save" of the preferences named by the user id and "approve", and the profile's
 * "fengcai".
 */
public class PersonalStyleActivity extends PersonalHonorActivity {

    @Override
    protected String title() {
        return "个人风采";
    }

    @Override
    protected SharedPreferences drafts() {
        return getSharedPreferences(DPApplication.getInstance().preferences.getUserId() + "approve", 0);
    }

    @Override
    protected String fromProfile() {
        return DPApplication.perInfo.getFengcai();
    }

    @Override
    protected void toProfile(String text) {
        DPApplication.perInfo.setFengcai(text);
    }
}
