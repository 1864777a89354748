/*
 * Loads the new patients in one request on create and lists each with avatar, name, sex, age and
 * request state. getPatient refills the list that PatientAd holds by reference, then notifies the
 * adapter, and stateOf turns each patient's chat code into the label the row shows. There is no
 * paging or reload, so the list stays as it was when the screen opened.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.PatientResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增患者: the patients behind the patient list's "new patients" count, each with the state of
 * the request (chat).
 */
public class NewPatientActiviy extends BaseActivity {

    /**
     * The patient list (40057) answers the counts total, newpatient and servered; TYPE "3" (all
     * patients) answers them under their letters. The new ones come as one flat list
     * (PatientResponse) with TYPE "1", the first of those counts.
     */
    static final String TYPE_NEW = "1";

    /**
     * Shared by reference with PatientAd, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<PatientResponse.PatientList> list = new ArrayList<PatientResponse.PatientList>();
    private PatientAd adapter;
    private View lin_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_patient);
        CommonUtils.initSystemBar(this);
        setTitle("新增患者");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_nodata = findViewById(R.id.lin_nodata);
        adapter = new PatientAd(this, list);
        ((ListView) findViewById(R.id.lv_patient)).setAdapter(adapter);
        // The request starts as soon as the views are ready; until it answers, the list is empty.
        getPatient();
    }

    void getPatient() {
        JSONObject data = new JSONObject();
        try {
            data.put("OPERATE_TYPE", "40057");
            // An empty KEYWORD asks for all new patients; BEGIN "1" with SIZE "1000" fetches them
            // as a single page of at most 1000.
            data.put("KEYWORD", "");
            data.put("TYPE", TYPE_NEW);
            data.put("BEGIN", "1");
            data.put("SIZE", "1000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(data, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String text) {
                super.onSuccess(text);
                PatientResponse response = new Gson().fromJson(text, PatientResponse.class);
                // Only code "0" updates the list; any other code leaves it unchanged and toasts
                // the server's msg.
                if ("0".equals(response.code)) {
                    list.clear();
                    // A missing data or data.list counts as no patients: the list is emptied and
                    // the no-data view shown.
                    if (response.data != null && response.data.list != null) {
                        list.addAll(response.data.list);
                    }
                    // The adapter is notified after the refill because it reads this very list for
                    // its count and rows.
                    adapter.notifyDataSetChanged();
                    lin_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    T.showNoRepeatShort(NewPatientActiviy.this, response.msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showNoRepeatShort(NewPatientActiviy.this, "网络连接超时");
            }
        });
    }

    /** The request's state as PatientResponse names the values of chat. */
    static String stateOf(String chat) {
        // Unknown or null codes give "", which the row then leaves out, e.g. chat "10" shows "待处理"
        // but chat "3" shows nothing.
        if ("1".equals(chat)) {
            return "已同意";
        } else if ("10".equals(chat)) {
            return "待处理";
        } else if ("-1".equals(chat)) {
            return "未通过";
        } else if ("2".equals(chat)) {
            return "已停用";
        }
        return "";
    }

    /** One person row (R.layout.item_contact) per patient: avatar, name, then sex, age and state. */
    static class PatientAd extends BaseAdapter {
        private final Context context;
        private final List<PatientResponse.PatientList> list;

        /**
         * Keeps the caller's list itself, so what getPatient changes shows after
         * notifyDataSetChanged.
         */
        PatientAd(Context context, List<PatientResponse.PatientList> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PatientResponse.PatientList getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused without a holder; every view is found and set again on each call, so
            // nothing from a recycled row survives.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
            }
            PatientResponse.PatientList p = getItem(position);
            LoadImage.loadHead(context, p.photo, (ImageView) convertView.findViewById(R.id.iv_head));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(p.realname);
            StringBuilder info = new StringBuilder();
            // Empty parts are skipped and the rest joined with two spaces, e.g. sex "男", age "45",
            // chat "1" gives "男  45岁  已同意". An empty age adds nothing rather than a bare "岁".
            for (String part : new String[]{p.sex, TextUtils.isEmpty(p.age) ? null : p.age + "岁", stateOf(p.chat)}) {
                if (!TextUtils.isEmpty(part)) {
                    if (info.length() > 0) {
                        info.append("  ");
                    }
                    info.append(part);
                }
            }
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(info);
            return convertView;
        }
    }
}
