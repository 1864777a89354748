package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of a FinalHttp POST, in one of three forms:
 * <ul>
 * <li>puts(json): the whole JSON text is the body (application/json);</li>
 * <li>put(key, file) with any fields: a multipart/form-data upload, the fields first;</li>
 * <li>put(key, value) only: a form (application/x-www-form-urlencoded).</li>
 * </ul>
 * Text goes out as UTF-8. A null key or value is left out.
 */
public class AjaxParams {

    private static final String UTF8 = "UTF-8";

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private String json;
    private final String boundary = "AjaxParams" + Long.toHexString(System.nanoTime());

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** Adds a file to upload; it must exist now. */
    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        if (key != null) {
            fileParams.put(key, file);
        }
    }

    /** Sends this JSON text as the whole body. */
    public void puts(String json) {
        this.json = json;
    }

    /** The Content-Type of the body that writeTo writes. */
    public String getContentType() {
        if (!fileParams.isEmpty()) {
            return "multipart/form-data; boundary=" + boundary;
        }
        if (json != null) {
            return "application/json; charset=utf-8";
        }
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    /** Writes the body. */
    public void writeTo(OutputStream out) throws IOException {
        if (!fileParams.isEmpty()) {
            writeMultipart(out);
        } else if (json != null) {
            out.write(json.getBytes(UTF8));
        } else {
            out.write(formText().getBytes(UTF8));
        }
    }

    private void writeMultipart(OutputStream out) throws IOException {
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(UTF8));
        }
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> e : fileParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
            InputStream in = new FileInputStream(e.getValue());
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(UTF8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
    }

    private String formText() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), UTF8)).append('=')
                        .append(URLEncoder.encode(e.getValue(), UTF8));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The fields as a query string (the JSON text for puts), for logs. */
    @Override
    public String toString() {
        return json != null ? json : formText();
    }
}
