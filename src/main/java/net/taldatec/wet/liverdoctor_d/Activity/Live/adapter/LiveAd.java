/*
 * Binds live-session entries (LiveDetailResponse.ScheduleList2) into list rows showing a cover
 * image, session name, talker and view total, and wires each row's click to a playback action that
 * depends on the hosting activity. A click either hands the entry to the host page's static
 * instance for in-page playback, after reporting the view through save, or starts OldLiveDetailAc
 * with the entry id. save posts a "saveTotal" operation with the entry id and only surfaces the
 * server message when the reply carries a non-zero code. Rows reuse their child views through a
 * ViewHolder stored in the row's tag.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Live.OldLiveAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.OldLiveDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveAd extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<LiveDetailResponse.ScheduleList2> list;

    /**
     * The raw List is stored unchecked, so callers must pass ScheduleList2 elements or the cast in
     * getView fails at bind time; the list is kept by reference, so later changes to it show after
     * notifyDataSetChanged.
     */
    public LiveAd(Context context, List list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A null convertView means a fresh row: inflate it and cache its four child views in a tag
        // so recycled rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_live, null);
            holder.iv_img = view
                    .findViewById(R.id.iv_img);
            holder.tv_desc = view
                    .findViewById(R.id.tv_desc);
            holder.tv_name = view
                    .findViewById(R.id.tv_name);
            holder.tv_see = view
                    .findViewById(R.id.tv_see);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        final LiveDetailResponse.ScheduleList2 data = list.get(position);
        LoadImage.loadImgZFG(context, data.img, holder.iv_img);
        holder.tv_desc.setText(data.name);
        holder.tv_name.setText("主讲：" + data.talker);
        holder.tv_see.setText(data.total + "/浏览");
        // The listener is replaced on every bind so a recycled row always acts on the entry now
        // shown in it, not the one it last displayed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which action runs is chosen by the hosting activity's type; in any other context
                // the click does nothing.
                if (context instanceof OldLiveAc) {
                    //老版直播详情在本页播放
                    if (TextUtils.isEmpty(data.content)) {
                        // The view is reported before playback starts; entries with non-empty
                        // content instead open the detail page, which reports it there when
                        // played.
                        save(data.id);
                        OldLiveAc.ac.setUrl(data);
                    } else {
                        context.startActivity(new Intent(context, OldLiveDetailAc.class).putExtra("id", data.id));

                    }

                } else if (context instanceof OldLiveDetailAc) {
                    save(data.id);
                    OldLiveDetailAc.ac.setUrl(data);
                }

            }
        });
        return view;
    }

    /**
     * Posts {"OPERATE_TYPE":"saveTotal","VID":vid} through FinalHttp.postZFG and returns at once;
     * the reply is handled asynchronously in the callback.
     */
    void save(String vid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "saveTotal");
            jsonObject.put("VID", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postZFG(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                NoDataResponse response = new Gson().fromJson(s, NoDataResponse.class);
                // A null or "0" code is treated as success and stays silent; any other code, e.g.
                // "1", shows response.msg as a short toast.
                if (response.code != null && !"0".equals(response.code)) {
                    T.showShort(context, response.msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    class ViewHolder {
        ImageView iv_img;
        TextView tv_desc;
        TextView tv_name;
        TextView tv_see;
    }
}
