/*
 * Shows question records as RecyclerView rows with a title, a line of sex, age and creation time,
 * a tag and an optional photo grid built from a comma-separated image string. bindItemData stores
 * the list and refreshes, and the row count stays zero until a list is bound. Taps on each row's
 * inner click view go to the registered OnItemClickListener with the bound position and record.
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
import net.taldatec.wet.liverdoctor_d.response.QuestionResponse;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;

public class QueItemAdapter extends RefreshBaseAdapter {
    private boolean useFooter;
    /**
     * This is the caller's list itself, not a copy. Outside changes show up after the next notify
     * call.
     */
    private ArrayList<QuestionResponse.QuestionList> listDatas;//定义一个ArrayList集合，泛型为你自定义的bean类
    private OnItemClickListener listener;//item的点击事件
    private Context context;
    public int remove_position = -1;

    public QueItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * @描述 ：绑定数据
     */
    public void bindItemData(ArrayList<QuestionResponse.QuestionList> listData) {
        // The list is kept as given. A null list leaves the adapter with zero rows.
        this.listDatas = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getContentItemType(int position) {
        // All content rows share type 0, and onCreateContentItemViewHolder ignores viewType.
        return 0;
    }

    @Override
    public boolean useFooter() {
        // This is false until setUseFooter(true) is called.
        return useFooter;
    }

    public void setUseFooter(boolean useFooter) {
        this.useFooter = useFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_* attributes on the root of adapter_item are not
        // applied, and RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item, null);
        return new QueViewHolder(view);
    }

    @Override
    public void onBindContentItemView(RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on onCreateContentItemViewHolder creating only QueViewHolder.
        QueViewHolder holder1 = (QueViewHolder) holder;
        //为TextView设置值
        holder1.tvTitle.setText(listDatas.get(position).title);
        // A null field shows as "null" in this concatenation.
        holder1.tvTime.setText(listDatas.get(position).sex + "    " + listDatas.get(position).age + "    " + listDatas.get(position).createtime);
        holder1.tv_tag.setText(listDatas.get(position).tags);
        // Both null and "" hide the grid.
        if (!TextUtils.isEmpty(listDatas.get(position).imagelist)) {
            holder1.gv_photo.setVisibility(View.VISIBLE);
            // Each bind builds a new list and PhotoAdapter, so images never carry over between
            // recycled rows.
            holder1.list = new ArrayList();
            // Trailing empty parts are dropped by split. For example, "x.jpg,y.jpg," gives 2
            // images.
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
        // A list that was never bound counts as empty.
        return listDatas == null ? 0 : listDatas.size();
    }

    /**
     * @描述 ：adapter自己的ViewHolder
     */
    private class QueViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tv_tag, tvTime;
        private WrapGridView gv_photo;
        private View view;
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
            gv_photo = (WrapGridView) item.findViewById(R.id.gv_photo);
            // The inner view with id view receives clicks; the root does not.
            view = item.findViewById(R.id.view);//父控件
        }
    }

    /**
     * @描述 ： 定义item点击的监听接口
     */
    public interface OnItemClickListener {
        /**
         * The item passed is a QuestionResponse.QuestionList typed as Object.
         */
        public void onItemClick(int position, Object item);//在item中定义的行为点击方法
    }

    /**
     * @描述 ： item注册监听，传入你已经实现了的item监听接口
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Passing null stops click forwarding.
        this.listener = listener;
    }
}
