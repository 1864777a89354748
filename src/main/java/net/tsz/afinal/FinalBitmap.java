package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from a URL or a local file path in views: an ImageView gets the image, any other
 * view its background. The image is loaded on a worker thread; meanwhile the view shows the loading
 * image, and on failure the fail image (both optional). A view that was handed a newer address in
 * the meantime keeps that one. With caching on, loaded images are kept in memory for all
 * instances.
 */
public class FinalBitmap {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final boolean cache;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loadingImage;
    private int loadfailImage;

    private FinalBitmap(Context context, boolean cache) {
        this.context = context.getApplicationContext();
        this.cache = cache;
    }

    /** @param cache whether loaded images are kept in memory */
    public static FinalBitmap create(Context context, boolean cache) {
        return new FinalBitmap(context, cache);
    }

    /** The image resource shown while loading. */
    public void configLoadingImage(int resId) {
        loadingImage = resId;
    }

    /** The image resource shown when loading fails. */
    public void configLoadfailImage(int resId) {
        loadfailImage = resId;
    }

    public void display(final View view, final String uri) {
        view.setTag(uri);
        Bitmap cached = cache && uri != null ? CACHE.get(uri) : null;
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            showResource(view, loadfailImage);
            return;
        }
        showResource(view, loadingImage);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null && cache) {
                    CACHE.put(uri, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            show(view, bitmap);
                        } else {
                            showResource(view, loadfailImage);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return BitmapFactory.decodeFile(uri);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static void showResource(View view, int resId) {
        if (resId == 0) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }
}
