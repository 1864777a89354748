/*
 * Opens the file read-only as a ParcelFileDescriptor and wraps it in a PdfRenderer. A ListView
 * adapter then renders each page into a bitmap as its row is needed. The descriptor and renderer
 * are shared by onCreate, the adapter and onDestroy, which closes them in that order.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 说明：PDF阅读. Shows the downloaded PDF file at "path", its pages one under the other, each
 * drawn by Android's PdfRenderer to the width of the screen. A file that can't be opened is
 * reported and the screen closes.
 */
public class PDFViewActivity extends BaseActivity {

    /**
     * Stays open for as long as the renderer reads from it, and is closed after the renderer.
     */
    private ParcelFileDescriptor fd;
    private PdfRenderer renderer;
    private ListView lv_pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pdf_view);
        CommonUtils.initSystemBar(this);
        lv_pages = (ListView) findViewById(R.id.lv_pages);
        String path = getIntent().getStringExtra("path");
        // A missing extra becomes an empty path. The open then fails into the error branch below,
        // instead of new File(null) throwing.
        if (path == null) {
            path = "";
        }
        File file = new File(path);
        setTitle(file.getName());
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            T.showNoRepeatShort(this, getString(R.string.viewer_pdf_failed));
            // Finishing here still runs onDestroy, which closes the descriptor if it opened before
            // the renderer failed.
            finish();
            return;
        }
        lv_pages.setAdapter(new PageAdapter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The renderer is closed before the descriptor it reads. A null left by a failed open is
        // skipped.
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (fd != null) {
                fd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter is set only after the renderer exists, so renderer is never null here.
            return renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = (ImageView) convertView;
            if (iv == null) {
                iv = new ImageView(PDFViewActivity.this);
                iv.setAdjustViewBounds(true);
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Before layout the list can report a width of 0, so the screen width is used instead.
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            PdfRenderer.Page page = renderer.openPage(position);
            // Keeps the page's aspect ratio, multiplying before dividing. A 612×792 page at width
            // 1080 gives 1080*792/612 = 1397 (integer division).
            int height = width * page.getHeight() / page.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The renderer draws only the page content, so the bitmap is filled white first to
            // give the page a background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows one open page at a time, so each page is closed before the next
            // getView opens another.
            page.close();
            iv.setImageBitmap(bitmap);
            return iv;
        }
    }
}
