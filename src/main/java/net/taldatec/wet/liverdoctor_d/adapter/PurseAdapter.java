/*
 * Holds the wallet's months as one flat list of positions, and maps each position to a month or to
 * one of its bills. Each month takes one header position followed by one position per bill. Every
 * lookup walks the months from the first, so the numbers follow at once from the list that
 * bindData set. Header rows are disabled and get their own view type, and the same header view
 * also serves as the pinned header.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BillItem;
import net.taldatec.wet.liverdoctor_d.model.PurseInfo;
import net.taldatec.wet.liverdoctor_d.widget.PinnedHeaderListView;

/**
 * The wallet's bills by month (MyPurseActivity, a PinnedHeaderListView): each month (PurseInfo)
 * is a header row with its date (R.layout.item_purse_header), followed by that month's bills
 * (R.layout.item_purse_bill: reason, time, amount). The header of the month at the top of the
 * list stays pinned there.
 */
public class PurseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
    /**
     * Two view types keep a recycled header view from ever being handed to bill binding, and a
     * bill view from being handed to header binding.
     */
    private static final int TYPE_HEADER = 0, TYPE_BILL = 1;

    Context context;
    LayoutInflater inflater;
    List<PurseInfo> list;

    public PurseAdapter(Context context, List<PurseInfo> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Shows these months from now on (the caller then calls notifyDataSetChanged).
     */
    public void bindData(List<PurseInfo> list) {
        this.list = list;
    }

    /**
     * A month whose bill list is null counts as having no bills, so it still takes its one header
     * position.
     */
    private int bills(int section) {
        List<BillItem> bills = list.get(section).getBillLists();
        return bills == null ? 0 : bills.size();
    }

    /**
     * The bill at this position, or null for a month's header.
     */
    private BillItem billAt(int position) {
        // With months of 2 and 3 bills, position 4 lies in month 1, which starts at 3, so index =
        // 4 - 3 - 1 = 0, the first bill of month 1. Position 3 gives -1, the header.
        int section = getSectionForPosition(position);
        int start = 0;
        for (int i = 0; i < section; i++) {
            start += 1 + bills(i);
        }
        int index = position - start - 1;
        return index < 0 ? null : list.get(section).getBillLists().get(index);
    }

    @Override
    public int getCount() {
        // Each month adds its header plus its bills, so months of 2 and 3 bills give 7 positions.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count += 1 + bills(i);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        BillItem bill = billAt(position);
        // A header position yields its PurseInfo, so a caller must check the type of what comes
        // back.
        return bill == null ? list.get(getSectionForPosition(position)) : bill;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_BILL;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false here, so tapping one does nothing.
        return !isSectionHeader(position);
    }

    @Override
    public boolean isSectionHeader(int position) {
        int start = 0;
        // The loop stops once a month's start passes the position. Position 3 matches month 1's
        // start and is a header; position 4 is not.
        for (int i = 0; i < list.size() && start <= position; i++) {
            if (start == position) {
                return true;
            }
            start += 1 + bills(i);
        }
        return false;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first month whose end (its start plus 1 + bills) lies past the position.
        // With an empty list this falls through to -1.
        int start = 0;
        for (int i = 0; i < list.size(); i++) {
            start += 1 + bills(i);
            if (position < start) {
                return i;
            }
        }
        return list.size() - 1;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_purse_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(list.get(section).getDate());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillItem bill = billAt(position);
        if (bill == null) {
            // A header row in the scrolling list is built by the same method as the pinned header.
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_purse_bill, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_reason)).setText(bill.getHreason());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bill.getDtime());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(bill.getHnum());
        return convertView;
    }
}
