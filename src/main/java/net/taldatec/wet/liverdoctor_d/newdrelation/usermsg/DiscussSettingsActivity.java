package net.taldatec.wet.liverdoctor_d.newdrelation.usermsg;

import net.taldatec.wet.liverdoctor_d.Activity.Service.PersonDetailActivity;

/**
 * The page of a case discussion's author: the same doctor's card as PersonDetailActivity, from the
 * same extra (uuid).
 */
public class DiscussSettingsActivity extends PersonDetailActivity {
}
