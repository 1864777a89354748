/*
 * Lets the user review and edit a record's field values in three groups (custom, basic and other),
 * plus a payment-type choice from five tags, and posts them all as one joined string. onCreate
 * fills the three containers in one of two ways. When the AddLogAc instance already holds data, it
 * uses those lists; when its basic list is empty, it makes a server request instead. Pressing save
 * reads every InfoItemView, validates the selected rows, writes them back into AddLogAc's lists,
 * joins their value strings and sends them through save(). New custom rows come back from
 * AddItemAc through onActivityResult, which also compresses and uploads picked images for the row
 * named by itemType and itemIndex; both classes are reached through their static ac fields, so
 * AddLogAc.ac must be set while this screen runs.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.FlowLayout;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagAdapter;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagFlowLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加自定义/自定义编辑
 *
 */
public class AddInfoAc extends BaseActivity{
    /**
     * InfoItemView children for the custom, basic and other groups; rows are added with a setData
     * index equal to their position in the container.
     */
    public LinearLayout ll_free, ll_basic, ll_other;

    private TextView tv_right;

    /**
     * Labels of the five payment tags; a tag's position plus one is the code kept in moneyType.
     */
    private List<String> lTag = new ArrayList<>();
    private TagAdapter adapter;

    private TagFlowLayout tfl_type;
    /**
     * moneyType is "" when no tag is selected, otherwise "1" to "5"; moneyValue is the cost-field
     * prefix built from the "费用" entry, to which save appends moneyType only when a tag is
     * selected.
     */
    private String moneyType = "";
    private String moneyValue = "";

    /**
     * Custom entries shown in ll_free, filled from the cache or the server and extended by each
     * row AddItemAc returns.
     */
    public List<LogModelResponse.LogModelList> free = new ArrayList<>();
    /**
     * id is the template id, sent as TID, passed on to AddItemAc and set as templateid on new
     * rows; logID is sent as ID when saving; type is sent as TYPE and passed to AddItemAc.
     */
    private String id = "";
    private String logID = "";
    private String type = "";

    /**
     * Joined value strings per group, cleared on every save press; value is the trimmed
     * concatenation that save() sends as FIELD.
     */
    private String freeValue = "";
    private String basicValue = "";
    private String otherValue = "";
    private String value = "";

    /**
     * onActivityResult reads these to find the row an uploaded image belongs to: 1 means ll_free,
     * 2 ll_basic, 3 ll_other, and itemIndex is the child position; with -1 no group matches and
     * itemView keeps whatever it held before.
     */
    public int itemType = -1;
    public int itemIndex = -1;
    public InfoItemView itemView;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so it is null
     * once the screen is destroyed.
     */
    public static AddInfoAc ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_info);
        CommonUtils.initSystemBar(this);
        ac = this;

        id = getIntent().getStringExtra("id");
        logID = getIntent().getStringExtra("logID");
        type = getIntent().getStringExtra("type");
        initView();

        // When AddLogAc's basic list is non-empty the cached lists are shown and no request is
        // made; AddLogAc.ac is dereferenced here, so it must not be null.
        if (AddLogAc.ac.lInfoBasic.size() > 0){
            free.addAll(AddLogAc.ac.lInfoFree);

            for (int i = 0; i < AddLogAc.ac.lInfoFree.size(); i++) {
                InfoItemView infoItemView = new InfoItemView(this);
                // Group codes 1, 2 and 3 passed to setData match the itemType values
                // onActivityResult uses to pick a container.
                infoItemView.setData(AddLogAc.ac.lInfoFree.get(i), 1, i);

                ll_free.addView(infoItemView);
            }
            for (int i = 0; i < AddLogAc.ac.lInfoBasic.size(); i++) {
                InfoItemView infoItemView = new InfoItemView(this);
                infoItemView.setData(AddLogAc.ac.lInfoBasic.get(i), 2, i);
                ll_basic.addView(infoItemView);
            }
            for (int i = 0; i < AddLogAc.ac.lInfoOther.size(); i++) {
                InfoItemView infoItemView = new InfoItemView(this);
                infoItemView.setData(AddLogAc.ac.lInfoOther.get(i), 3, i);
                ll_other.addView(infoItemView);
            }

            // Restores the cost prefix and preselects the tag; for example a cached moneyType of
            // "4" selects position 3, the fourth tag, and a non-numeric value would throw
            // NumberFormatException.
            moneyValue = AddLogAc.ac.moneyValue;
            if (!TextUtils.isEmpty(AddLogAc.ac.moneyType)){
                moneyType = AddLogAc.ac.moneyType;
                adapter.setSelectedList(Integer.parseInt(AddLogAc.ac.moneyType) - 1);
                adapter.notifyDataChanged();
            }

        }else {
            // Without cached data the rows and the tag selection come from the server.
            getInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so a destroyed screen is no longer reached through
        // AddInfoAc.ac.
        ac = null;
    }

    /**
     * Binds views and click handlers and builds the tag adapter; it runs before the cache branch
     * and getInfo, both of which call adapter.setSelectedList.
     */
    void initView(){
        tv_right = findViewById(R.id.tv_right);

        tfl_type = findViewById(R.id.tfl_type);

        ll_free = findViewById(R.id.ll_free);
        ll_basic = findViewById(R.id.ll_basic);
        ll_other = findViewById(R.id.ll_other);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        tv_right.setOnClickListener(this);

        lTag.add("医保");
        lTag.add("工费医疗");
        lTag.add("新农合");
        lTag.add("商业保险");
        lTag.add("其他");

        // Each tag is inflated from item_money_type as a TextView showing its label, attached to
        // tfl_type only by the layout itself.
        adapter = new TagAdapter<String>(lTag){

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(AddInfoAc.this).inflate(R.layout.item_money_type,
                        tfl_type, false);
                tv.setText(s);
                return tv;
            }
        };
        tfl_type.setAdapter(adapter);
        tfl_type.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Stores "1".."5", the position plus one, or "" when the selected tag is tapped
                // again. Returning false leaves the tap to the layout's own selection handling.
                moneyType = ("" + (position + 1)).equals(moneyType) ? "" : "" + (position + 1);
                return false;
            }
        });
    }

    /**
     * Requests the template's fields with operation code 40136, filling the containers from
     * zdylist, baselist and otherlist in that order. A JSONException while building the request is
     * printed and the request is still sent. A failure is only passed to the superclass, leaving
     * the containers empty.
     */
    void getInfo(){
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40136");
            object.put("TID", id);
            object.put("TYPE", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                LogModelResponse response = gson.fromJson(result, LogModelResponse.class);
                // Only code "0" fills the screen; any other code leaves it blank with no message.
                if (response.code != null && "0".equals(response.code)){
                    free.addAll(response.data.zdylist);
                    for (int i = 0; i < response.data.zdylist.size(); i++) {
                        InfoItemView infoItemView = new InfoItemView(AddInfoAc.this);
                        infoItemView.setData(response.data.zdylist.get(i), 1, i);

                        ll_free.addView(infoItemView);
                    }
                    for (int i = 0; i < response.data.baselist.size(); i++) {
                        InfoItemView infoItemView = new InfoItemView(AddInfoAc.this);
                        infoItemView.setData(response.data.baselist.get(i), 2, i);
                        ll_basic.addView(infoItemView);
                    }
                    for (int i = 0; i < response.data.otherlist.size(); i++) {
                        // The entry named "费用" is not shown as a row; it sets the cost prefix and
                        // the tag selection instead. Other rows use the current child count as
                        // index, so skipping it leaves no gap: with entries A, 费用, B, row B gets
                        // index 1.
                        if (!"费用".equals(response.data.otherlist.get(i).field_name)){
                            InfoItemView infoItemView = new InfoItemView(AddInfoAc.this);
                            infoItemView.setData(response.data.otherlist.get(i), 3, ll_other.getChildCount());
                            ll_other.addView(infoItemView);
                        }else {
                            // For example id 12 and field_type 2 give "GYH_GYH12_line_2_line_",
                            // and with the third tag selected save ends FIELD with
                            // "GYH_GYH12_line_2_line_3"; the prefix is copied to AddLogAc so a
                            // later cached visit finds it.
                            moneyValue = "GYH_GYH" + response.data.otherlist.get(i).id
                                    + "_line_" + response.data.otherlist.get(i).field_type
                                    + "_line_";
                            AddLogAc.ac.moneyValue = moneyValue;
                            // The stored value may be empty, in which case no tag is preselected
                            // and moneyType stays "".
                            moneyType = response.data.otherlist.get(i).vaule;
                            if (!TextUtils.isEmpty(response.data.otherlist.get(i).vaule)){
                                adapter.setSelectedList(Integer.parseInt(response.data.otherlist.get(i).vaule) - 1);
                                adapter.notifyDataChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Replaces the contents of cache with each child's data object, in container order; every
     * child must be an InfoItemView or the cast throws ClassCastException.
     */
    private void cacheItems(LinearLayout ll, List<LogModelResponse.LogModelList> cache){
        cache.clear();
        for (int i = 0; i < ll.getChildCount(); i++) {
            cache.add(((InfoItemView)ll.getChildAt(i)).data);
        }
    }

    /**
     * 保存修改
     */
    void save(){
        // Sends the joined value with operation code 40129 and the record id.
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40129");
            object.put("ID", logID);
            // With no tag selected FIELD is value alone; otherwise the cost prefix and tag code
            // follow it.
            if (TextUtils.isEmpty(moneyType)){
                object.put("FIELD", value);
            }else {
                object.put("FIELD", value + moneyValue + moneyType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                NoDataResponse response = gson.fromJson(result, NoDataResponse.class);
                // On code "0" AddLogAc receives the saved moneyType and the screen finishes with
                // RESULT_OK; any other code or a failure leaves the screen open without a message.
                if (response.code != null && "0".equals(response.code)){
                    AddLogAc.ac.moneyType = moneyType;
                    T.showShort(AddInfoAc.this, "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Back closes without saving; add opens AddItemAc with request 1001 to create a custom row;
     * save validates every group and sends; the right-hand label toggles edit mode for custom
     * rows.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add:
                startActivityForResult(new Intent(this, AddItemAc.class)
                        .putExtra("id", id).putExtra("type", type), 1001);
                break;
            case R.id.btn_save:
                // yz1, yz2 and yz3 end as the last value read in their group, or a marker for an
                // unselected row, and are tested after each loop.
                String yz2 = "";
                String yz3 = "";
                // Cleared so a press after a failed check does not append onto the strings from
                // the previous attempt.
                freeValue = "";
                basicValue = "";
                otherValue = "";

                // An empty group is skipped entirely and keeps an empty string.
                if (ll_free.getChildCount() > 0){
                    // The cached list is first filled with every item in on-screen order, and
                    // each entry is then updated as its item is read.
                    cacheItems(ll_free, AddLogAc.ac.lInfoFree);

                    // A break on an empty required value leaves yz1 empty, which makes the check
                    // after the loop return without saving.
                    String yz1 = "";
                    for (int i = 0; i < ll_free.getChildCount(); i++) {
                        InfoItemView infoItemView = (InfoItemView)ll_free.getChildAt(i);
                        // Called on every row, selected or not, before its fields are read.
                        infoItemView.getData();
                        // Only rows with isselect "1" are validated: field_type 1 and 4 read the
                        // edit text, 2 the text view, and 3 joins image IDs.
                        if ("1".equals(infoItemView.data.isselect)){
                            if ("1".equals(infoItemView.data.field_type)){
                                infoItemView.data.vaule = infoItemView.et_content.getText().toString().trim();
                                yz1 = infoItemView.data.vaule;
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请输入" + infoItemView.data.field_name);
                                    break;
                                }
                            }else if ("2".equals(infoItemView.data.field_type)){
                                infoItemView.data.vaule = infoItemView.tv_content.getText().toString().trim();
                                yz1 = infoItemView.data.vaule;
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请选择" + infoItemView.data.field_name);
                                    break;
                                }
                            }else if ("3".equals(infoItemView.data.field_type)){
                                StringBuffer sb = new StringBuffer();
                                // With no images, vaule stays empty, as getData left it.
                                int size = infoItemView.data.imglist.size();
                                if (size > 0){
                                    // Joins image IDs with commas, so IDs 7, 9 and 15 give
                                    // "7,9,15".
                                    for (int i1 = 0; i1 < size; i1++) {
                                        sb.append(infoItemView.data.imglist.get(i1).ID);
                                        if (i1 != size - 1){
                                            sb.append(",");
                                        }
                                    }
                                    infoItemView.data.vaule = sb.toString();
                                }
                                yz1 = infoItemView.data.vaule;
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请选择" + infoItemView.data.field_name);
                                    break;
                                }
                            }else if ("4".equals(infoItemView.data.field_type)){
                                infoItemView.data.vaule = infoItemView.et_content.getText().toString().trim();
                                yz1 = infoItemView.data.vaule;
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请输入" + infoItemView.data.field_name);
                                    break;
                                }
                            }
                        }else {
                            // Marker for an unselected row, keeping yz1 non-empty so the check
                            // after the loop does not fire.
                            yz1 = "1";
                        }

                        if (AddLogAc.ac != null){
                            // Writes the row back at the index cacheItems just filled, so the list
                            // keeps container order.
                            AddLogAc.ac.lInfoFree.set(i, infoItemView.data);
                        }
                        // Every row's own value string is appended, selected or not.
                        freeValue = freeValue + infoItemView.value;
                    }

                    if (TextUtils.isEmpty(yz1)){
                        freeValue = "";
                        return;
                    }
                }

                // Same pass as the custom group, but each failed check returns at once instead of
                // breaking, and some field names add extra checks.
                if (ll_basic.getChildCount() > 0){
                    cacheItems(ll_basic, AddLogAc.ac.lInfoBasic);

                    for (int i = 0; i < ll_basic.getChildCount(); i++) {
                        InfoItemView infoItemView = (InfoItemView)ll_basic.getChildAt(i);
                        infoItemView.getData();
                        if ("1".equals(infoItemView.data.isselect)){
                            if ("1".equals(infoItemView.data.field_type)){
                                infoItemView.data.vaule = infoItemView.et_content.getText().toString().trim();
                                // The gender row (性别) must not be empty.
                                if ("性别".equals(infoItemView.data.field_name)) {
                                    if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                        T.showShort(this, "请选择" + infoItemView.data.field_name);
                                        return;
                                    }
                                }
                                if ("姓名".equals(infoItemView.data.field_name)) {
                                    if (!TextUtils.isEmpty(infoItemView.data.vaule)){
                                        // Length checks use the row's value2, not the trimmed
                                        // vaule; a 9-character name fails here, while a blank one
                                        // is caught further down.
                                        if (infoItemView.value2.length() < 2 || infoItemView.value2.length() > 8){
                                            T.showShort(this, "请正确输入 2~8 字符姓名");
                                            return;
                                        }
                                    }
                                }
                                if ("身份证号码".equals(infoItemView.data.field_name)) {
                                    if (!TextUtils.isEmpty(infoItemView.data.vaule)){
                                        // The ID-number row (身份证号码) needs exactly 18 characters
                                        // when filled.
                                        if (infoItemView.value2.length() != 18){
                                            T.showShort(this, "请正确输入纯数字加字符 18 身份证号");
                                            return;
                                        }
                                    }
                                }
                                // Any empty type-1 value fails here, including a blank name or ID
                                // number that skipped the length checks.
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请输入" + infoItemView.data.field_name);
                                    return;
                                }
                                yz2 = infoItemView.data.vaule;
                            }else if ("2".equals(infoItemView.data.field_type)){
                                infoItemView.data.vaule = infoItemView.tv_content.getText().toString().trim();
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请选择" + infoItemView.data.field_name);
                                    return;
                                }
                                yz2 = infoItemView.data.vaule;
                            }else if ("3".equals(infoItemView.data.field_type)){
                                StringBuffer sb = new StringBuffer();
                                int size = infoItemView.data.imglist.size();
                                if (size > 0){
                                    for (int i1 = 0; i1 < size; i1++) {
                                        sb.append(infoItemView.data.imglist.get(i1).ID);
                                        if (i1 != size - 1){
                                            sb.append(",");
                                        }
                                    }
                                    infoItemView.data.vaule = sb.toString();
                                }
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请选择" + infoItemView.data.field_name);
                                    return;
                                }
                                yz2 = infoItemView.data.vaule;
                            }else if ("4".equals(infoItemView.data.field_type)){
                                infoItemView.data.vaule = infoItemView.et_content.getText().toString().trim();
                                // The phone row (手机号) needs exactly 11 characters when filled.
                                if ("手机号".equals(infoItemView.data.field_name)) {
                                    if (!TextUtils.isEmpty(infoItemView.data.vaule)){
                                        if (infoItemView.value2.length() != 11){
                                            T.showShort(this, "请正确输入11 位手机号码");
                                            return;
                                        }
                                    }
                                }
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请输入" + infoItemView.data.field_name);
                                    return;
                                }
                                yz2 = infoItemView.data.vaule;
                            }
                        }else {
                            // Marker for an unselected row, keeping yz2 non-empty.
                            yz2 = "2";
                        }

                        if (AddLogAc.ac != null){
                            AddLogAc.ac.lInfoBasic.set(i, infoItemView.data);
                        }
                        basicValue = basicValue + infoItemView.value;
                    }

                    // Failed checks have already returned, so this fires only when no row assigned
                    // yz2.
                    if (TextUtils.isEmpty(yz2)){
                        basicValue = "";
                        return;
                    }
                }

                // Same pattern as the custom group, ending a failing row with break so the empty
                // yz3 triggers the return below.
                if (ll_other.getChildCount() > 0){
                    cacheItems(ll_other, AddLogAc.ac.lInfoOther);

                    for (int i = 0; i < ll_other.getChildCount(); i++) {
                        InfoItemView infoItemView = (InfoItemView)ll_other.getChildAt(i);
                        infoItemView.getData();
                        if ("1".equals(infoItemView.data.isselect)){
                            if ("1".equals(infoItemView.data.field_type)){
                                // A type-1 row named "费用" is skipped, so its vaule is not read and
                                // yz3 is not changed by it.
                                if (!"费用".equals(infoItemView.data.field_name)){
                                    infoItemView.data.vaule = infoItemView.et_content.getText().toString().trim();
                                    yz3 = infoItemView.data.vaule;
                                    if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                        T.showShort(this, "请输入" + infoItemView.data.field_name);
                                        break;
                                    }
                                }
                            }else if ("2".equals(infoItemView.data.field_type)){
                                infoItemView.data.vaule = infoItemView.tv_content.getText().toString().trim();
                                yz3 = infoItemView.data.vaule;
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请选择" + infoItemView.data.field_name);
                                    break;
                                }
                            }else if ("3".equals(infoItemView.data.field_type)){
                                StringBuffer sb = new StringBuffer();
                                int size = infoItemView.data.imglist.size();
                                if (size > 0){
                                    for (int i1 = 0; i1 < size; i1++) {
                                        sb.append(infoItemView.data.imglist.get(i1).ID);
                                        if (i1 != size - 1){
                                            sb.append(",");
                                        }
                                    }
                                    infoItemView.data.vaule = sb.toString();
                                }
                                yz3 = infoItemView.data.vaule;
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请选择" + infoItemView.data.field_name);
                                    break;
                                }
                            }else if ("4".equals(infoItemView.data.field_type)){
                                infoItemView.data.vaule = infoItemView.et_content.getText().toString().trim();
                                yz3 = infoItemView.data.vaule;
                                if (TextUtils.isEmpty(infoItemView.data.vaule)){
                                    T.showShort(this, "请输入" + infoItemView.data.field_name);
                                    break;
                                }
                            }
                        }else {
                            // Marker for an unselected row, keeping yz3 non-empty.
                            yz3 = "3";
                        }

                        if (AddLogAc.ac != null){
                            AddLogAc.ac.lInfoOther.set(i, infoItemView.data);
                        }
                        otherValue = otherValue + infoItemView.value;
                    }

                    if (TextUtils.isEmpty(yz3)){
                        otherValue = "";
                        return;
                    }
                }

                // Joins the groups in order and cuts the last 7 characters ("_line_" length plus
                // one) from whichever non-empty group comes last; for example free of 20, empty
                // basic and other of 30 characters give free in full plus the first 23 of other.
                // With all three empty, value is "".
                if (TextUtils.isEmpty(freeValue)){
                    if (TextUtils.isEmpty(basicValue)){
                        if (TextUtils.isEmpty(otherValue)){
                            value = freeValue;

                        }else {
                            value = freeValue + otherValue.substring(0, otherValue.length() - "_line_".length() - 1);
                        }
                    }else {
                        if (TextUtils.isEmpty(otherValue)){
                            value = freeValue + basicValue.substring(0, basicValue.length() - "_line_".length() - 1);
                        }else {
                            value = freeValue + basicValue + otherValue.substring(0, otherValue.length() - "_line_".length() - 1);
                        }
                    }
                }else {
                    if (TextUtils.isEmpty(basicValue)){
                        if (TextUtils.isEmpty(otherValue)){
                            value = freeValue.substring(0, freeValue.length() - "_line_".length() - 1);
                        }else {
                            value = freeValue + otherValue.substring(0, otherValue.length() - "_line_".length() - 1);
                        }
                    }else {
                        if (TextUtils.isEmpty(otherValue)){
                            value = freeValue + basicValue.substring(0, basicValue.length() - "_line_".length() - 1);
                        }else {
                            value = freeValue + basicValue + otherValue.substring(0, otherValue.length() - "_line_".length() - 1);
                        }
                    }
                }
                // Reached only when every group passed; any earlier return skips the request.
                save();
                break;
            case R.id.tv_right:
                // 编辑
                if ("编辑".equals(tv_right.getText().toString().trim())){
                    tv_right.setText("完成");
                    for (int i = 0; i < ll_free.getChildCount(); i++) {
                        InfoItemView infoItemView = (InfoItemView)ll_free.getChildAt(i);
                        infoItemView.show(true);
                    }
                }else {
                    tv_right.setText("编辑");
                    for (int i = 0; i < ll_free.getChildCount(); i++) {
                        InfoItemView infoItemView = (InfoItemView)ll_free.getChildAt(i);
                        infoItemView.show(false);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The target row is resolved before the result code is checked, so it is picked even for a
        // cancelled result.
        if (itemType == 1){
            itemView = (InfoItemView)ll_free.getChildAt(itemIndex);
        }else if (itemType == 2){
            itemView = (InfoItemView)ll_basic.getChildAt(itemIndex);
        }else if (itemType == 3){
            itemView = (InfoItemView)ll_other.getChildAt(itemIndex);
        }
        if (resultCode == RESULT_OK) {
            // Every RESULT_OK result is first offered to BitmapUtil as an image pick; a non-empty
            // path is decoded, compressed and uploaded, and errors there are printed and ignored.
            String imagePath = BitmapUtil.onActivityResult(this, requestCode, resultCode, data, false);// 选取本地图片
            if (!TextUtils.isEmpty(imagePath)){
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    Bitmap compBmp = BitmapUtil.comp(bitmap);
                    saveBitmapFile(compBmp, imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == 1001){
                // AddItemAc must return a LogModelList under "data". The new row gets type and
                // soure "0", this template id and the next index, then joins both ll_free and
                // free.
                LogModelResponse.LogModelList logModelList = (LogModelResponse.LogModelList)data
                        .getSerializableExtra("data");
                logModelList.type = "0";
                logModelList.soure = "0";
                logModelList.templateid = id;
                InfoItemView infoItemView = new InfoItemView(this);
                infoItemView.setData(logModelList, 1, ll_free.getChildCount());
                free.add(logModelList);
                ll_free.addView(infoItemView);
            }
        }
    }

    /**
     * Shows a progress dialog, uploads the bitmap through NetRequest and, on result code "0",
     * attaches the returned image to itemView's list and grid.
     */
    public void saveBitmapFile(final Bitmap bitmap, String fileStr){
        try {
            final ProgressDialog d = new ProgressDialog(this, "正在上传图片...");
            d.showProgersssDialog();
            NetRequest.upImg(bitmap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    // The dialog is dismissed before parsing, so a parse error still closes it;
                    // such errors are printed only.
                    d.dismiss();
                    try {
                        UploadPicResponse response = new Gson().fromJson(t, UploadPicResponse.class);

                        // itemView is the row resolved when the picking result arrived.
                        if (response.RESULTCODE.equals("0")) {
                            T.showShort(AddInfoAc.this, "上传图片成功");
                            // Adds only while the list holds 4 or fewer entries, so a row ends
                            // with at most 5 images; a sixth upload still succeeds but is dropped
                            // with a notice.
                            if (itemView.data.imglist.size() <= 4){
                                itemView.data.imglist.add(response.RESULTLIST);
                            }else {
                                T.showNoRepeatShort(AddInfoAc.this, "最多选择5张图片");
                            }

                            // The adapter is created on first use and bound to the row's grid;
                            // later uploads only refresh it.
                            if (itemView.adapter == null) {
                                itemView.adapter = new AddPhotoAdapter(AddInfoAc.this, itemView.data.imglist);
                                itemView.gv_photo.setAdapter(itemView.adapter);
                            }

                            itemView.adapter.notifyDataSetChanged();
                        } else {
                            T.showShort(AddInfoAc.this, "上传图片失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A failed upload shows a message and closes the dialog, leaving the row's
                    // images unchanged.
                    T.showShort(AddInfoAc.this, "上传图片失败");
                    d.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
