/*
 * Checks the invite-from-contacts screen using a fake contacts ContentProvider and a CircleServer
 * held as a JUnit rule. The screen reads two contacts, sends their names and numbers as LIST in
 * operation 40071, and lists the matched rows. The test then adds the registered contact as a
 * friend and invites the unregistered one through operation 40070.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteNewFriendActivityTest {

    /** The phone's address book. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built on whatever projection the screen asks for, and
            // MatrixCursor.addRow throws unless that projection has exactly two columns, which
            // this fake fills as name then number.
            MatrixCursor c = new MatrixCursor(projection);
            // The first number contains spaces, which the screen removes before sending.
            c.addRow(new Object[]{"张三", "138 0000 0001"});
            c.addRow(new Object[]{"李四", "13800000002"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * As a JUnit rule, the server is set up and torn down around each test by the rule itself.
     */
    @Rule
    public final CircleServer server = new CircleServer();

    @Test
    public void contactsAreMatchedSortedAndTheTickedOnesInvited() {
        // Registers the fake provider under the contacts authority, so the screen's contact query
        // reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        server.answer("40071", "{'code':'0','data':{'list':["
                + "{'name':'张三','phone':'13800000001','isreg':'0','isyq':'0','isfriends':'0','id':''},"
                + "{'name':'李四','phone':'13800000002','isreg':'1','isyq':'0','isfriends':'0','id':'9'}]}}")
                .answer("40070", "{'code':'0','msg':'已邀请'}");
        final InviteNewFriendMainActivity screen = Robolectric.buildActivity(InviteNewFriendMainActivity.class).setup().get();
        final ListView lv = screen.findViewById(R.id.lv_contacts);
        until(() -> lv.getAdapter() != null);
        // Both numbers go out without spaces, in the provider's row order.
        assertEquals("[{\"name\":\"张三\",\"phone\":\"13800000001\"},{\"name\":\"李四\",\"phone\":\"13800000002\"}]",
                server.last("40071", "LIST"));

        // Row 0 is the second contact: the registered one (isreg '1') is listed ahead of the
        // unregistered one.
        View li = lv.getAdapter().getView(0, null, lv);
        assertEquals("李四", ((TextView) li.findViewById(R.id.tv_name)).getText().toString());
        li.findViewById(R.id.btn_add).performClick();
        // Adding a registered contact opens a screen whose fid is that contact's id, 9.
        assertEquals("9", shadowOf(screen).getNextStartedActivity().getStringExtra("fid"));

        ((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_select)).setChecked(true);
        // Ticking one row sets the invite button's count to 1.
        assertEquals("邀请好友(1)", screen.btn_invite.getText().toString());
        screen.btn_invite.performClick();
        until(() -> server.count("40070") == 1);
        // The invitation carries the ticked contact's number with its spaces removed.
        assertEquals("13800000001", server.last("40070", "PHONE"));
        // After the invitation, the row shows its btn_invite_gone view.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_invite_gone).getVisibility());
    }
}
