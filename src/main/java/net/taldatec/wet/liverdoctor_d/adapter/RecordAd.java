/*
 * Fills a ListView-style adapter with case record entries. Each entry shows a date, a type, a
 * description, an image grid and an optional PDF grid, plus a delete icon shown when delete is
 * nonzero. Tapping an image opens a viewer at that image, tapping a PDF opens a web page, and
 * tapping the row opens the record editor with logID. Deleting asks for confirmation through a
 * dialog, then posts a delete request and removes the entry from the shared list once the request
 * succeeds. The context is cast to Activity and FragmentActivity, so it has to be one.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Dossier.AddrecordAc;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.RecordResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.utils.DialogUtil;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAd extends BaseAdapter {
    /**
     * This list is shared with the caller, so delete() removes entries from the caller's list too.
     */
    List<RecordResponse.RocrdList> list;
    LayoutInflater inflater;
    Context context;

    /**
     * The raw List is assigned without a check, so it must hold RecordResponse.RocrdList items.
     */
    public RecordAd(Context context, List list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The constructor's list must not be null, because size() is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }
    /**
     * 0 hides the delete icon on every row, and any other value shows it. The value is read on
     * each getView, so notifyDataSetChanged is needed for a change to show.
     */
    public int delete = 0;//是否显示删除图片
    /**
     * This is sent as the "id" extra when a row is opened. It stays "" until a caller sets it.
     */
    public String logID = "";
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // The layout is inflated only for new views. Recycled views get their ViewHolder back from
        // the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_log_record, null);
            viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.tv_photo = (TextView) view.findViewById(R.id.tv_photo);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.gv_photo = (WrapGridView) view.findViewById(R.id.gv_photo);
            viewHolder.gv_pdf = (WrapGridView) view.findViewById(R.id.gv_pdf);
            viewHolder.ll_pdf = (LinearLayout) view.findViewById(R.id.ll_pdf);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Listeners capture this final record instead of the position, so each one acts on the
        // entry bound here.
        final RecordResponse.RocrdList data = list.get(position);

        if (delete == 0) {
            viewHolder.iv_delete.setVisibility(View.GONE);
        } else {
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_time.setText(data.rdate);
        viewHolder.tv_status.setText(data.rtype);
        viewHolder.tv_content.setText(data.rdesc);
        // The photo label shows only when imglist has at least one entry.
        if (data.imglist.size() > 0) {
            viewHolder.tv_photo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_photo.setVisibility(View.GONE);
        }
        // A new AddPhotoAdapter is built on every getView, even for an empty imglist.
        viewHolder.adapter = new AddPhotoAdapter(context, data.imglist);
        viewHolder.adapter.isAddShow = 1;
        viewHolder.gv_photo.setAdapter(viewHolder.adapter);
        viewHolder.gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer gets the whole image list plus the tapped index. The list is cast to
                // Serializable, and that cast fails at runtime if the list type does not implement
                // Serializable.
                Intent intent = new Intent(context, Photo2Activity.class);
                intent.putExtra("list", (Serializable) data.imglist);
                intent.putExtra("statPosition", position);
                context.startActivity(intent);

            }
        });
        // The PDF section needs a non-null, non-empty pdflist; otherwise it is hidden.
        if (data.pdflist != null && data.pdflist.size() > 0) {
            viewHolder.ll_pdf.setVisibility(View.VISIBLE);
            viewHolder.adPdf = new PDfAd(context, data.pdflist);
            viewHolder.adPdf.maxSize = 5;
            viewHolder.gv_pdf.setAdapter(viewHolder.adPdf);
            viewHolder.gv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The file's PATH is appended to the purl query parameter without URL encoding.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((Activity) context).startActivity(new Intent(context, WebDetailAc.class).putExtra("url", "http://www.records-host.example:70/public/xxhz/patient_file_one.htm?purl=" + data.pdflist.get(position).PATH));
                }
            });
        } else {
            viewHolder.ll_pdf.setVisibility(View.GONE);
        }

        // The click only opens the confirmation dialog. delete(data) runs from the dialog's button
        // callback.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialog((FragmentActivity) context, "确定要删除此病程记录吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(data);
                    }
                });
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the editor with logID and the record. Passing data through putExtra
                // means RocrdList has to be Serializable or Parcelable.
                context.startActivity(new Intent(context, AddrecordAc.class).putExtra("id", logID).putExtra("data", data));
            }
        });
        return view;
    }

    /**
     * The JSON body carries operation type 22011 and the record ID. A JSONException is only
     * logged, and the request is still sent with whatever fields were added.
     */
    void delete(final RecordResponse.RocrdList data) {
        JSONObject js = new JSONObject();
        try {
            js.put("OPERATE_TYPE", "22011");
            js.put("ID", data.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(js.toString());
        FinalHttp finalHttp = new FinalHttp();
        // A new FinalHttp client is made for each delete, and its result comes back through the
        // callbacks.
        finalHttp.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                // The response body is not inspected, so any successful response removes the
                // record from the shared list. list.remove matches by equals.
                list.remove(data);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failure leaves the list and the rows unchanged.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * The holder caches the row's views so recycled rows skip findViewById. It is stored in the
     * row view's tag.
     */
    class ViewHolder {
        PDfAd adPdf;
        WrapGridView gv_photo, gv_pdf;
        LinearLayout ll_pdf;
        ImageView iv_delete;
        TextView tv_time;
        TextView tv_status;
        TextView tv_photo;
        TextView tv_content;
        AddPhotoAdapter adapter;
    }
}
