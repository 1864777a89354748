/*
 * Shows one feedback record, identified by the id passed in the launching intent, together with
 * its replies. It also lets the user post a follow-up with pictures or close the record. getData
 * fills the record text, its picture list lImg and the reply list lMy, and shows or hides the
 * reply section according to the record's status. A picked photo comes back through
 * onActivityResult, is compressed and uploaded by saveBitmapFile, and the result is appended to
 * lAdd. add then sends the IDs in lAdd with the typed text and, on success, clears the form and
 * calls getData again. close sends its own request and finishes the screen on success; all three
 * requests carry the same id as FID.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AddPhotoAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.ImageAd;
import net.taldatec.wet.liverdoctor_d.response.FreebackDetailResponse;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.PhotoDialog;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈记录详情界面
 *
 */
public class FreeBackDetailAc extends BaseActivity
{
    /**
     * Record id read from the "id" intent extra in onCreate and sent as FID by getData, add and
     * close; getStringExtra yields null if the extra is absent.
     */
    private String id = "";
    private TextView tv_right;
    private TextView tv_time, tv_content;
    private AddPhotoAdapter adAdd;
    private ImageAd adImg;
    private WrapGridView gv_photo;
    private EditText et_content;
    private GridView gv_add;
    /**
     * Picture URLs of the record itself; cleared and refilled in place by getData so adImg keeps
     * the same list reference.
     */
    private ArrayList<String> lImg = new ArrayList<String>();
    /**
     * Pictures already uploaded for the pending follow-up; shared with adAdd, turned into the
     * IMAGE field by add, and capped at five entries by saveBitmapFile.
     */
    private List<UploadPicResponse.UploadPicData> lAdd = new ArrayList<UploadPicResponse.UploadPicData>();

    private MyAd adMy;
    private WrapListView lv_fankui;
    /**
     * Reply entries from the response's wdlist that MyAd renders; replaced in place on every
     * successful getData.
     */
    private List<FreebackDetailResponse.FreebackDetailList> lMy = new ArrayList<FreebackDetailResponse.FreebackDetailList>();

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(R.layout.ac_freeback_detail);
        CommonUtils.initSystemBar(this);
        id = getIntent().getStringExtra("id");
        initView();
        // initView must come first because the getData callback writes into the views and adapters
        // it creates.
        getData();
    }

    void initView()
    {
        setTitle("记录详情");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("关闭");
        tv_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks for confirmation first; only the positive button calls close, the negative
                // one just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(FreeBackDetailAc.this,
                        R.style.AppCompatAlertDialogStyle);
                builder.setTitle("是否确定删除患者");
                builder.setMessage("删除该患者后将不会再接收到TA消息和不能给TA发送消息！");
                //设置正面按钮
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        close();
                    }
                });
                //设置反面按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);

        gv_photo = (WrapGridView) findViewById(R.id.gv_photo);
        adImg = new ImageAd(this, lImg);
        gv_photo.setAdapter(adImg);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked index is passed as a string together with the whole record picture
                // list.
                imageBrower(lImg, position + "");
            }
        });

        et_content = (EditText) findViewById(R.id.et_content);
        gv_add = (GridView) findViewById(R.id.gv_add);
        adAdd = new AddPhotoAdapter(this, lAdd);
        gv_add.setAdapter(adAdd);
        gv_add.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // A position equal to lAdd.size() is the cell after the last uploaded picture and
                // opens PhotoDialog to pick another; any earlier cell opens Photo2Activity on lAdd
                // starting at that index.
                if (position == lAdd.size())
                {
                    new PhotoDialog(FreeBackDetailAc.this).show();
                } else
                {
                    Intent intent = new Intent(FreeBackDetailAc.this, Photo2Activity.class);
                    // lAdd is an ArrayList at runtime, so the Serializable cast holds.
                    intent.putExtra("list", (Serializable) lAdd);
                    intent.putExtra("statPosition", position);
                    startActivity(intent);
                }
            }

        });

        lv_fankui = (WrapListView) findViewById(R.id.lv_fankui);
        adMy = new MyAd();
        lv_fankui.setAdapter(adMy);

        // The activity itself is the listener, so the submit click arrives in onClick below.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Calling super first keeps whatever click handling BaseActivity has before the submit
        // case is checked.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_submit:
                add();
                break;
        }
    }

    /**
     * Posts operation 40148 with FID, and only when the response code is "0" does it update the
     * screen; any other code or a network failure leaves the screen as it was.
     */
    void getData()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("OPERATE_TYPE", "40148");
            object.put("FID", id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(object, new AjaxCallBack<String>()
        {

            @Override
            public void onSuccess(String t)
            {
                super.onSuccess(t);
                FreebackDetailResponse response = new Gson().fromJson(t, FreebackDetailResponse.class);
                // The code is compared as the string "0", and the null check comes first so a
                // missing code counts as failure.
                if (response.code != null && "0".equals(response.code))
                {
                    tv_time.setText(response.data.create_time);
                    tv_content.setText(response.data.content);

                    lImg.clear();
                    if (!TextUtils.isEmpty(response.data.img))
                    {
                        // img is a comma-separated list, for example "a.jpg,b.jpg" gives two
                        // entries; String.split drops trailing empty pieces, so "a.jpg," gives
                        // one.
                        for (int i = 0; i < response.data.img.split(",").length; i++)
                        {
                            lImg.add(response.data.img.split(",")[i]);
                        }
                    }
                    adImg.notifyDataSetChanged();

                    lMy.clear();
                    // Clearing before addAll matters because getData runs again after every
                    // successful add; without it, the replies would appear twice.
                    lMy.addAll(response.data.wdlist);
                    adMy.notifyDataSetChanged();

                    // Status "1" hides the follow-up section ll_fankui; any other value, including
                    // null, shows it.
                    if("1".equals(response.data.status))
                    {
                        findViewById(R.id.ll_fankui).setVisibility(View.GONE);
                    }
                    else
                    {
                        findViewById(R.id.ll_fankui).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Rejects empty or whitespace-only text with a toast before anything is sent; pictures alone
     * are not enough.
     */
    void add()
    {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content))
        {
            T.showShort(this, "请输入反馈内容");
            return;
        }
        // Joins the uploaded picture IDs with commas, for example IDs 12, 15 and 20 give
        // "12,15,20"; with no pictures IMAGE is sent as an empty string.
        StringBuffer buffer = new StringBuffer();
        int size = lAdd.size();
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                buffer.append(lAdd.get(i).ID);
                if (i != size - 1)
                {
                    buffer.append(",");
                }
            }
        }

        JSONObject object = new JSONObject();
        try
        {
            // Operation 40151 adds the follow-up to the record named by FID.
            object.put("OPERATE_TYPE", "40151");
            object.put("FID", id);
            object.put("CONTENT", content);
            object.put("IMAGE", buffer.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(object, new AjaxCallBack<String>()
        {

            @Override
            public void onSuccess(String t)
            {
                super.onSuccess(t);
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                if (response.code != null && "0".equals(response.code))
                {
                    // The form is reset only after the server accepts the follow-up, so a failed
                    // send keeps the text and pictures for another try.
                    et_content.setText("");
                    lAdd.clear();
                    adAdd.notifyDataSetChanged();
                    T.showShort(FreeBackDetailAc.this, "补充成功");
                    // Reloads the record so the new reply appears in lMy and the status-driven
                    // section is re-evaluated.
                    getData();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Posts operation 40150 for the current FID; on code "0" it toasts and finishes the activity,
     * otherwise the screen stays open without a message.
     */
    void close()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("OPERATE_TYPE", "40150");
            object.put("FID", id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(object, new AjaxCallBack<String>()
        {

            @Override
            public void onSuccess(String t)
            {
                super.onSuccess(t);
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                if (response.code != null && "0".equals(response.code))
                {
                    T.showShort(FreeBackDetailAc.this, "反馈已关闭");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is handled; BitmapUtil works out the picked or captured file
        // path from the request code and data.
        if (resultCode == RESULT_OK)
        {
            String filePath = BitmapUtil.onActivityResult(this, requestCode, resultCode, data, false);
            if (!TextUtils.isEmpty(filePath))
            {
                try
                {
                    // The file is decoded in full and then passed through BitmapUtil.comp; any
                    // exception here drops that photo without a message.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    bitmap = BitmapUtil.comp(bitmap);
                    saveBitmapFile(bitmap, filePath);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the bitmap through NetRequest.upImg while a progress dialog is shown; filePath is
     * accepted but not used in the body. Both callbacks dismiss the dialog.
     */
    public void saveBitmapFile(Bitmap bitmap, String filePath)
    {
        try
        {
            final ProgressDialog dialog = new ProgressDialog(FreeBackDetailAc.this, "正在上传图片...");
            dialog.showProgersssDialog();
            NetRequest.upImg(bitmap, new AjaxCallBack<String>()
            {
                @Override
                public void onSuccess(String t)
                {
                    super.onSuccess(t);
                    // Dismissing before parsing means that a parse error caught below still leaves
                    // no dialog on screen.
                    dialog.dismiss();
                    try
                    {
                        UploadPicResponse res = new Gson().fromJson(t, UploadPicResponse.class);
                        // This response uses RESULTCODE rather than code; a null RESULTCODE throws
                        // here and ends up in the catch below.
                        if (res.RESULTCODE.equals("0"))
                        {
                            T.showShort(FreeBackDetailAc.this, "上传图片成功");
                            // Adding is allowed while the list holds 0 to 4 entries, so it reaches
                            // at most five; a sixth successful upload shows the limit toast and
                            // its result is not kept.
                            if (lAdd.size() <= 4)
                            {
                                UploadPicResponse.UploadPicData data = res.RESULTLIST;
                                lAdd.add(data);
                            } else
                            {
                                T.showNoRepeatShort(FreeBackDetailAc.this, "最多选择5张图片");
                            }
                            adAdd.notifyDataSetChanged();
                        } else
                        {
                            T.showShort(FreeBackDetailAc.this, "上传图片失败");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    super.onFailure(t, errorNo, strMsg);
                    T.showShort(FreeBackDetailAc.this, "上传图片失败");
                    dialog.dismiss();
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Renders lMy as a two-sided thread. Entries whose pid is not the logged-in user are drawn on
     * the left, and the user's own entries are drawn on the right. getItem returns null and
     * getItemId returns 0, so callers can only rely on the position.
     */
    class MyAd extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return lMy.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2)
        {
            // Recycled rows reuse the ViewHolder stored in the view's tag, so every field set
            // below must be set again for each position.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FreeBackDetailAc.this).inflate(R.layout.freeback_detail_item, arg2, false);
                holder.ll_left_detail = (RelativeLayout) convertView.findViewById(R.id.ll_left_detail);
                holder.iv_head_left = (ImageView) convertView.findViewById(R.id.iv_head_left);
                holder.tv_content_left = (TextView) convertView.findViewById(R.id.tv_content_left);
                holder.gv_photo_left = (WrapGridView) convertView.findViewById(R.id.gv_photo_left);
                holder.ll_right_detail = (RelativeLayout) convertView.findViewById(R.id.ll_right_detail);
                holder.iv_head_right = (ImageView) convertView.findViewById(R.id.iv_head_right);
                holder.tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
                holder.gv_photo_right = (WrapGridView) convertView.findViewById(R.id.gv_photo_right);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            FreebackDetailResponse.FreebackDetailList data = lMy.get(position);
            // The user id is on the left of equals, so an entry with a null pid is drawn on the
            // left side.
            if (!DPApplication.getInstance().preferences.getUserId().equals(data.pid))
            {
                holder.ll_left_detail.setVisibility(View.VISIBLE);
                holder.ll_right_detail.setVisibility(View.GONE);

                holder.iv_head_left.setImageResource(R.drawable.default_avatar);
                holder.tv_content_left.setText(data.content);
                if(!TextUtils.isEmpty(data.imglist))
                {
                    holder.gv_photo_left.setVisibility(View.VISIBLE);
                    // A fresh list and adapter are made on every bind; otherwise, a recycled row
                    // would keep showing the previous entry's pictures.
                    holder.lImg = new ArrayList<String>();
                    holder.adImg = new ImageAd(FreeBackDetailAc.this, holder.lImg);
                    holder.gv_photo_left.setAdapter(holder.adImg);
                    for (int i = 0; i < data.imglist.split(",").length; i++)
                    {
                        holder.lImg.add(data.imglist.split(",")[i]);
                    }
                    holder.adImg.notifyDataSetChanged();

                    // A final copy lets the listener reach the list created for this bind; the
                    // listener is also replaced on every bind.
                    final ViewHolder holder1 = holder;
                    holder.gv_photo_left.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                        {
                            // Mirrors the add-cell check used for gv_add; any other cell opens the
                            // picture viewer on this entry's pictures at that index.
                            if (position == holder1.lImg.size())
                            {
                                new PhotoDialog(FreeBackDetailAc.this).show();
                            } else
                            {
                                imageBrower(holder1.lImg, position + "");
                            }
                        }
                    });
                }
                else
                {
                    // Hiding the grid is enough for entries without pictures; its old adapter
                    // stays attached but out of sight.
                    holder.gv_photo_left.setVisibility(View.GONE);
                }
            } else
            {
                holder.ll_left_detail.setVisibility(View.GONE);
                holder.ll_right_detail.setVisibility(View.VISIBLE);

                holder.iv_head_right.setImageResource(R.drawable.default_avatar);
                holder.tv_content_right.setText(data.content);

                if(!TextUtils.isEmpty(data.imglist))
                {
                    holder.gv_photo_right.setVisibility(View.VISIBLE);
                    holder.lImg = new ArrayList<String>();
                    holder.adImg = new ImageAd(FreeBackDetailAc.this, holder.lImg);
                    holder.gv_photo_right.setAdapter(holder.adImg);
                    for (int i = 0; i < data.imglist.split(",").length; i++)
                    {
                        holder.lImg.add(data.imglist.split(",")[i]);
                    }
                    holder.adImg.notifyDataSetChanged();

                    final ViewHolder holder1 = holder;
                    holder.gv_photo_right.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                        {
                            if (position == holder1.lImg.size())
                            {
                                new PhotoDialog(FreeBackDetailAc.this).show();
                            } else
                            {
                                imageBrower(holder1.lImg, position + "");
                            }
                        }
                    });
                }
                else
                {
                    holder.gv_photo_right.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Holds both the left and right layouts of one row; lImg and adImg belong to whichever
         * side was bound last.
         */
        class ViewHolder
        {
            RelativeLayout ll_left_detail;
            ImageView iv_head_left;
            TextView tv_content_left;
            WrapGridView gv_photo_left;

            RelativeLayout ll_right_detail;
            ImageView iv_head_right;
            TextView tv_content_right;
            WrapGridView gv_photo_right;

            private ImageAd adImg;
            private ArrayList<String> lImg;
        }
    }
}
