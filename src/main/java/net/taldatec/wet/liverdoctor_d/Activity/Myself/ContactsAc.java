package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.MessageInfoFragment;
import net.taldatec.wet.liverdoctor_d.R;

/**
 * The Me tab's contacts (通讯录): the doctor's chats with patients and doctor friends, in the
 * inbox's own list (MessageInfoFragment: a row opens its chat, pull to refresh, search). While it
 * is shown, ac is this screen, so that MainActivity refreshes its list when an IM message comes in.
 */
public class ContactsAc extends BaseActivity {

    public static ContactsAc ac;
    public MessageInfoFragment messageInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contacts);
        setTitle("通讯录");
        if (savedInstanceState == null) {
            messageInfoFragment = new MessageInfoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contacts, messageInfoFragment).commit();
        } else {
            messageInfoFragment = (MessageInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_contacts);
        }
        ac = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ac == this) {
            ac = null;
        }
    }
}
