/*
 * Checks another doctor's card screen against a CircleServer rule. `open` loads the card through
 * 40016 and 21010 and waits for both requests. The "isfriend" flag and the "from" extra decide
 * which buttons the card offers. A stranger can be asked to be a friend with a note. A friend can
 * be messaged or deleted. A pending request can be accepted, and the card stays open if that
 * fails.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddCardHoldVerifyActiviy;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailActivityTest {
    @Rule
    public final CircleServer server = new CircleServer();

    private PersonDetailActivity open(String isfriend, int from) {
        // The 21010 reply has an empty result list, and the wait below requires that exactly one
        // 21010 request was sent.
        server.answer("40016", "{'code':'0','data':{'list':{'doctorname':'李医生','hospital_name':'人民医院',"
                + "'chatid':'88','isfriend':'" + isfriend + "'}}}").answer("21010", "{'RESULTCODE':'0','RESULTLIST':{}}");
        final PersonDetailActivity card = Robolectric.buildActivity(PersonDetailActivity.class,
                new Intent().putExtra("uuid", "8").putExtra("from", from)).setup().get();
        until(() -> "李医生".equals(((TextView) card.findViewById(R.id.username)).getText().toString())
                && server.count("21010") == 1);
        return card;
    }

    @Test
    public void aStrangersCardAsksForFriendshipWithANote() {
        PersonDetailActivity card = open("0", 3);
        // Both the card request (ID) and the 21010 request (DID) carry the uuid extra "8".
        assertEquals("8 8", server.last("40016", "ID") + " " + server.last("21010", "DID"));
        assertEquals(View.GONE, card.findViewById(R.id.btn_send).getVisibility());

        card.findViewById(R.id.btn_add).performClick();
        Intent ask = shadowOf(card).getNextStartedActivity();
        // The answer is put before the note screen is built, so its send is answered.
        server.answer("40044", "{'code':'0'}");
        AddCardHoldVerifyActiviy note = Robolectric.buildActivity(AddCardHoldVerifyActiviy.class, ask).setup().get();
        ((EditText) note.findViewById(R.id.et_msg)).setText("我是王医生");
        note.findViewById(R.id.btn_send).performClick();
        until(note::isFinishing);
        assertEquals("8 我是王医生", server.last("40044", "FID", "MSG"));
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFriendIsMessagedOrDeleted() {
        PersonDetailActivity card = open("1", 3);
        card.findViewById(R.id.btn_send).performClick();
        Intent chat = shadowOf(card).getNextStartedActivity();
        // The chat is opened with the card's chatid "88" as the "cid" extra.
        assertEquals(ChatActivity.class.getName() + " 88", chat.getComponent().getClassName() + " " + chat.getStringExtra("cid"));

        server.answer("40078", "{'code':'0'}");
        card.findViewById(R.id.iv_menu).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.title_popup_items)).getChildAt(0).performClick();
        until(card::isFinishing);
        assertEquals("8", server.last("40078", "FID"));
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
    }

    @Test
    public void aRequestIsAcceptedFromTheCardAndAFailedAnswerLeavesItOpen() {
        PersonDetailActivity card = open("0", 0);
        // With "from" 0 and isfriend "0", the card shows the accept/refuse bar.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_status).getVisibility());
        card.findViewById(R.id.btn_yes).performClick();
        // The first tap goes out before any 40046 answer is put. Idling the main looper lets the
        // card handle the outcome, and the card must still be open afterwards.
        until(() -> server.count("40046") == 1);
        shadowOf(card.getMainLooper()).idle();
        assertFalse(card.isFinishing());

        server.answer("40046", "{'code':'0'}");
        card.findViewById(R.id.btn_yes).performClick();
        until(card::isFinishing);
        // The accept request sends STATUS "1" for friend 8.
        assertEquals("8 1", server.last("40046", "FID", "STATUS"));
    }
}
