/*
 * Shows a reference book's sections in a two-level ExpandableListView, backed by two paired lists:
 * sections, and subSections, which holds each section's children. onCreate builds the list and
 * asks for the sections once, and only when a network is up. getSections posts the request and
 * passes the answer to parse. Subclasses override parse to read their own response class, and it
 * fills both lists through addSection so the lists stay paired by index. A click on a child, or on
 * a section with no children, goes through openEntries.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.YaoDianClassicResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药典: the drug codex's sections as the server lists them (GYH OPERATE_SECTIONS with the codex's
 * TYPE; YaoDianClassicResponse), each with its sub-sections under it. A sub-section, or a section
 * without any, opens its entries in CodexSecondActivity ("ids", "title" and the same "type").
 * GuideActivity and CheckBookActivity show the guidelines' and the check-up handbook's sections
 * the same way.
 */
public class CodexFragActivity extends BaseActivity {

    /** The request for the sections of one kind (TYPE) of reference book. */
    static final String OPERATE_SECTIONS = "40024";

    /**
     * sections.get(i) and subSections.get(i) describe the same group. Both lists are the adapter's
     * own backing data, so they are only cleared and appended in place, never replaced, and the
     * adapter is then told they changed.
     */
    protected final List<Map<String, String>> sections = new ArrayList<>();
    protected final List<List<Map<String, String>>> subSections = new ArrayList<>();
    private ExpandableListView listView;
    private SimpleExpandableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.ac_codex_frag);
        // titleRes and type are hooks that subclasses override. They are called during onCreate,
        // so an override must not rely on state that is set later.
        setTitle(getString(titleRes()));
        listView = (ExpandableListView) findViewById(R.id.list_sections);
        listView.setEmptyView(findViewById(R.id.empty));
        // Each row's map puts "name" on the first text line and "total" on the second. parse
        // always passes a null total, so the second line carries nothing for these books.
        String[] keys = {"name", "total"};
        int[] views = {android.R.id.text1, android.R.id.text2};
        adapter = new SimpleExpandableListAdapter(this, sections, android.R.layout.simple_expandable_list_item_2,
                keys, views, subSections, android.R.layout.simple_expandable_list_item_2, keys, views);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse a section that has children.
                // Returning true consumes the click, so a childless section opens its entries
                // instead of toggling an empty group.
                if (!subSections.get(groupPosition).isEmpty()) {
                    return false;
                }
                openEntries(sections.get(groupPosition));
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                openEntries(subSections.get(groupPosition).get(childPosition));
                return true;
            }
        });
        // The sections are fetched only here. When offline, the screen shows a toast and keeps the
        // empty view, and nothing in this class tries again.
        if (NetworkUtil.isNetWorkConnected(this)) {
            getSections();
        } else {
            T.showNoRepeatShort(this, "网络连接失败");
        }
    }

    /** The TYPE of this book, sent with its sections' and its entries' requests. */
    protected String type() {
        return "yd";
    }

    protected int titleRes() {
        return R.string.discover_codex;
    }

    /**
     * The row's "id" travels as "ids" and its "name" as "title". The type is taken from type(), so
     * a subclass's entries are requested with that subclass's kind.
     */
    private void openEntries(Map<String, String> section) {
        startActivity(new Intent(this, CodexSecondActivity.class)
                .putExtra("ids", section.get("id"))
                .putExtra("title", section.get("name"))
                .putExtra("type", type()));
    }

    private void getSections() {
        JSONObject params = new JSONObject();
        try {
            params.put("OPERATE_TYPE", OPERATE_SECTIONS);
            params.put("TYPE", type());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Both lists are cleared before parsing. A failed or rejected answer therefore
                // leaves an empty list (the empty view) rather than the previous rows.
                sections.clear();
                subSections.clear();
                String msg;
                try {
                    // Gson reports malformed JSON as a JsonParseException, which becomes the
                    // generic data-error message. Other exceptions are not caught here.
                    msg = parse(json);
                } catch (JsonParseException e) {
                    msg = "数据错误";
                }
                // The adapter is notified on every path, so clearing the lists shows even when
                // parsing fails.
                adapter.notifyDataSetChanged();
                if (msg != null) {
                    T.showNoRepeatShort(CodexFragActivity.this, msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showNoRepeatShort(CodexFragActivity.this, "网络链接超时");
            }
        });
    }

    /**
     * Fills sections and subSections from the answer; returns null on success, else the message
     * to show.
     */
    protected String parse(String json) {
        YaoDianClassicResponse response = new Gson().fromJson(json, YaoDianClassicResponse.class);
        // Gson returns null for an empty body. Only code "0" is success; any other code returns
        // the server's msg. If that msg is null, onSuccess shows no toast.
        if (response == null || !"0".equals(response.code)) {
            return response == null ? "数据错误" : response.msg;
        }
        if (response.data != null && response.data.list != null) {
            for (YaoDianClassicResponse.YanDianClassic section : response.data.list) {
                // A list is built for every section, even an empty one, because the group click
                // handler reads subSections.get(groupPosition) and needs it to be non-null.
                List<Map<String, String>> subs = new ArrayList<>();
                if (section.list != null) {
                    for (YaoDianClassicResponse.YanDianClassic sub : section.list) {
                        // Only two levels are kept. Any list nested inside a sub-section is
                        // ignored.
                        subs.add(section(sub.id, sub.name, null));
                    }
                }
                addSection(section(section.id, section.name, null), subs);
            }
        }
        return null;
    }

    protected static Map<String, String> section(String id, String name, String total) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("name", name);
        map.put("total", total);
        return map;
    }

    /**
     * Keeps the two lists in step: one add to each per call, so index i of both always belongs to
     * the same section.
     */
    protected void addSection(Map<String, String> section, List<Map<String, String>> subs) {
        sections.add(section);
        subSections.add(subs);
    }
}
