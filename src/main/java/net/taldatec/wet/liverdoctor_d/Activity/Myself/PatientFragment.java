/*
 * Loads one server response holding a patient list, a group list and a new-patient count, and
 * shows them in a single scrolling list. The header holds the count and three entry links, the
 * adapter supplies the group rows, and the footer holds every patient. getPatient runs on each
 * resume, on a search action with a non-empty keyword, and when the search box is cleared. Its
 * success callback refills both shared lists in place and notifies their adapters. getPatient
 * reads the keyword field when it builds the request, so that field must be set before each call.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Tools.NewPatientActiviy;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.Patient_Group_ManagerActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.GroupAd;
import net.taldatec.wet.liverdoctor_d.adapter.PatientLetterAd;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.MyIdCardActivity;
import net.taldatec.wet.liverdoctor_d.response.ContactsPatientResponse;
import net.taldatec.wet.liverdoctor_d.widget.Sidebar;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientFragment extends Fragment implements View.OnClickListener {
    private View view;
    private View topView;
    private EditText et_search;
    private ListView lv_group;
    private Sidebar sb_zm;

    private View bottomView;
    private WrapListView lv_all;

    private TextView tv_new_num;


    /**
     * Both lists are created once in onActivityCreated and given to their adapters, then refilled
     * by getPatient's success callback with clear and addAll rather than being reassigned.
     */
    private List<ContactsPatientResponse.GroupList> lGroup;
    private GroupAd adGroup;
    private List<ContactsPatientResponse.PatientList> lPatient;
    private PatientLetterAd adPatient;

    /**
     * Starts empty, so the first request from onResume sends an empty KEYWORD and asks for the
     * unfiltered lists.
     */
    private String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_patient, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // view was stored by onCreateView, which runs before onActivityCreated, so it is already
        // set here.
        et_search = (EditText) view.findViewById(R.id.et_search);
        lv_group = (ListView) view.findViewById(R.id.lv_group);


        topView = View.inflate(getActivity(), R.layout.layout_patent_header, null);
        tv_new_num = (TextView) topView.findViewById(R.id.tv_new_num);

        topView.findViewById(R.id.ll_new).setOnClickListener(this);
        topView.findViewById(R.id.tv_add).setOnClickListener(this);
        topView.findViewById(R.id.tv_group_manage).setOnClickListener(this);

        bottomView = View.inflate(getActivity(), R.layout.layout_patient_footer, null);
        lv_all = (WrapListView) bottomView.findViewById(R.id.lv_all);

        lPatient = new ArrayList<ContactsPatientResponse.PatientList>();
        adPatient = new PatientLetterAd(getActivity(), lPatient);
        lv_all.setAdapter(adPatient);

        lGroup = new ArrayList<ContactsPatientResponse.GroupList>();
        adGroup = new GroupAd(getActivity(), lGroup);


        // Header and footer wrap the group rows, so lv_group scrolls as one list: entry links on
        // top, groups, then every patient in the footer. Before KitKat they must come before the
        // adapter.
        lv_group.addHeaderView(topView);
        lv_group.addFooterView(bottomView);
        lv_group.setAdapter(adGroup);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        InputMethodManager imm = (InputMethodManager) et_search.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        // The keyword goes both to the request field and to the group adapter, so
                        // the two stay in step for the refreshed rows.
                        keyword = et_search.getText().toString();
                        adGroup.keyword = keyword;
                        // A search action with an empty box sends no request; the empty case is
                        // handled by the text watcher below when the box is cleared. Returning
                        // true consumes the search action either way.
                        if (!TextUtils.isEmpty(keyword)) {
                            getPatient();
                        }
                        return true;
                    }
                    default:
                        break;
                }
                return false;
            }

        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the transition to an empty box reloads, so typing sends nothing until
                // search is pressed. For example, deleting the last letter of "li" leaves length
                // 0, which resets both keyword copies and requests with KEYWORD "".
                if (s.toString().length() == 0) {
                    keyword = "";
                    adGroup.keyword = "";
                    getPatient();
                }
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the lists after returning from the new-patient, card
        // or group-management screens started in onClick.
        getPatient();
    }

    /**
     * Handles the three header links, whose listeners are attached in onActivityCreated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_new:
                getActivity().startActivity(new Intent(getActivity(), NewPatientActiviy.class));
                break;
            case R.id.tv_add:
                getActivity().startActivity(new Intent(getActivity(), MyIdCardActivity.class).putExtra("from", 1));
                break;
            case R.id.tv_group_manage:
                getActivity().startActivity(
                        new Intent(getActivity(), Patient_Group_ManagerActivity.class).putExtra("type", "gruoup"));
                break;
            default:
                break;
        }
    }


    void getPatient() {
        JSONObject data = new JSONObject();
        try {
            // The request asks for one page starting at BEGIN 1 with SIZE up to 1000 entries,
            // filtered by the current keyword.
            data.put("OPERATE_TYPE", "40057");
            data.put("KEYWORD", keyword);
            data.put("TYPE", "3");
            data.put("BEGIN", "1");
            data.put("SIZE", "1000");
            // logged before the user id and session token go in, which stay out of the log
            Log.e("result", data.toString());
            data.put("UID", DPApplication.getInstance().preferences.getUserId());
            data.put("TOKEN", DPApplication.getInstance().preferences.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(data, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String text) {
                super.onSuccess(text);
                Log.e("result", text);
                // The reply text is parsed with Gson into the response type. The code then reads
                // response.code, and on success data.list, data.grouplist and data.newpatient.
                ContactsPatientResponse response = new Gson().fromJson(text.toString(),
                        ContactsPatientResponse.class);

                // Any code other than "0" leaves both lists and the count label showing their
                // previous contents.
                if (response.code != null && "0".equals(response.code)) {
                    lPatient.clear();
                    lPatient.addAll(response.data.list);
                    adPatient.notifyDataSetChanged();

                    lGroup.clear();
                    lGroup.addAll(response.data.grouplist);

                    // Group rows are notified after the patient footer, and both adapters are
                    // refreshed from the same response.
                    adGroup.notifyDataSetChanged();


                    //新增病友数
                    if (!"0".equals(response.data.newpatient)) {
                        tv_new_num.setText(response.data.newpatient);
                    } else {
                        tv_new_num.setText("");
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
