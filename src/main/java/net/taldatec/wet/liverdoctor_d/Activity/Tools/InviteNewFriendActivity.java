/*
 * Reads the phone's contact numbers, sends them to the server in one request and lists the
 * server's matches sorted by name. onCreate sets the static ac, reads the contacts and, when there
 * are any and the network is up, starts match. Only a successful match creates the adapter, so
 * btn_invite does nothing until then. onDestroy clears ac only while it still points at this
 * screen.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.BaseInviteNewFriendAdapter;
import net.taldatec.wet.liverdoctor_d.response.ContactResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友: the phone's contacts as the server knows them. The contacts (name and number) go to the
 * GYH server (40071 {LIST: [{name, phone}]}); its answer (ContactResponse) says of each whether he
 * is registered, a friend already or invited; the list shows them by the pinyin of their names
 * (BaseInviteNewFriendAdapter): a registered doctor can be added, others invited by SMS (40070),
 * one by one or all ticked at once with btn_invite, whose text the adapter keeps at the number
 * ticked.
 */
public class InviteNewFriendActivity extends BaseActivity {

    /** The screen on show, whose btn_invite the list's adapter counts on. */
    public static InviteNewFriendActivity ac;
    /**
     * Public so the adapter can set its count text; onClick resets it to "邀请好友(0)" after inviting.
     */
    public Button btn_invite;
    private ListView lv_contacts;
    private View lin_nodata;
    private TextView tv_nodata_title;
    private BaseInviteNewFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac = this;
        setContentView(R.layout.activity_invite_new_friend);
        CommonUtils.initSystemBar(this);
        ((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        lin_nodata = findViewById(R.id.lin_nodata);
        tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
        btn_invite = (Button) findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(this);
        List<String[]> contacts = readContacts();
        // The checks run in order: with no contacts, "通讯录中没有联系人" shows without touching the
        // network; then a missing connection shows the no-network text.
        if (contacts.isEmpty()) {
            noData("通讯录中没有联系人");
        } else if (!NetworkUtil.isNetWorkConnected(this)) {
            noData(getString(R.string.no_network));
        } else {
            match(contacts);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_invite && adapter != null) {
            // Nothing is sent with none ticked. After inviteAll the screen itself clears the
            // ticked contacts and resets the label to zero.
            if (adapter.selected.isEmpty()) {
                T.showShort(this, "请选择要邀请的联系人");
                return;
            }
            adapter.inviteAll();
            adapter.selected.clear();
            btn_invite.setText("邀请好友(0)");
        }
    }

    /** Name and number of each of the phone's contacts with a number. */
    private List<String[]> readContacts() {
        List<String[]> contacts = new ArrayList<>();
        Cursor c = null;
        try {
            // The query gives one row per phone number, so a contact with two numbers gives two
            // entries under the same name.
            c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (c != null && c.moveToNext()) {
                // Everything but digits and '+' is stripped, e.g. "+86 138-0013-8000" becomes
                // "+8613800138000". A number with nothing left is skipped, and a missing name
                // becomes "".
                String phone = c.getString(1) == null ? "" : c.getString(1).replaceAll("[^0-9+]", "");
                if (!TextUtils.isEmpty(phone)) {
                    contacts.add(new String[]{c.getString(0) == null ? "" : c.getString(0), phone});
                }
            }
        } catch (SecurityException e) {
            // contacts not allowed: none to show
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when the query is refused.
            if (c != null) {
                c.close();
            }
        }
        return contacts;
    }

    private void match(List<String[]> contacts) {
        JSONObject jb = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (String[] contact : contacts) {
                // Each contact becomes {name, phone} in the order the phone returned them; sorting
                // happens only on the server's answer.
                list.put(new JSONObject().put("name", contact[0]).put("phone", contact[1]));
            }
            jb.put("OPERATE_TYPE", "40071");
            jb.put("LIST", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(jb, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                ContactResponse response = null;
                try {
                    response = new Gson().fromJson(t, ContactResponse.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (response == null || !"0".equals(response.code) || response.data == null
                        || response.data.list == null || response.data.list.isEmpty()) {
                    // A server error with a message shows that message. A parse failure, an error
                    // without a message, or success with an empty list all show "暂无数据".
                    noData(response == null || TextUtils.isEmpty(response.msg) || "0".equals(response.code)
                            ? "暂无数据" : response.msg);
                    return;
                }
                List<ContactResponse.ContactList> list = response.data.list;
                // The server's list is sorted in place before the adapter gets it, so positions in
                // the adapter follow the sorted order.
                Collections.sort(list, new PinyinComparator());
                adapter = new BaseInviteNewFriendAdapter(InviteNewFriendActivity.this, list);
                lv_contacts.setAdapter(adapter);
                lin_nodata.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                noData(getString(R.string.network_timeout));
            }
        });
    }

    private void noData(String text) {
        lin_nodata.setVisibility(View.VISIBLE);
        tv_nodata_title.setText(text);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still refers to this screen, so a newer instance that has already
        // set ac keeps it.
        if (ac == this) {
            ac = null;
        }
        super.onDestroy();
    }
}
