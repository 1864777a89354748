/*
 * Builds the keyboard once, in the constructor, from the codes EmojiConversionUtils found. The
 * codes are cut into pages, each a GridView with one extra delete cell, and one dot is added per
 * page. The owner must route the posted messages to refreshWidgetUI. Inserting and deleting both
 * act on the EditText's Editable at its selection, and deleting treats a whole code as one unit.
 */
package emoji;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.taldatec.wet.liverdoctor_d.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard: pages of emoji in the ViewPager, one dot per page in the cursor row. A
 * touched emoji goes into the EditText as its code, shown as its image; the last cell of a page
 * deletes the emoji or character before the cursor. When the page changes the widget posts a
 * message (what, arg1 = page) to the handler, which hands it back to refreshWidgetUI on the main
 * thread to mark the page's dot.
 */
public class EmojiWidget {

    /**
     * This is the number of codes per page, so each grid has 21 cells. For example, 45 codes give
     * pages of 20, 20 and 5, and three dots.
     */
    private static final int PAGE_SIZE = 20;

    private final Activity activity;
    private final int what;
    private final Handler handler;
    private final EditText editText;
    private final LinearLayout cursor;

    public EmojiWidget(Activity activity, int what, Handler handler, EditText editText,
                       ViewPager viewPager, LinearLayout cursor) {
        this.activity = activity;
        this.what = what;
        this.handler = handler;
        this.editText = editText;
        this.cursor = cursor;
        // Without a ViewPager no pages or dots are made and no message is posted.
        if (viewPager != null) {
            build(viewPager);
        }
    }

    private void build(ViewPager viewPager) {
        EmojiConversionUtils.INSTANCE.init(activity);
        // init must run first so that the code list is filled; getCodes returns a copy, and the
        // subLists below cut that copy.
        List<String> codes = EmojiConversionUtils.INSTANCE.getCodes();
        final List<View> pages = new ArrayList<>();
        for (int from = 0; from < codes.size(); from += PAGE_SIZE) {
            pages.add(page(viewPager, codes.subList(from, Math.min(from + PAGE_SIZE, codes.size()))));
            if (cursor != null) {
                // The dots get no image here; they first show one when refreshWidgetUI handles a
                // message.
                cursor.addView(new ImageView(activity));
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pages are built once and kept, so the same view is added back each time the
                // pager asks for that position.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                handler.obtainMessage(what, position, 0).sendToTarget();
            }
        });
        // Marks dot 0 at the start, before any page change.
        handler.obtainMessage(what, 0, 0).sendToTarget();
    }

    private View page(ViewPager parent, final List<String> codes) {
        GridView grid = (GridView) LayoutInflater.from(activity)
                .inflate(R.layout.emoji_page, parent, false);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // There is one cell more than the page's codes; the last cell is the delete key.
                return codes.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < codes.size() ? codes.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(activity) : (ImageView) convertView;
                // 36dp is converted to pixels by the screen density and truncated, for example 108
                // px at density 3.
                int size = (int) (36 * activity.getResources().getDisplayMetrics().density);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setImageResource(position < codes.size()
                        ? EmojiConversionUtils.INSTANCE.getImage(codes.get(position))
                        : R.drawable.emoji_delete);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < codes.size()) {
                    insert(codes.get(position));
                } else {
                    deleteBeforeCursor();
                }
            }
        });
        return grid;
    }

    private void insert(String code) {
        Editable text = editText.getText();
        // The selection ends may come in either order and may be -1 with no cursor, so the range
        // is sorted and clamped to 0. A selection is replaced by the emoji; a bare cursor gets it
        // inserted.
        int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        // The inserted text is the code itself carrying an image span, so the Editable keeps the
        // code while the field shows the picture.
        text.replace(start, end, EmojiConversionUtils.INSTANCE.getExpressionString(activity, code));
    }

    private void deleteBeforeCursor() {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        // Nothing before the cursor, or no cursor at all, means nothing is deleted.
        if (end <= 0) {
            return;
        }
        String before = text.subSequence(0, end).toString();
        int open = before.lastIndexOf("[:emoji_");
        // A whole code goes when the text from the last "[:emoji_" up to the cursor is exactly one
        // code; otherwise one char goes. In "hi[:emoji_3]" with the cursor at 12 it deletes 2 to
        // 12; in "[:emoji_3]x" it deletes only the x.
        int start = open >= 0 && EmojiConversionUtils.isCode(before.substring(open)) ? open : end - 1;
        text.delete(start, end);
    }

    /** Marks the dot of the page in msg.arg1. */
    public void refreshWidgetUI(Message msg) {
        if (cursor == null) {
            return;
        }
        // Each child must be an ImageView, as build adds; every dot but the one at arg1 gets the
        // normal image.
        for (int i = 0; i < cursor.getChildCount(); i++) {
            ((ImageView) cursor.getChildAt(i)).setImageResource(i == msg.arg1
                    ? R.drawable.emoji_dot_selected : R.drawable.emoji_dot_normal);
        }
    }
}
