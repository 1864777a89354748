/*
 * Searches doctors by a typed keyword and lists the matches, each opening that doctor's card. The
 * search button checks the keyword and the network, then search posts one request whose answer
 * replaces the shared doctors list. The inner adapter reads that same list, so the list must be
 * refilled before notifyDataSetChanged. The two header entries only start other screens.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.PersonDetailActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.AllDocResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友: finds doctors by name, hospital or phone (GYH 40043 {KEYWORD, BEGIN, SIZE} →
 * AllDocResponse); a doctor found opens his card (PersonDetailActivity), where he is added. The
 * friend requests others sent (CardNewFriendActivity) and the invitation of the phone's contacts
 * (InviteNewFriendMainActivity) are entries above the list.
 */
public class AddNewCardHolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText et_search;
    /**
     * Owned by the activity and read directly by DoctorsAdapter and onItemClick, so a position
     * from the list view indexes this list.
     */
    private final List<AllDocResponse.AllDocList> doctors = new ArrayList<>();
    private DoctorsAdapter adapter;
    private View lin_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_card_holder);
        CommonUtils.initSystemBar(this);
        ((TextView) findViewById(R.id.tv_title)).setText("添加好友");
        et_search = (EditText) findViewById(R.id.et_search);
        lin_nodata = findViewById(R.id.lin_nodata);
        ((TextView) findViewById(R.id.tv_nodata_title)).setText("没有找到医生");
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.rl_new_friend).setOnClickListener(this);
        findViewById(R.id.rl_invite).setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.lv_doctors);
        adapter = new DoctorsAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_new_friend:
                startActivity(new Intent(this, CardNewFriendActivity.class));
                break;
            case R.id.rl_invite:
                startActivity(new Intent(this, InviteNewFriendMainActivity.class));
                break;
            case R.id.btn_search:
                // The keyword is trimmed, so input of only spaces counts as empty and sends
                // nothing.
                String keyword = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    T.showShort(this, "请输入医生姓名、医院或手机号");
                } else if (!NetworkUtil.isNetWorkConnected(this)) {
                    T.showShort(this, getString(R.string.no_network));
                } else {
                    search(keyword);
                }
                break;
            default:
                break;
        }
    }

    private void search(String keyword) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("OPERATE_TYPE", "40043");
            jb.put("KEYWORD", keyword);
            // Only the first page of at most 50 matches is requested; no later page is ever asked
            // for.
            jb.put("BEGIN", "1");
            jb.put("SIZE", "50");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(jb, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                AllDocResponse response = null;
                try {
                    response = new Gson().fromJson(t, AllDocResponse.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // On a failed or unparsable answer the old results stay on screen, and the toast
                // shows the server's msg or, when there is none, "查找失败".
                if (response == null || !"0".equals(response.code)) {
                    T.showShort(AddNewCardHolderActivity.this,
                            response == null || TextUtils.isEmpty(response.msg) ? "查找失败" : response.msg);
                    return;
                }
                // A successful answer replaces the results entirely, so an empty or missing
                // data.list clears the list and shows the no-data view.
                doctors.clear();
                if (response.data != null && response.data.list != null) {
                    doctors.addAll(response.data.list);
                }
                // The no-data view follows the refilled list, so it hides again once a later
                // search finds doctors.
                lin_nodata.setVisibility(doctors.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(AddNewCardHolderActivity.this, getString(R.string.network_timeout));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The doctor's doctorid is passed as the "uuid" extra of PersonDetailActivity.
        startActivity(new Intent(this, PersonDetailActivity.class)
                .putExtra("uuid", doctors.get(position).doctorid));
    }

    /**
     * Reads the activity's doctors list directly; item ids are plain positions.
     */
    private class DoctorsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return doctors.size();
        }

        @Override
        public Object getItem(int position) {
            return doctors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused without a holder, so every view is found and set again on
            // each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_add_doctor, parent, false);
            }
            AllDocResponse.AllDocList doc = doctors.get(position);
            LoadImage.loadHead(AddNewCardHolderActivity.this, doc.headimg,
                    (ImageView) convertView.findViewById(R.id.iv_head));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(doc.username);
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(
                    join(doc.hospital_name, doc.deptname, doc.jobtitle));
            // Being a friend wins over a pending request: isfriend "1" shows "已是好友" whatever
            // issend is, and issend "1" alone shows "已申请". Otherwise the label is set to "", which
            // a recycled row needs to drop its old label.
            String state = "1".equals(doc.isfriend) ? "已是好友" : "1".equals(doc.issend) ? "已申请" : "";
            ((TextView) convertView.findViewById(R.id.tv_state)).setText(state);
            return convertView;
        }
    }

    /**
     * Joins the non-empty parts with two spaces and skips empty or null ones, e.g. ("A", null,
     * "B") gives "A  B" with no doubled gap; all parts empty gives "".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() == 0 ? "" : "  ").append(part);
            }
        }
        return sb.toString();
    }
}
