/*
 * Lists the PDF files in one download folder and opens a tapped file in the PDF viewer. onCreate
 * sets up the system bar, registers with ActivityCollector, inflates the layout and calls
 * initView. initView reads the "index" extra, scans DownLoader.mPath + index once, and fills the
 * list backing WxAdapter. Item clicks rebuild the full path from the same prefix and pass it as
 * "path" to PDFViewActivity, while onResume and onPause report page timing under a fixed name.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.PDFViewActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.WxAdapter;
import net.taldatec.wet.liverdoctor_d.model.wenxian.DownLoader;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

public class DownloadWxActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ListView lvDown;
    private WxAdapter adapter;
    private String index;
    private List<String> list;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.mydownloadswx);
        // Turns off MobclickAgent's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume2(this,"DownloadWxActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause2("DownloadWxActivity");
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        // There is no null check, so the extra must be present or the title line throws.
        index = getIntent().getStringExtra("index");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // A folder key containing "lczn" picks the first title; any other key gets the second.
        tvTitle.setText(index.contains("lczn") ? "临床指南" : "医学文献");
        lvDown = (ListView) findViewById(R.id.list_view);
        list = new ArrayList<>();
        adapter = new WxAdapter(this, list);
        lvDown.setAdapter(adapter);
        File file = new File(DownLoader.mPath + index);
        // listFiles returns null when the path is not a readable directory, which leaves the list
        // empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // This is a case-sensitive substring test, so "A.PDF" is skipped and a name with
                // ".pdf" anywhere in it is kept.
                if (files[i].getName().contains(".pdf")) {
                    list.add(files[i].getName());
                }
            }
        }
        // The adapter was built before the scan filled its list, so it must be told the data
        // changed.
        adapter.notifyDataSetChanged();
        // The empty view shows in place of the list when no PDFs were found.
        lvDown.setEmptyView(findViewById(R.id.empty));
        lvDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No separator is inserted, so the file only resolves if index ends with one.
                String infofile = DownLoader.mPath + index + list.get(i);
                try {
                    Intent inIntent = new Intent(DownloadWxActivity.this, PDFViewActivity.class);
                    inIntent.setAction(Intent.ACTION_VIEW);
                    inIntent.putExtra("path", infofile);
                    startActivity(inIntent);
                } catch (Exception e) {
                    DLog.i("PDF ", "e==" + e);
                    T.showNoRepeatShort(DownloadWxActivity.this, "pdf打开失败");
                }


            }
        });

    }

    @Override
    public void onClick(View view) {
        // The back icon closes this screen.
        if (view.getId() == R.id.iv_back) finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
