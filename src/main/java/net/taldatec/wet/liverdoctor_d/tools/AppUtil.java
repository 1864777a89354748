package net.taldatec.wet.liverdoctor_d.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * Screen width, the app's version name, external storage and cache folders.
 */
public class AppUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The installed versionName, e.g. "1.0"; "" if the package can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes the folder at path with everything in it (the settings screen's "clear cache").
     * True when the folder is gone afterwards (also when there was none).
     */
    public static boolean delFolder(Context context, String path) {
        File folder = new File(path);
        delete(folder);
        return !folder.exists();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
