package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 我的下载: the two kinds of downloaded documents, each listed by DownloadWxActivity from its own
 * folder under DownLoader.mPath: the clinical guidelines ("lczn", which DownloadWxActivity titles
 * 临床指南) and the medical literature ("yxwx"). The index starts with a separator because
 * DownLoader puts a download under "gyh/liverdoctor" + index.
 */
public class MyDownActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_down);
        CommonUtils.initSystemBar(this);
        setTitle("我的下载");
        findViewById(R.id.rl_guide).setOnClickListener(this);
        findViewById(R.id.rl_literature).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_guide:
                startActivity(new Intent(this, DownloadWxActivity.class).putExtra("index", "/lczn/"));
                break;
            case R.id.rl_literature:
                startActivity(new Intent(this, DownloadWxActivity.class).putExtra("index", "/yxwx/"));
                break;
        }
    }
}
