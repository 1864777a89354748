/*
 * Checks two popup menus. TitlePopup hands the clicked ActionItem and its position to its listener
 * and closes on a click; DocMenuPopup hands the item's title and index. Both tests reach the items
 * as children of getContentView, so each added item must be one direct child, in adding order.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitlePopupTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void clickedItemAndPositionReachListenerAndMenuCloses() {
        // The anchor is set as content and the looper idled, so it is attached and laid out before
        // show uses it.
        View anchor = new View(activity);
        activity.setContentView(anchor);
        ShadowLooper.idleMainLooper();
        final List<String> clicks = new ArrayList<>();
        TitlePopup popup = new TitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                clicks.add(item.mTitle + "@" + position);
            }
        });
        popup.addAction(new ActionItem(activity, R.drawable.icon_msg_add, "A"));
        popup.addAction(new ActionItem(activity, "B"));
        popup.show(anchor);
        assertTrue(popup.isShowing());

        ViewGroup items = (ViewGroup) popup.getContentView();
        // Clicking the second item records B@1 and dismisses the popup.
        items.getChildAt(1).performClick();
        assertFalse(popup.isShowing());

        // cleanAction removes the earlier items, so C is added at position 0. Its click is still
        // recorded with the popup closed, giving B@1 then C@0.
        popup.cleanAction();
        popup.addAction(new ActionItem(activity, "C"));
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        assertEquals("[B@1, C@0]", clicks.toString());
    }

    @Test
    public void plainTitleMenuHandsTheTitle() {
        final List<String> clicks = new ArrayList<>();
        DocMenuPopup menu = new DocMenuPopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setItemOnClickListener(new DocMenuPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(String title, int index) {
                clicks.add(title + "@" + index);
            }
        });
        // The menu is never shown: added items are already children of the content view, and
        // clicking Y hands its title with index 1.
        menu.addAction("X");
        menu.addAction("Y");
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        assertEquals("[Y@1]", clicks.toString());
    }
}
