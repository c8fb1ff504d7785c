// Stand-in for the Qiniu SDK UploadManager: the cloud can't be had, so it POSTs the bytes (multipart: fields "key", "token", file part "file") to <yqc.server>/upload of the backend stand-in (not the vendor's code).
package com.qiniu.android.storage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

public final class UploadManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Recorder recorder;
    private final KeyGenerator keyGenerator;

    public UploadManager(Recorder recorder, KeyGenerator keyGenerator) {
        this.recorder = recorder;
        this.keyGenerator = keyGenerator;
    }

    /** Uploads on a worker thread; the handler is called on the main thread. */
    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler,
            UploadOptions options) {
        // The options argument is ignored here, unlike the Qiniu SDK, where UploadOptions can
        // carry extra parameters, a MIME type, a progress handler and a cancellation signal.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Object[] result = post(data, key, token);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.complete(key, (ResponseInfo) result[0], (JSONObject) result[1]);
                        }
                    }
                });
            }
        }, "UploadManager-put");
        worker.setDaemon(true);
        worker.start();
    }

    /** Returns {ResponseInfo, JSONObject or null}. */
    private static Object[] post(byte[] data, String key, String token) {
        String server = System.getProperty("yqc.server", "http://127.0.0.1:8080");
        String host = server;
        try {
            URL url = new URL(server.replaceAll("/+$", "") + "/upload");
            host = url.getHost();
            String boundary = "----yqc" + UUID.randomUUID().toString().replace("-", "");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writeField(out, boundary, "key", key);
            writeField(out, boundary, "token", token);
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + (key == null ? "file" : key) + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Null data is sent here as an empty file part, and no token is checked; the Qiniu SDK
            // instead answers null data or an empty token with an error response before any
            // request is made.
            out.write(data == null ? new byte[0] : data);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                in.close();
                body = buf.toString("UTF-8");
            }
            conn.disconnect();
            JSONObject json = null;
            try {
                json = new JSONObject(body);
            } catch (Exception notJson) {
                json = null;
            }
            String error = status == 200 ? null : (body.length() > 0 ? body : "HTTP " + status);
            return new Object[] { new ResponseInfo(status, error, host), json };
        } catch (Exception e) {
            return new Object[] { new ResponseInfo(-1, String.valueOf(e), host), null };
        }
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
    }
}
