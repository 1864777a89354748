/*
 * Tests the invite-code screen, InviteForMoney, against a MeServer answering operation 40145. The
 * first test waits for the code from the answer to show, then copies it to the clipboard and
 * follows the invite link to WebDetailAc. The second test feeds a non-JSON body and checks that
 * the shown text stays as it was before the request.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.InviteForMoney;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invite for reward (the Me tab's entry): my invite code, to copy, and the invitation's page. */
@RunWith(RobolectricTestRunner.class)
public class MyInviteCodeAcTest {

    private MeServer server;

    @Before
    public void setUp() throws Exception {
        server = new MeServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void theCodeIsShownCopiedAndExplained() throws Exception {
        server.answer("40145", "{'code':'0','data':{'code':'K7Q2'}}");
        InviteForMoney invite = Robolectric.buildActivity(InviteForMoney.class,
                new Intent().putExtra("docId", "7")).setup().get();
        final TextView code = invite.findViewById(R.id.tv_code);
        until(() -> "K7Q2".equals(code.getText().toString()));
        // The request's UID comes from the docId extra.
        assertEquals("7", server.sent("40145").get(0).getString("UID"));

        invite.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the shown code on the system clipboard and confirms with a toast.
        assertEquals("K7Q2", clipboard.getText().toString());
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.tv_invite).performClick();
        assertEquals(WebDetailAc.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    /** An answer that is not JSON, such as a gateway's error page, leaves the screen as it was. */
    @Test
    public void anAnswerThatIsNotJsonIsIgnored() throws Exception {
        server.answer("40145", "<html>502 Bad Gateway</html>");
        InviteForMoney invite = Robolectric.buildActivity(InviteForMoney.class,
                new Intent().putExtra("docId", "7")).setup().get();
        TextView code = invite.findViewById(R.id.tv_code);
        String before = code.getText().toString();
        // Waits until the one request has been made, so that its answer is on its way.
        until(() -> server.sent("40145").size() == 1);
        // With nothing visible to change, 300 ms are given for the bad answer to be handled before
        // comparing.
        final long end = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > end);
        assertEquals(before, code.getText().toString());
    }
}
