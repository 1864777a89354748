/*
 * Shows question-order records as RecyclerView rows. Each row has an avatar, a status label, the
 * creation time, the content, an asker line with sex and age, a tag and an optional photo grid
 * built from a comma-separated image string. bindItemData swaps in the record list and refreshes,
 * and the row count stays zero until a list is bound. Taps on each row's inner click view go to
 * the registered OnItemClickListener with the bound position and record. All rows use one view
 * type.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.QuestionOrderResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;

public class QueItem2Adapter extends RefreshBaseAdapter {
    private boolean useFooter;
    /**
     * This holds the caller's list itself, not a copy, so later changes to that list reach the
     * rows only after a notify call.
     */
    private ArrayList<QuestionOrderResponse.QuestionOrderList> listDatas;//定义一个ArrayList集合，泛型为你自定义的bean类
    private OnItemClickListener listener;//item的点击事件
    private Context context;
    public int remove_position = -1;

    public QueItem2Adapter(Context context) {
        this.context = context;
    }

    /**
     * @描述 ：绑定数据
     */
    public void bindItemData(ArrayList<QuestionOrderResponse.QuestionOrderList> listData) {
        // The reference is stored as given. Passing null is allowed and gives zero rows through
        // getContentItemCount.
        this.listDatas = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getContentItemType(int position) {
        // Every content row is type 0, so onCreateContentItemViewHolder never needs to look at
        // viewType.
        return 0;
    }

    @Override
    public boolean useFooter() {
        // This returns the flag from setUseFooter, which is false until that method is called.
        return useFooter;
    }

    public void setUseFooter(boolean useFooter) {
        this.useFooter = useFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed without attaching, so the layout params on the root of
        // adapter_item2 are applied to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item2, parent, false);
        return new QueViewHolder(view);
    }

    @Override
    public void onBindContentItemView(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateContentItemViewHolder only ever creates QueViewHolder
        // instances.
        QueViewHolder holder1 = (QueViewHolder) holder;
        //为TextView设置值
        LoadImage.loadHead(context, listDatas.get(position).headimg, holder1.iv_head);
        // Only the statuses "1", "2" and "3" set a label and color. Any other value clears the
        // label, so a reused holder does not show its previous status.
        if ("1".equals(listDatas.get(position).status)) {
            holder1.tv_order_status.setText("待回复");
            holder1.tv_order_status.setTextColor(context.getResources().getColor(R.color.block_column_3));
        } else if ("2".equals(listDatas.get(position).status)) {
            holder1.tv_order_status.setText("待追问");
            holder1.tv_order_status.setTextColor(context.getResources().getColor(R.color.orange));
        } else if ("3".equals(listDatas.get(position).status)) {
            holder1.tv_order_status.setText("已结束");
            holder1.tv_order_status.setTextColor(context.getResources().getColor(R.color.body_text_2));
        } else {
            holder1.tv_order_status.setText("");
        }

        holder1.tv_order_time.setText(listDatas.get(position).create_time);
        holder1.tvTitle.setText(listDatas.get(position).content);
        // Null fields turn into the text "null" through string concatenation. The parts are
        // separated by four spaces, and a trailing separator is left after age.
        holder1.tvTime.setText(listDatas.get(position).nickname + "提问" + "    " + listDatas.get(position).sex + "    " + listDatas.get(position).age + "    ");
        holder1.tv_tag.setText(listDatas.get(position).tagname);
        // TextUtils.isEmpty is true for both null and "", so either value hides the grid.
        if (!TextUtils.isEmpty(listDatas.get(position).imagelist)) {
            holder1.gv_photo.setVisibility(View.VISIBLE);
            // A fresh list and PhotoAdapter are made on every bind, so a recycled holder never
            // keeps the images of the row it showed before.
            holder1.list = new ArrayList();
            // String.split drops trailing empty strings but keeps leading ones. For example,
            // "a.jpg,b.jpg," gives 2 entries, while ",a.jpg" gives "" and "a.jpg".
            int l = listDatas.get(position).imagelist.split(",").length;
            String[] s = listDatas.get(position).imagelist.split(",");
            for (int i = 0; i < l; i++) {
                holder1.list.add(s[i]);
            }
            holder1.adapter = new PhotoAdapter(context, holder1.list);
            holder1.gv_photo.setAdapter(holder1.adapter);
        } else {
            holder1.gv_photo.setVisibility(View.GONE);
        }

        //设置Item的监听
        holder1.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no listener registered, a tap does nothing.
                    if (listener != null) {
                        listener.onItemClick(position, listDatas.get(position));
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请重新刷新列表", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请重新刷新列表", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getContentItemCount() {
        // A null list counts as zero rows.
        return listDatas == null ? 0 : listDatas.size();
    }

    /**
     * @描述 ：adapter自己的ViewHolder
     */
    private class QueViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tv_tag, tvTime;
        private TextView tv_order_time, tv_order_status;
        private WrapGridView gv_photo;
        private CircleImageView iv_head;//用户头像
        private View view;
        /**
         * This keeps the inflated root row view. Clicks are taken on the inner view instead.
         */
        private View parent;
        private PhotoAdapter adapter;
        private List list;//添加图片的集合

        /**
         * 描述：构造方法，参数是item的布局
         */
        public QueViewHolder(View item) {
            super(item);
            parent = item;
            tvTitle = (TextView) item.findViewById(R.id.tv_title);//tv
            tvTime = (TextView) item.findViewById(R.id.tv_time);//tv
            tv_tag = (TextView) item.findViewById(R.id.tv_tag);//tv
            tv_order_time = (TextView) item.findViewById(R.id.tv_order_time);
            tv_order_status = (TextView) item.findViewById(R.id.tv_order_status);
            iv_head = (CircleImageView) item.findViewById(R.id.iv_head);
            gv_photo = (WrapGridView) item.findViewById(R.id.gv_photo);
            // Clicks are attached to this inner view with id view, not to the row root.
            view = item.findViewById(R.id.view);//父控件
        }
    }

    /**
     * @描述 ： 定义item点击的监听接口
     */
    public interface OnItemClickListener {
        /**
         * The record comes as Object. In this adapter it is always a
         * QuestionOrderResponse.QuestionOrderList, so listeners have to cast it.
         */
        public void onItemClick(int position, Object item);//在item中定义的行为点击方法
    }

    /**
     * @描述 ： item注册监听，传入你已经实现了的item监听接口
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A later call replaces the earlier listener, and null turns click forwarding off.
        this.listener = listener;
    }
}
