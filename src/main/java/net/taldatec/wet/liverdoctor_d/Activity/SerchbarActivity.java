package net.taldatec.wet.liverdoctor_d.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.MessageInfoFragment;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ChatActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.ChatAllHistoryAdapter;
import net.taldatec.wet.liverdoctor_d.response.MessageResponse;

/**
 * Searches the conversations of the inbox's chat tab (MessageInfoFragment's list, as last loaded):
 * as the doctor types, the rows whose name or last message hold the words show, as in the inbox;
 * a row opens its chat the way the inbox does (ChatActivity with "cid" and "uid"). 取消 closes the
 * search. Serchbar2Activity is the same search over the service groups.
 */
public class SerchbarActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    private final List<MessageResponse.MessageList> found = new ArrayList<MessageResponse.MessageList>();
    private ArrayAdapter<?> adapter;
    private View tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serchbar);
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(this);
        tv_nodata = findViewById(R.id.tv_nodata);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        ListView lv_search = (ListView) findViewById(R.id.lv_search);
        adapter = createAdapter();
        lv_search.setAdapter(adapter);
        lv_search.setOnItemClickListener(this);
    }

    /** The inbox's row adapter over the rows found. */
    protected ArrayAdapter<?> createAdapter() {
        return new ChatAllHistoryAdapter(this, 1, found);
    }

    /** Puts the conversations that hold the words into the rows found. */
    protected void search(String words) {
        found.clear();
        for (MessageResponse.MessageList msg : MessageInfoFragment.list) {
            if (holds(msg.friendname, words) || holds(msg.msg, words)) {
                found.add(msg);
            }
        }
    }

    /** Opens the conversation of a row found. */
    protected void open(int position) {
        MessageResponse.MessageList msg = found.get(position);
        startActivity(new Intent(this, ChatActivity.class).putExtra("cid", msg.chatid).putExtra("uid", msg.fid));
    }

    /** Whether the text holds the words; no words match nothing. */
    protected static boolean holds(String text, String words) {
        return !words.isEmpty() && text != null && text.contains(words);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String words = s.toString().trim();
        search(words);
        adapter.notifyDataSetChanged();
        tv_nodata.setVisibility(!TextUtils.isEmpty(words) && adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open(position);
    }
}
