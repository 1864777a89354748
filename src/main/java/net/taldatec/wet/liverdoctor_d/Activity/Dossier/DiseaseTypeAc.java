/*
 * Lets the user pick disease types, shown as selectable tags fetched from the server, plus one
 * free-text type typed into a pop-up edit panel, and hands the choice back to the calling screen
 * as a result. onCreate runs initView before getType because the network callback fills the list
 * that initView's adapter wraps and then refreshes it. The parallel lists lName and lKey mirror
 * the current tag selection and are rebuilt by the select listener or seeded from the incoming
 * value. The right button and the back key both turn that state into comma-joined key and value
 * extras plus the free-text type.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.DiseaseResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.FlowLayout;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagAdapter;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagFlowLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病类型
 */

public class DiseaseTypeAc extends BaseActivity {
    public static DiseaseTypeAc ac;

    /**
     * Shows the combined summary: selected tag names first, then the free-text type, all joined by
     * commas.
     */
    public TextView tv_type;
    private EditText et_type;
    public TextView tv_manual;// 手动添加
    private FrameLayout fl_edit;

    private TagFlowLayout tfl_type;
    private TagAdapter<DiseaseResponse.DiseaseList> adDisease;
    private List<DiseaseResponse.DiseaseList> list = new ArrayList<>();

    /**
     * Free-text type; starts from the "type" extra and is replaced when the edit panel is
     * confirmed.
     */
    public String type = "";
    public String key = "";
    /**
     * Incoming comma-separated tag names; getType uses it to preselect the matching tags once the
     * list arrives.
     */
    public String value = "";
    /**
     * lName and lKey are parallel: index i in both comes from the same tag, so the joined key and
     * value strings line up.
     */
    private List<String> lName = new ArrayList<>();
    private List<String> lKey = new ArrayList<>();
    /**
     * Positions of tags preselected from the incoming value, passed to the adapter after the list
     * loads.
     */
    private Set<Integer> choose = new HashSet<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_disease_type);
        CommonUtils.initSystemBar(this);

        initView();
        getType();
    }

    void initView() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            key = getIntent().getStringExtra("key");
            value = getIntent().getStringExtra("value");
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is set only when there is free text or at least one selected tag;
                // otherwise finish() runs without setResult, so the caller gets the default
                // cancelled result.
                if (!TextUtils.isEmpty(type) || lKey.size() > 0) {
                    // These locals shadow the key and value fields, so the fields keep the values
                    // passed in.
                    String key, value = "";
                    if (lKey.size() > 0) {
                        key = "";
                        for (int i = 0; i < lKey.size(); i++) {
                            key += "," + lKey.get(i);
                            value += "," + lName.get(i);
                        }
                        // Drops the leading comma from the joined string, e.g. keys "3" and "7"
                        // give ",3,7" and then "3,7".
                        key = key.substring(1);
                        value = value.substring(1);
                    } else
                        key = "";

                    Intent i = new Intent();
                    i.putExtra("key", key);
                    i.putExtra("value", value);
                    i.putExtra("type", type);
                    setResult(RESULT_OK, i);
                }
                finish();
            }
        });


        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_manual = (TextView) findViewById(R.id.tv_manual);
        fl_edit = (FrameLayout) findViewById(R.id.fl_edit);
        et_type = (EditText) findViewById(R.id.et_type);

        tv_manual.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        // The list must be in place before the adapter below is built, so the adapter and getType
        // share this one instance.
        list = new ArrayList<>();

        // Joins the incoming names and free text, e.g. value "A,B" and type "X" give "A,B,X"; with
        // an empty value only the type shows.
        if (TextUtils.isEmpty(value))
            tv_type.setText(value + (TextUtils.isEmpty(type) ? "" : type));
        else
            tv_type.setText(value + (TextUtils.isEmpty(type) ? "" : "," + type));

        if (type != null && type.length() > 0) {
            et_type.setText(type);
            et_type.setSelection(type.length());
        }

        tfl_type = (TagFlowLayout) findViewById(R.id.tfl_type);
        tfl_type.setAdapter(adDisease = new TagAdapter<DiseaseResponse.DiseaseList>(list) {
            @Override
            public View getView(FlowLayout parent, int position, DiseaseResponse.DiseaseList s) {
                TextView tv = (TextView) LayoutInflater.from(DiseaseTypeAc.this).inflate(R.layout.item_disease_tag
                        , tfl_type, false);
                tv.setText(s.name);
                return tv;
            }
        });
        tfl_type.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
        tfl_type.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Rebuilds lName and lKey from scratch on every selection change, so they always
                // match the current selection.
                String s = "";
                lName.clear();
                lKey.clear();
                if (selectPosSet.size() > 0) {
                    // Copies the set into a list so positions can be read by index; names and keys
                    // follow the set's iteration order.
                    List<Integer> io = new ArrayList<>();
                    io.addAll(selectPosSet);
                    for (int i = 0; i < selectPosSet.size(); i++) {
                        lName.add(list.get(io.get(i)).name);
                        lKey.add(list.get(io.get(i)).value);
                    }
                }
                for (int i = 0; i < selectPosSet.size(); i++) {
                }
                // Summary is the selected names joined by commas, then the free text if any; with
                // no selection only the type is shown.
                if (lName.size() > 0) {
                    for (int i = 0; i < lName.size(); i++) {
                        s += "," + lName.get(i);
                    }
                    s = s.substring(1);
                    if (!TextUtils.isEmpty(type) && type.length() > 0)
                        tv_type.setText(s + "," + type);
                    else
                        tv_type.setText(s);
                } else
                    tv_type.setText("" + type);
            }
        });

    }

    void getType() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Request body is a JSON object carrying operation code 22021 and TYPE 1, posted to
            // the common server URL.
            jsonObject.put("OPERATE_TYPE", "22021");
            jsonObject.put("TYPE", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams ap = new AjaxParams();
        ap.puts(jsonObject.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, ap, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                DiseaseResponse diseaseResponse = new Gson().fromJson(t, DiseaseResponse.class);
                // Only a RESULTCODE of "0" counts as success; any other response leaves the tag
                // list empty.
                if (diseaseResponse.RESULTCODE != null && "0".equals(diseaseResponse.RESULTCODE)) {
                    // Appends to the same list the adapter wraps, so notifyDataChanged below shows
                    // the new tags.
                    list.addAll(diseaseResponse.RESULTLIST.RESULT);

                    if (value.length() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // A tag is preselected when its name equals one of the comma-separated
                            // names in the incoming value string, so each listed name is preselected.
                            if (Arrays.asList(value.split(",")).contains(list.get(i).name)) {
                                // Filling lName and lKey here means a preselected tag is returned
                                // even if the user never touches the tags.
                                choose.add(i);
                                lName.add(list.get(i).name);
                                lKey.add(list.get(i).value);
                            }
                        }
                        // Marks the preselected positions in the adapter so those tags are drawn
                        // as selected.
                        adDisease.setSelectedList(choose);
                    }
                    adDisease.notifyDataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                super.onFailure(t, strMsg, errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Cancel hides the panel and keyboard but leaves type and the summary unchanged.
            case R.id.tv_cancel:
                fl_edit.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_type.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_manual:
                fl_edit.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_ok:
                InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(et_type.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Confirming replaces the free-text type with the trimmed input; an empty input
                // clears it.
                type = et_type.getText().toString().trim();

                String s = "";
                // Rebuilds the summary from the current tag names, e.g. names "A","B" with type
                // "X" give "A,B,X", with no type "A,B", and with no tags just "X".
                if (lName.size() > 0) {
                    for (int i = 0; i < lName.size(); i++) {
                        s += "," + lName.get(i);
                    }
                    s = s.substring(1);
                    tv_type.setText(s);
                }

                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(type))
                        tv_type.setText(s + "," + type);
                    else
                        tv_type.setText(s + type);
                } else
                    tv_type.setText(type);

                fl_edit.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key builds the same result as the right button, so the two code paths must be
        // kept in step when either changes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(type) || lKey.size() > 0) {
                String key, value = "";
                if (lKey.size() > 0) {
                    key = "";
                    for (int i = 0; i < lKey.size(); i++) {
                        key += "," + lKey.get(i);
                        value += "," + lName.get(i);
                    }
                    key = key.substring(1);
                    value = value.substring(1);
                } else
                    key = "";

                Intent i = new Intent();
                i.putExtra("key", key);
                i.putExtra("value", value);
                i.putExtra("type", type);
                setResult(RESULT_OK, i);
            }
            finish();
        }
        // super.onKeyDown still runs after finish(), including for the back key.
        return super.onKeyDown(keyCode, event);
    }
}
