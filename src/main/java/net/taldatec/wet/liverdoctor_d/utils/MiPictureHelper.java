/*
 * Turns a gallery or camera Uri into a file path by checking its kind in a fixed order: document
 * Uris first (from Android 4.4), then content Uris, then file Uris. External-storage documents are
 * mapped straight to a path. Media documents and plain content Uris are resolved by asking the
 * provider for the DATA column through getDataColumn. Every case that fails gives "" rather than
 * null, so callers need test only for empty.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file behind a picture (or video) that a gallery or camera handed back. Galleries answer in
 * several forms: a file Uri (MIUI's gallery), a media content Uri, or a document Uri (the system
 * picker from Android 4.4).
 */
public class MiPictureHelper {

    /** The file path the Uri stands for, or "" when it names no file on this device. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form "kind:rest", e.g. "image:42" splits into ["image", "42"];
            // an id without a colon gives one part and yields "".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length < 2) {
                return "";
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped to a path; any other volume falls through to
                // "".
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return "";
                }
                // The media id becomes the selection argument, so the query returns only the row
                // whose _ID matches.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[]{split[1]});
            }
            return "";
        }
        // This check comes after the document branch because document Uris also use the content
        // scheme.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return "";
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // A provider without the DATA column makes getColumnIndexOrThrow throw; that is caught
            // below as a RuntimeException and gives "".
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                return path == null ? "" : path;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on every path, including the
            // early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
