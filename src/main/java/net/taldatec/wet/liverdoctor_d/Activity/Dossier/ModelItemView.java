/*
 * Renders one template field as a row inflated from layout_model_item. setData shows field_name,
 * maps field_type "1" to "4" to a label, and shows the delete icon unless delete is "0".
 * Confirming the DeleteDialog looks in BasicModelAc and ModelDetailAc, whichever has a live ac,
 * for children with the same data.id. Each match is removed together with its list entry, and
 * delete() then sends an OPERATE_TYPE "40124" request carrying that id.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.widget.DeleteDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelItemView extends LinearLayout {

    public ModelItemView(Context context) {
        this(context, null);
    }

    public ModelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for inflating the layout and for building the DeleteDialog.
        this.context = context;
        // Static; points at the row constructed most recently until that row is detached.
        instance = this;
        // init must run before addView because it creates view.
        init();
        addView(view);
    }

    private View view;

    private TextView tv_type;
    private TextView tv_title;
    private Context context;
    private ImageView iv_delete;
    /**
     * Null until setData runs; the delete handler and delete() dereference it, so setData must be
     * called before the row can be deleted.
     */
    LogModelResponse.LogModelList data;

    void init() {
        // Inflated without a parent, so the layout params are set explicitly on the next lines.
        view = LayoutInflater.from(context).inflate(R.layout.layout_model_item, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(param);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteDialog(context, "确定删除", new DeleteDialog.OnBackListener() {
                    @Override
                    public void back() {
                        // Children are matched by data.id, which must be non-null. Every child is
                        // cast to ModelItemView. This row's own entry is removed from the list, so
                        // earlier deletes don't shift it. Each matching child sends its own
                        // delete request.
                        if (BasicModelAc.ac != null) {
                            for (int i = 0; i < BasicModelAc.ac.ll_free.getChildCount(); i++) {
                                if (data.id.equals(((ModelItemView) BasicModelAc.ac.ll_free.getChildAt(i)).data.id)) {
                                    BasicModelAc.ac.ll_free.removeViewAt(i);
                                    BasicModelAc.ac.free.remove(data);
                                    delete();
                                }
                            }
                        }
                        if (ModelDetailAc.ac != null) {
                            // The search uses the activity's current type, so only the open tab's
                            // container and list are searched.
                            if ("0".equals(ModelDetailAc.ac.type)){
                                for (int i = 0; i < ModelDetailAc.ac.ll_free.getChildCount(); i++) {
                                    if (data.id.equals(((ModelItemView) ModelDetailAc.ac.ll_free.getChildAt(i)).data.id)) {
                                        ModelDetailAc.ac.ll_free.removeViewAt(i);
                                        ModelDetailAc.ac.free.remove(data);
                                        delete();
                                    }
                                }
                            }else{
                                for (int i = 0; i < ModelDetailAc.ac.ll_free2.getChildCount(); i++) {
                                    if (data.id.equals(((ModelItemView) ModelDetailAc.ac.ll_free2.getChildAt(i)).data.id)) {
                                        ModelDetailAc.ac.ll_free2.removeViewAt(i);
                                        ModelDetailAc.ac.free2.remove(data);
                                        delete();
                                    }
                                }
                            }
                        }
                    }
                }).show();
            }
        });
    }

    int index = 0;

    void setData(LogModelResponse.LogModelList data, int index) {
        this.data = data;
        this.index = index;
        tv_title.setText(data.field_name);
        // A field_type outside "1" to "4" leaves tv_type with the text it already holds.
        if ("1".equals(data.field_type)) {
            tv_type.setText("文本");
        } else if ("2".equals(data.field_type)) {
            tv_type.setText("日期");
        } else if ("3".equals(data.field_type)) {
            tv_type.setText("附件");
        } else if ("4".equals(data.field_type)) {
            tv_type.setText("数字");
        }
        // A null delete value, or any value other than "0", shows the icon.
        if ("0".equals(data.delete)) {
            iv_delete.setVisibility(GONE);
        } else {
            iv_delete.setVisibility(VISIBLE);
        }
    }
    public static ModelItemView instance;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears only if this row is still the latest one, so detaching an older row keeps a newer
        // reference.
        if (instance == this) {
            instance = null;
        }
    }

    void delete() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40124");
            object.put("ID", data.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The row and its list entry were already removed before sending, so neither
                // outcome changes the UI.
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {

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
