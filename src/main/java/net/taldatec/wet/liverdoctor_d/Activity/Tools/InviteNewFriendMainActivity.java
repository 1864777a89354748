package net.taldatec.wet.liverdoctor_d.Activity.Tools;

/**
 * 邀请好友 of the menus: the invitation of the phone's contacts (InviteNewFriendActivity).
 */
public class InviteNewFriendMainActivity extends InviteNewFriendActivity {
}
