package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * The share panel: building one sets up the share SDK with the page (SharedUtils.initSocialSDK, the
 * same title, text, link and image for every platform) and opens the list of platforms. Weibo goes
 * through the app's own hand-off, WBAuthActivity; the other platforms get the page through the
 * system's share sheet.
 */
public class CCBshare {

    /** Position of Weibo in R.array.share_platforms. */
    private static final int SINA = 4;

    private final Activity activity;
    private final String title;
    private final String text;
    private final String url;
    private final String imageUrl;

    public CCBshare(Activity activity, String title, String text, String url, String imageUrl) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        SharedUtils.getInstence().initSocialSDK(activity, title, text, url, imageUrl);
        final String[] platforms = activity.getResources().getStringArray(R.array.share_platforms);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.share_to)
                .setItems(platforms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(which, platforms[which]);
                    }
                })
                .setNegativeButton(R.string.share_cancel, null)
                .show();
    }

    private void share(int platform, String name) {
        if (platform == SINA) {
            activity.startActivity(new Intent(activity, WBAuthActivity.class)
                    .putExtra("title", title)
                    .putExtra("description", text)
                    .putExtra("tagurl", url)
                    .putExtra("imageurl", imageUrl));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
        activity.startActivity(Intent.createChooser(send, name));
    }
}
