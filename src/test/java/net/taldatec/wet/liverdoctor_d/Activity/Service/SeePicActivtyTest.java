/*
 * Checks the picture viewer and two screens that reuse it. Each screen reads its own extras, turns
 * them into a list of pictures, and opens its pager at a starting index. `assertShows` reads the
 * pager page and the "n/total" label together. Photo2Activity and SeePic2Activity can be passed to
 * it because they extend SeePicActivty.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.SeePic2Activity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.Photo2Activity;
import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.QuestionRecordResponse.QuestionRecordList;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse.UploadPicData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeePicActivtyTest {

    @Before
    public void runningTask() {
        ScreenTasks.setRunningTask();
    }

    /** An index that is no number, or out of range, starts at the first picture. */
    @Test
    public void badIndexStartsAtTheFirstPicture() {
        // The index arrives as a string. Here "-1" is out of range, so the viewer falls back to
        // page 0 and shows "1/2".
        Intent intent = new Intent().putExtra("imgs", new ArrayList<>(Arrays.asList("a", "b")))
                .putExtra("curentItem", "-1");
        assertShows(Robolectric.buildActivity(SeePicActivty.class, intent).setup().get(), 0, "1/2");
    }

    /** Photo2Activity reads "list" of uploaded pictures and the int "statPosition". */
    @Test
    public void photo2ReadsItsOwnExtras() {
        ArrayList<UploadPicData> list = new ArrayList<>();
        for (String path : new String[]{"/p/1.jpg", "/p/2.jpg"}) {
            UploadPicData d = new UploadPicData();
            d.PATH = path;
            list.add(d);
        }
        // Here the start position is an int extra, not a string, and 1 selects the second upload.
        Intent intent = new Intent().putExtra("list", list).putExtra("statPosition", 1);
        assertShows(Robolectric.buildActivity(Photo2Activity.class, intent).setup().get(), 1, "2/2");
    }

    /** A question record may hold several pictures: each gets a page, the tapped record's first one shows. */
    @Test
    public void seePic2ShowsEachPictureOfTheRecords() {
        ArrayList<QuestionRecordList> records = new ArrayList<>();
        // The first record holds two comma-separated pictures, which become pages 0 and 1. The
        // tapped record 1 starts at page 2 of 3.
        for (String image : new String[]{"http://h/1.jpg,http://h/2.jpg", "http://h/3.jpg"}) {
            QuestionRecordList r = new QuestionRecordList();
            r.image = image;
            records.add(r);
        }
        Intent intent = new Intent().putExtra("imgs", records).putExtra("curentItem", "1");
        assertShows(Robolectric.buildActivity(SeePic2Activity.class, intent).setup().get(), 2, "3/3");
    }

    static void assertShows(SeePicActivty viewer, int page, String index) {
        assertEquals(page, ((ViewPager) viewer.findViewById(R.id.vp_pic)).getCurrentItem());
        assertEquals(index, ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
    }
}
