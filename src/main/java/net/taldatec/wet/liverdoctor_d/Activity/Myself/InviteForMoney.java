package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import net.taldatec.wet.liverdoctor_d.Activity.Tools.MyInviteCodeAc;

/**
 * 邀请有奖, the Me tab's invite-for-reward entry: the invite-code screen (MyInviteCodeAc), which
 * shows the code the server gives the logged-in doctor, the one the caller's "docId" names.
 */
public class InviteForMoney extends MyInviteCodeAc {
}
