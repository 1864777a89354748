package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * The share panel: building one sets up the share SDK with the page (SharedUtils.initSocialSDK, the
 * same title, text, link and image for every platform) and opens the list of platforms. WeChat,
 * Moments, QQ and QZone get the page through the share SDK, whose answer this panel tells in a
 * toast; Weibo goes through the app's own hand-off, WBAuthActivity.
 */
public class CCBshare {

    /** Position of Weibo in R.array.share_platforms. */
    private static final int SINA = 4;
    /** The share SDK's platforms, in the order of R.array.share_platforms before Weibo. */
    private static final SHARE_MEDIA[] PLATFORMS = {
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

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
                        share(which);
                    }
                })
                .setNegativeButton(R.string.share_cancel, null)
                .show();
    }

    private void share(int platform) {
        if (platform == SINA) {
            activity.startActivity(new Intent(activity, WBAuthActivity.class)
                    .putExtra("title", title)
                    .putExtra("description", text)
                    .putExtra("tagurl", url)
                    .putExtra("imageurl", imageUrl));
            return;
        }
        SharedUtils.getInstence().getmController().postShare(activity, PLATFORMS[platform],
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        Toast.makeText(activity, eCode == StatusCode.ST_CODE_SUCCESSED
                                ? R.string.share_done : R.string.share_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
