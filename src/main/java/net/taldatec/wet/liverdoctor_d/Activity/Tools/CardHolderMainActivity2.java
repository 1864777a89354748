package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.support.v4.app.Fragment;

/**
 * A card-holder page among the main screen's tab pages. MainActivity only declares a field of
 * this type and never shows it; the card holder's screens are reached through
 * AddNewCardHolderActivity, CardNewFriendActivity and InviteNewFriendMainActivity.
 */
public class CardHolderMainActivity2 extends Fragment {
}
