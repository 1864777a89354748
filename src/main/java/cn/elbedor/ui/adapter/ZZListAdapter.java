/*
 * Base adapter for a list view that holds a list of items and builds each row through a ViewHolder
 * supplied by a subclass. Subclasses give the row layout id and a new holder. getView inflates
 * that layout only for rows that are not recycled, lets the holder find its views, and stores the
 * holder as the view's tag. It then asks the holder to fill the row for each position. The item
 * list is shared state guarded by lock, and every setList, addList, addT and remove that changes
 * it calls notifyDataSetChanged so the view redraws.
 */
package cn.elbedor.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ZZListAdapter<T> extends BaseAdapter {

    /**
     * Monitor for reads and writes of list. Java monitors are reentrant, so getItem can call
     * getCount while already holding it.
     */
    private final Object lock = new Object();

    public ZZListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list by reference, so later addList, addT and remove calls also change the
     * caller's list.
     */
    public ZZListAdapter(Context context, List<T> list) {
        this(context);
        this.list = list;
    }

    @SuppressWarnings("WeakerAccess")
    protected Context context;
    protected List<T> list;

    @Override
    public int getCount() {
        synchronized (lock) {
            // A null list counts as empty, so an adapter with no data shows zero rows.
            if (list == null) return 0;
            return list.size();
        }
    }

    public List<T> getList() {
        return list;
    }

    /**
     * set数据源
     *
     * @param list 数据源
     */
    public void setList(List<T> list) {
        synchronized (lock) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * set数据源
     */
    public void setList(List<T> list, int size) {
        synchronized (lock) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * set数据源
     */
    public void setList(List<T> list, String text) {
        synchronized (lock) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一个数据源
     *
     * @param subList 子数据源
     */
    public void addList(List<T> subList) {
        if (subList != null) {
            synchronized (lock) {
                // The list is created only when first needed, so adding works on an adapter built
                // with the one-argument constructor.
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.addAll(subList);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加一个T
     *
     * @param t 子类
     */
    public void addT(T t) {
        if (t != null) {
            synchronized (lock) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(t);
            }
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        // Out-of-range positions are ignored: for a list of 3 items, only positions 0 to 2 remove
        // anything.
        if (list == null || position < 0 || position > (list.size() - 1)) return;
        synchronized (lock) {
            list.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        synchronized (lock) {
            // Returns null instead of throwing for a bad position, for example position 5 in a
            // list of 5 items.
            if (position < 0 || position >= getCount()) return null;
            return list.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row needs inflating and a fresh holder from getTag. A recycled row already carries
        // its holder as its tag, so view lookup runs once per row view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(getLayoutResource(), parent, false);
            //初始化viewHolder
            viewHolder = getTag();
            viewHolder.initView(convertView);
            //set处理
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, because a recycled row must be refilled with the data for its new
        // position.
        viewHolder.setUpView(position);
        return convertView;
    }


    @LayoutRes
    protected abstract int getLayoutResource();


    /**
     * Must return a new holder on each call, since each inflated row keeps its own holder as its
     * tag.
     */
    protected abstract ViewHolder getTag();

    public interface ViewHolder {
        void initView(View view);

        void setUpView(int position);
    }
}
