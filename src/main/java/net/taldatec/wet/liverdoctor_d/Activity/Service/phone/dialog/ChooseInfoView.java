/*
 * Dialog that lists the items of a caller-supplied list and reports which row was tapped. Each
 * row's text is the item itself when it is a String; otherwise it is the value of the declared
 * field named by field, read by reflection. A tap refreshes the adapter, dismisses the dialog, and
 * then forwards the click, with its original position, to the caller's listener. The caller
 * therefore indexes its own list to find the choice.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;

public class ChooseInfoView<T> extends BaseDialog {
    public ChooseInfoView(Activity context, String title, final List<T> list, String field, AdapterView.OnItemClickListener onItemClickListener ) {
        super(context, R.layout.dl_list);
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is three quarters of the screen width, and the division runs before the multiply:
        // a 1080-pixel display gives 1080/4*3 = 810, and 1081 also gives 810 because of integer
        // truncation.
        lp.width = display.getWidth() /4*3; // 设置宽度
        getWindow().setAttributes(lp);
        setWindowAnimCenter();
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        WrapListView infoListView = (WrapListView) findViewById(R.id.lv_info);
        infoListView.setItemsCanFocus(false);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty dialog instead of throwing.
                return list == null ? 0 : list.size();
            }

            @Override
            public Object getItem(int i) {
                // getItem and getItemId return fixed values, so the id that reaches onItemClick is
                // always 0 and callers must rely on position.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // A recycled row view is reused when ListView supplies one; only a null
                // convertView inflates a new item_time row.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.item_time, null);
                }
                T info = list.get(i);
                String msg = "";
                if (info instanceof String) {
                    msg = info.toString();
                } else {
                    try {
                        // getDeclaredField finds only fields declared on the item's own class, not
                        // inherited ones; the public fields of beans like these can be read
                        // without setAccessible.
                        Field filed = info.getClass().getDeclaredField(field);
                        msg = filed.get(info).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismiss();
                    }
                }
                TextView infoTextView = (TextView) convertView
                        .findViewById(R.id.tv_data);
                infoTextView.setText(msg);
                return convertView;
            }
        };
        infoListView.setAdapter(adapter);
        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the caller's listener runs, so the callback sees
                // a closing dialog and receives the same parent, view, position and id.
                adapter.notifyDataSetChanged();
                dismiss();
                onItemClickListener.onItemClick(  parent,   view,   position,   id);

            }
        });
    }
}
