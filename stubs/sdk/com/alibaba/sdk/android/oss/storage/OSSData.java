// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** One object: PUT, GET and DELETE at &lt;host&gt;/oss/&lt;bucket&gt;/&lt;key&gt;. */
public class OSSData {
    private final OSSService service;
    private final OSSBucket bucket;
    private final String key;
    private InputStream input;
    private int length;
    private String type;
    private byte[] data;

    public OSSData(OSSService service, OSSBucket bucket, String key) {
        this.service = service;
        this.bucket = bucket;
        this.key = key;
    }

    public void setInputstream(InputStream input, int length, String type) {
        this.input = input;
        this.length = length;
        this.type = type;
    }

    /** A link to the object that carries its expiry (now + seconds) and signature. */
    public String getResourceURL(String accessKey, int expireSeconds) {
        long expires = System.currentTimeMillis() / 1000 + expireSeconds;
        String token = sign("GET", "", String.valueOf(expires));
        String sig = token == null ? "" : token.substring(token.lastIndexOf(':') + 1);
        return url() + "?OSSAccessKeyId=" + enc(accessKey) + "&Expires=" + expires + "&Signature=" + enc(sig);
    }

    /** Uploads the stream on a background thread; the callback hears progress and the outcome. */
    public TaskHandler uploadInBackground(final SaveCallback callback) {
        final TaskHandler handler = new TaskHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String contentType = type == null ? "application/octet-stream" : type;
                    HttpURLConnection c = open("PUT", contentType);
                    c.setDoOutput(true);
                    c.setFixedLengthStreamingMode(length);
                    OutputStream os = c.getOutputStream();
                    byte[] buf = new byte[8192];
                    int done = 0;
                    int n;
                    while ((n = input.read(buf)) != -1) {
                        if (handler.cancelled) {
                            c.disconnect();
                            throw new InterruptedIOException("Canceled");
                        }
                        os.write(buf, 0, n);
                        done += n;
                        callback.onProgress(key, done, length);
                    }
                    os.close();
                    check(c);
                    c.disconnect();
                    callback.onSuccess(key);
                } catch (OSSException e) {
                    callback.onFailure(key, e);
                } catch (IOException e) {
                    callback.onFailure(key, new OSSException(handler.cancelled ? "Canceled" : e.getMessage(), e));
                }
            }
        }, "oss-upload").start();
        return handler;
    }

    /** The object's bytes (fetched once). */
    public byte[] get() throws OSSException {
        if (data == null) {
            try {
                HttpURLConnection c = open("GET", null);
                check(c);
                data = readAll(c.getInputStream());
                c.disconnect();
            } catch (IOException e) {
                throw new OSSException(e.getMessage(), e);
            }
        }
        return data;
    }

    public InputStream getObjectInputStream() throws OSSException {
        return new ByteArrayInputStream(get());
    }

    public void delete() throws OSSException {
        try {
            HttpURLConnection c = open("DELETE", null);
            check(c);
            c.disconnect();
        } catch (IOException e) {
            throw new OSSException(e.getMessage(), e);
        }
    }

    private String url() {
        StringBuilder sb = new StringBuilder(service.getEndpoint()).append("/oss/").append(enc(bucket.getBucketName()));
        for (String part : key.split("/", -1)) {
            sb.append('/').append(enc(part));
        }
        return sb.toString();
    }

    private HttpURLConnection open(String method, String contentType) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url()).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(service.getClientConfiguration().getConnectTimeout());
        c.setReadTimeout(service.getClientConfiguration().getSocketTimeout());
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = f.format(new Date());
        c.setRequestProperty("Date", date);
        if (contentType != null) {
            c.setRequestProperty("Content-Type", contentType);
        }
        String token = sign(method, contentType == null ? "" : contentType, date);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        return c;
    }

    private String sign(String method, String contentType, String date) {
        TokenGenerator g = service.getGlobalDefaultTokenGenerator();
        return g == null ? null : g.generateToken(method, "", contentType, date, "", "/" + bucket.getBucketName() + "/" + key);
    }

    private static void check(HttpURLConnection c) throws IOException, OSSException {
        int code = c.getResponseCode();
        if (code / 100 != 2) {
            InputStream es = c.getErrorStream();
            String body = es == null ? "" : new String(readAll(es), "UTF-8");
            c.disconnect();
            throw new OSSException("HTTP " + code + " " + body, null);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
