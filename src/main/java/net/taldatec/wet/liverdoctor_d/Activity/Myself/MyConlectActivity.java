/*
 * Lists the doctor's collected articles. onCreate connects a ListView to the inner adapter, which
 * reads the activity's list. getData posts c=collection and a=list with userid and sign; on code
 * "0" it refills that list and notifies the adapter. A tap passes the entry's id, url, title and
 * image to InfoDetailActivity with iscollection "1", so the article opens marked as collected. The
 * list is fetched once per creation, not again on resume.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.InfoDetailActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.ItemList;
import net.taldatec.wet.liverdoctor_d.model.MyConlecListBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的收藏: the articles the doctor collected (the article menu's 收藏 adds one: c=collection,
 * a=actionAdd on CommonUrl.Consulting_Url). The list is asked of the same server, c=collection,
 * a=list, signed as the adding is; it answers a MyConlecListBean. An entry opens its article.
 */
public class MyConlectActivity extends BaseActivity {

    /**
     * The callback and the adapter share this list; it is cleared and refilled in place.
     */
    private final List<ItemList> list = new ArrayList<>();
    private ConlectAd adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_conlect);
        CommonUtils.initSystemBar(this);
        setTitle("我的收藏");
        ListView lvConlect = (ListView) findViewById(R.id.lv_conlect);
        adapter = new ConlectAd();
        lvConlect.setAdapter(adapter);
        // While the list is empty, both before the first answer and after a failure, tv_empty
        // shows instead of the rows.
        lvConlect.setEmptyView(findViewById(R.id.tv_empty));
        lvConlect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which holds because no header rows are added to
                // this list view.
                ItemList item = list.get(position);
                startActivity(new Intent(MyConlectActivity.this, InfoDetailActivity.class)
                        .putExtra("ids", item.id)
                        .putExtra("url", item.url)
                        .putExtra("title", item.title)
                        .putExtra("imageurl", item.image)
                        .putExtra("iscollection", "1"));
            }
        });
        getData();
    }

    void getData() {
        String userid = DPApplication.getInstance().preferences.getUserId();
        AjaxParams params = new AjaxParams();
        params.put("c", "collection");
        params.put("a", "list");
        params.put("userid", userid);
        // sign = MD5(userid + md5Key), the same form the clinic requests use; neither c nor a
        // enters it.
        params.put("sign", MD5Util.MD5(userid + DPApplication.md5Key));
        new FinalHttp().post(CommonUrl.Consulting_Url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                MyConlecListBean bean;
                try {
                    bean = new Gson().fromJson(t, MyConlecListBean.class);
                } catch (JsonParseException e) {
                    bean = null;
                }
                // For an unparseable body or a code other than "0", show the server's msg, or
                // "数据错误" when there is none, and keep the rows already shown.
                if (bean == null || !"0".equals(bean.code)) {
                    T.showShort(MyConlectActivity.this, bean == null || bean.msg == null ? "数据错误" : bean.msg);
                    return;
                }
                // Clearing before adding means a repeated fetch never doubles the entries; a null
                // list from the server empties the view and reveals tv_empty.
                list.clear();
                if (bean.list != null) {
                    list.addAll(bean.list);
                }
                // The list changed outside the adapter, so the ListView must be told to redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed request leaves the current rows unchanged.
                T.showNoRepeatShort(MyConlectActivity.this, "网络连接超时");
            }
        });
    }

    /** One row per collected article: its title and when it was collected. */
    class ConlectAd extends BaseAdapter {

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
            // The position serves as the id; this adapter keeps no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; both text views are set on every call, so a reused row never
            // keeps the previous entry's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyConlectActivity.this).inflate(R.layout.item_my_conlect, parent, false);
            }
            ItemList item = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.collectiontime);
            return convertView;
        }
    }
}
