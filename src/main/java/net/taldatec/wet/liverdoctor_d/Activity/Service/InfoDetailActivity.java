package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;

/**
 * 说明：资讯详情. An article's web page ("url"), shown by the common web page WebDetailAc, headed
 * with the article's "title" until the page brings its own. The article's other extras (ids,
 * imageurl, shareurl, iscollection, ispraise) are what its share / collect / praise menu
 * (Menu_right_consult, which takes the same keys) reads.
 */
public class InfoDetailActivity extends WebDetailAc {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "" : title);
    }
}
