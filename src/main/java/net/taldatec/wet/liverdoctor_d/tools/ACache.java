package net.taldatec.wet.liverdoctor_d.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache of strings in the app's cache folder (cacheDir/ACache), one file a key,
 * each value with an optional lifetime after which it reads as absent.
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /** Keeps value under key with no time limit. */
    public void put(String key, String value) {
        put(key, value, -1);
    }

    /** Keeps value under key for saveTime seconds (a negative time: no limit). */
    public void put(String key, String value, int saveTime) {
        long deadline = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write((deadline + "\n" + value).getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** The value kept under key, or null when there is none or its time is over. */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        String text;
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            text = new String(data, 0, n, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
        int nl = text.indexOf('\n');
        long deadline = Long.parseLong(text.substring(0, nl));
        if (deadline >= 0 && System.currentTimeMillis() >= deadline) {
            f.delete();
            return null;
        }
        return text.substring(nl + 1);
    }

    private File file(String key) {
        return new File(dir, MD5Util.MD5(key));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
