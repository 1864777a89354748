/*
 * Builds one multipart/form-data POST from a map of text fields and a map of files, sends it over
 * an HttpURLConnection and returns the reply body decoded as UTF-8. post writes every field part
 * first, then every file part with the file's bytes copied in 8 KB chunks, then the closing
 * boundary. Only after the body is closed does it read the status. Each call opens its own
 * connection and makes a new boundary from the clock.
 */
package net.taldatec.wet.liverdoctor_d.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * An upload as a multipart/form-data POST: text fields and files in one request. Run it off the
 * main thread.
 */
public class HttpMultipartPost {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String url;
    private final Map<String, String> fields;
    private final Map<String, File> files;

    public HttpMultipartPost(String url, Map<String, String> fields, Map<String, File> files) {
        this.url = url;
        this.fields = fields;
        this.files = files;
    }

    /** Sends the request; answers the reply's body, or throws on a failed connection or an HTTP error. */
    public String post() throws IOException {
        // The boundary is the current time in hex behind four dashes: at 1000 ms it would be
        // "----3e8".
        String boundary = "----" + Long.toHexString(System.currentTimeMillis());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Each part is "--boundary", CRLF, its header, an empty line, then the value and a
                // CRLF; names and values are written as given.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(UTF8));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
                // Each file is opened only for its own part and closed in finally, even when
                // copying fails part way.
                InputStream in = new FileInputStream(file.getValue());
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                // The CRLF ends the file's bytes so the next boundary starts on its own line.
                out.write("\r\n".getBytes(UTF8));
            }
            // The trailing "--" marks the end of the body; the stream must be closed before
            // getResponseCode sends the request and waits.
            out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
            out.close();
            int status = conn.getResponseCode();
            // Any 4xx or 5xx status becomes an IOException such as "HTTP 404"; lower statuses go
            // on to read the body.
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            return new String(body.toByteArray(), UTF8);
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it blocks
        // rather than returning 0.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
