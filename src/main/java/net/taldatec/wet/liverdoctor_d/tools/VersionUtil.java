/*
 * Keeps one shared instance holding the context and the UpDataInfo passed last to initData.
 * checkUpdate reads the installed versionCode, returns quietly unless the offer is newer, and
 * otherwise shows a dialog whose update button calls download. download queues the APK with the
 * system DownloadManager and toasts that it started. initData must be called first, since both
 * later steps use the context and the info it stores.
 */
package net.taldatec.wet.liverdoctor_d.tools;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import net.taldatec.wet.liverdoctor_d.model.UpDataInfo;

/**
 * Offers a newer version of the app that the update check found (model.UpDataInfo) and
 * downloads its APK through the system's download manager, whose notification installs it.
 */
public class VersionUtil {

    private static VersionUtil instance;

    private Context context;
    private UpDataInfo info;

    /**
     * Created on the first call; synchronized so threads calling it at once share one instance.
     */
    public static synchronized VersionUtil getIncetecn() {
        if (instance == null) {
            instance = new VersionUtil();
        }
        return instance;
    }

    /**
     * Replaces whatever an earlier call stored, so the dialog and the download use the latest
     * context.
     */
    public void initData(Context context, UpDataInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * Asks to update when the offered versioncode is above the installed one. With isupdate 1
     * the update is required: the dialog has no "later" and can't be cancelled.
     */
    public void checkUpdate() {
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, no dialog is shown.
            return;
        }
        // Equal or lower offers are ignored: offered 12 against installed 12 shows nothing.
        if (info.versioncode <= installed) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.versionname)
                .setMessage(info.description)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (info.isupdate == 1) {
            // Back and taps outside can't close it, and with no negative button the only choice
            // left is updating.
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download() {
        // An empty or null apkname falls back to "update.apk", which also serves as the title when
        // appname is empty.
        String name = TextUtils.isEmpty(info.apkname) ? "update.apk" : info.apkname;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.apkurl));
        request.setTitle(TextUtils.isEmpty(info.appname) ? name : info.appname);
        request.setDescription(info.description);
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays after the download finishes, so it can still be tapped.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the app's own external Downloads folder under that name.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        T.showShort(context, "正在下载新版本...");
    }
}
