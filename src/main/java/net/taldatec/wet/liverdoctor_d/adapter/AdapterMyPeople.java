/*
 * Expandable group list: each row shows a group's name and count, and tapping its header toggles a
 * nested list of members fetched from the server. changeImageVisable collapses the previously
 * opened row before flipping the tapped one, and it remembers that view and position in mLastView
 * and mLastPosition. Opening a row calls getSilks, which sends a signed JSON request and, on
 * success, refills the shared slist and attaches a new ContactsAd to that row's nested list.
 * Tapping a member asks for confirmation, then passes its chatid to
 * MyPeopleAc.instance.getChatRecord.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.MyPeopleAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.GroupManagerResponse;
import net.taldatec.wet.liverdoctor_d.response.SilksResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.view.MyListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表
 */
public class AdapterMyPeople extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GroupManagerResponse.GroupManager> list;

    /**
     * A new ContactsAd is created on each successful fetch, while slist itself is reused across
     * fetches.
     */
    public ContactsAd adapterSilkManager;
    public List<SilksResponse.Silk> slist;

    /**
     * Position and view of the last tapped header: getView uses them to keep that row's expanded
     * state across rebinds, and changeImageVisable uses them to collapse it when another row is
     * tapped.
     */
    private int mLastPosition;
    private View mLastView;

    private boolean delete;
    /**
     * Sent as KEYWORD in every member request.
     */
    private String keyword;

    public AdapterMyPeople(Context context, List<GroupManagerResponse.GroupManager> list, boolean isDelete, String keyword) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.keyword = keyword;

        // Created once, so getSilks can clear and refill the same list instance each time.
        slist = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public GroupManagerResponse.GroupManager getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvNum;
        TextView tvDelete;
        TextView tv_adapter_group_alter;
        MyListView listView;

        LinearLayout ll_menu;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group2, null);
            holder = new ViewHolder();
            holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_group_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_adapter_group_num);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_adapter_group_delete);
            holder.tv_adapter_group_alter = (TextView) convertView.findViewById(R.id.tv_adapter_group_alter);
            holder.listView = (MyListView) convertView.findViewById(R.id.lv_adapter_group);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null) {
            // Delete and edit actions are hidden on every bind in this adapter.
            holder.tvDelete.setVisibility(View.GONE);
            holder.tv_adapter_group_alter.setVisibility(View.GONE);
            // A recycled view keeps whatever expanded state it had, so any row other than the
            // remembered open one is forced collapsed with a down arrow. The remembered row is
            // left as it is.
            if (convertView != mLastView || position != mLastPosition) {
                holder.listView.setVisibility(View.GONE);
                holder.tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down2x, 0, 0, 0);
            }

            final GroupManagerResponse.GroupManager groupManager = getItem(position);
            holder.tvName.setText(groupManager.name);
            holder.tvNum.setText(groupManager.count);

            // Captured so the click handler toggles this exact row view rather than a later
            // recycled one.
            final View myView = convertView;
            holder.ll_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //展开列表
                    changeImageVisable(myView, position, groupManager.id);

                }
            });
        }
        return convertView;
    }

    /**
     * position and id come from the bound item, and convertView must carry the ViewHolder tag set
     * in getView.
     */
    private void changeImageVisable(View convertView, int position, String id) {

        // The previous row is collapsed only when it sits at a different position; its list and
        // title are looked up directly from the stored view.
        if (mLastView != null && mLastPosition != position) {
            ViewHolder holder1 = new ViewHolder();
            holder1.listView = (MyListView) mLastView.findViewById(R.id.lv_adapter_group);
            holder1.tvName = (TextView) mLastView.findViewById(R.id.tv_adapter_group_name);

            if (holder1.listView.getVisibility() == View.VISIBLE) {
                holder1.listView.setVisibility(View.GONE);
                holder1.tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down2x, 0, 0, 0);
            }
        }

        // These are recorded before toggling, so even a collapse makes this row the remembered
        // one.
        mLastPosition = position;
        mLastView = convertView;
        ViewHolder holder = (ViewHolder) convertView.getTag();
        int visiable = holder.listView.getVisibility();
        // An INVISIBLE state matches neither case and leaves the row unchanged.
        switch (visiable) {
            case View.VISIBLE:
                //该布局已经显示，将这个布局设置不可见
                holder.listView.setVisibility(View.GONE);
                holder.tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down2x, 0, 0, 0);
                break;
            case View.GONE:

                //该布局没有显示，将其设置可见
                holder.listView.setVisibility(View.VISIBLE);
                holder.tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up2x, 0, 0, 0);

                //请求数据
                getSilks(id, holder);

                break;
        }
    }


    /**
     * 获取小组成员
     */
    private void getSilks(String id, ViewHolder holder) {
        // field1 and parma are parallel lists whose indexes must stay aligned; for example, index
        // 4 pairs GROUPID with the group id.
        try {
            FinalHttp fh = new FinalHttp();
            AjaxParams ap = new AjaxParams();
            BaseBean baseBean = new BaseBean();
            JSONObject jsondata = new JSONObject();
            List<String> field1 = new ArrayList<String>();
            List<String> parma = new ArrayList<String>();
            field1.add("OPERATE_TYPE");
            field1.add("TIMESTAMP");
            field1.add("UID");
            field1.add("TOKEN");
            field1.add("GROUPID");
            field1.add("KEYWORD");

            parma.add("1046");
            // Unix time in seconds: 1700000000123 ms becomes "1700000000".
            parma.add(System.currentTimeMillis() / 1000 + "");
            parma.add(DPApplication.getInstance().preferences.getUserId());
            parma.add(DPApplication.getInstance().preferences.getToken());
            parma.add(id);
            parma.add(keyword);

            // Each pair becomes a "NAME=value" string for Utils.getSign. SIGN is appended only
            // after signing, so it never feeds into its own value.
            String[] str = new String[field1.size()];
            for (int i = 0; i < field1.size(); i++) {
                str[i] = field1.get(i) + "=" + parma.get(i);
            }

            String sign = Utils.getSign(str);

            field1.add("SIGN");
            parma.add(sign);

            // The JSON body holds all seven fields including SIGN, and it is passed as one string
            // to AjaxParams.puts.
            for (int i = 0; i < field1.size(); i++) {
                jsondata.put(field1.get(i), parma.get(i));
            }

            ap.puts(jsondata.toString());
            fh.post("http://api.example/gyh_zfg/bas/zfg/front/getInfo", ap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    // The shared CommonUrl.isFresh flag is cleared on both success and failure.
                    if (CommonUrl.isFresh) {
                        CommonUrl.isFresh = false;
                    }
                    final BaseBean<SilksResponse> results = JsonUtils.fromJson(t, new TypeToken<BaseBean<SilksResponse>>() {
                    });
                    // Success needs both a response body and an isSuccess result; otherwise the
                    // server's DESCRIPTION is shown in a toast.
                    if (t != null && results.isSuccess()) {
                        // new Handler() uses the looper of the thread running onSuccess, and the
                        // list update runs as a task posted to it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // slist is one list shared by every row, so each fetch overwrites
                                // the data that earlier ContactsAd instances were given.
                                if (slist != null) {
                                    slist.clear();
                                }
                                slist.addAll(results.RESULTLIST.RESULT);
                                adapterSilkManager = new ContactsAd(context, slist);
                                holder.listView.setAdapter(adapterSilkManager);
                                holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The member is read through the nested list's adapter and
                                        // cast to a Silk.
                                        final SilksResponse.Silk silk =(SilksResponse.Silk) parent.getItemAtPosition(position);
                                        Utils.showAskDialog(context, "确定要转发此消息吗？", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Confirming relies on MyPeopleAc.instance being set
                                                // while this adapter is in use.
                                                MyPeopleAc.instance.getChatRecord(silk.chatid,false,false);
                                            }
                                        });

                                    }
                                });
                            }
                        });


                    } else {
                        Toast.makeText(context, results.DESCRIPTION, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (CommonUrl.isFresh) {
                        CommonUrl.isFresh = false;
                    }
                    // On failure, the library's message string is shown in a toast.
                    Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
