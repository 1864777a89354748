/*
 * Checks that the downloads screen opens a per-kind list showing only the PDF files in that kind's
 * folder. Each file opens the PDF viewer with its full path. A kind whose folder holds nothing
 * lists nothing.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import net.taldatec.wet.liverdoctor_d.Activity.PDFViewActivity;
import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.wenxian.DownLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My downloads (from the Me tab): each kind lists its downloaded PDFs, which open in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class MyDownActivityTest {

    @Test
    public void eachKindListsItsPdfsOnly() throws Exception {
        ScreenTasks.setRunningTask();
        // The guide kind reads the lczn folder under DownLoader.mPath.
        File guides = new File(DownLoader.mPath + "/lczn/");
        guides.mkdirs();
        new File(guides, "肝硬化诊治指南.pdf").createNewFile();
        // A non-PDF file sits beside the PDF; the count of 1 below proves it is left out.
        new File(guides, "notes.txt").createNewFile();
        MyDownActivity downloads = Robolectric.buildActivity(MyDownActivity.class).setup().get();

        downloads.findViewById(R.id.rl_guide).performClick();
        // The list screen is built from the intent the guide row started, so that intent's extras
        // pick the kind.
        DownloadWxActivity guide = Robolectric.buildActivity(DownloadWxActivity.class,
                shadowOf(downloads).getNextStartedActivity()).setup().get();
        assertEquals("临床指南", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        ListView files = guide.findViewById(R.id.list_view);
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        Intent pdf = shadowOf(guide).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        // Compared as File objects, so the path extra must name the PDF inside the guides folder.
        assertEquals(new File(guides, "肝硬化诊治指南.pdf"), new File(pdf.getStringExtra("path")));

        downloads.findViewById(R.id.rl_literature).performClick();
        DownloadWxActivity literature = Robolectric.buildActivity(DownloadWxActivity.class,
                shadowOf(downloads).getNextStartedActivity()).setup().get();
        assertEquals("医学文献", ((TextView) literature.findViewById(R.id.tv_title)).getText().toString());
        // No files were created for the literature kind, so its list is empty.
        assertEquals(0, ((ListView) literature.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
