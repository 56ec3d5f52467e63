/*
 * Performs the network requests. It builds a multipart/form-data body from form fields, an
 * optional audio payload and an optional JPEG, then POSTs it, or GETs a URL, through one shared
 * Apache HttpClient. A 200 reply is decoded as UTF-8 and parsed as JSON, and the result map holds
 * the parsed object under json_object and the raw text under json_string. Non-200 replies and I/O
 * failures become Error 2002. On POST, a reply that is not JSON becomes Error 1007 instead. The
 * client is created once on first use and reused by every later call.
 */
package com.elvetia.lib.net;

import com.elvetia.lib.audio.AudioPayload;
import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 工具
 */
public class HttpHelper {

    /**
     * JSON and I/O failures are caught and returned as Error 2002 rather than thrown.
     */
    public static Object httpGet(String url) {
        FileLogger.logDebug(" httpGet() ");
        Object result;

        try {

            HttpGet httpGet = new HttpGet(url);

            HttpResponse response = getHttpClient().execute(httpGet);

            // Only status 200 counts as success; any other code, including other 2xx codes, gives
            // an error.
            if (response.getStatusLine().getStatusCode() == 200) {


                byte[] content = EntityUtils.toByteArray(response.getEntity());

                String text = new String(content, "UTF-8");

                FileLogger.logDebug(" response ");

                // Parsing before the map is built means a non-JSON body jumps to the catch and
                // becomes Error 2002, with no partial map returned.
                JSONObject jsonObject = new JSONObject(text);
                HashMap<String, Object> temp = new HashMap<>();
                temp.put("json_object", jsonObject);
                temp.put("json_string", text);
                result = temp;
            } else {
                // Consumes the unread body so the pooled connection can go back to the connection
                // manager.
                if (response.getEntity() != null) response.getEntity().consumeContent();
                result = new com.elvetia.lib.Error(2002);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            FileLogger.logError("Exception:" + e.getMessage());
            result = new com.elvetia.lib.Error(2002);
        }
        return result;

    }

    /**
     * Package-private POST counterpart of httpGet, reached through HttpCallable. Unlike GET, it
     * maps a non-JSON 200 body to Error 1007.
     */
    static Object httpPost(String url, HttpEntity httpEntity) {

        FileLogger.logDebug(" httpPost() ");
        Object result;

        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(httpEntity);

            HttpClient client = getHttpClient();
            // This sets a parameter on the shared client itself, so circular redirects stay
            // allowed for every later request, GET included.
            client.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS,
                    true);

            HttpResponse response = client.execute(httpPost);

            // A null response is treated like a failed request and yields Error 2002.
            if (response != null) {
                if (response.getStatusLine().getStatusCode() == 200) {



                    byte[] content = EntityUtils.toByteArray(response.getEntity());

                    String text = new String(content, "UTF-8");
                    HashMap<String, Object> temp = new HashMap<>();
                    // result points at the map before JSON parsing, but a parse failure reassigns
                    // it to Error 1007 in the catch, so callers never get a map lacking
                    // json_object.
                    result = temp;

                    FileLogger.logDebug(" response ");

                    temp.put("json_string", text);
                    temp.put("json_object", new JSONObject(text));
                } else {
                    if (response.getEntity() != null) response.getEntity().consumeContent();
                    result = new com.elvetia.lib.Error(2002);
                }
            } else {
                result = new com.elvetia.lib.Error(2002);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FileLogger.logError(e.getMessage());
            result = new com.elvetia.lib.Error(1007);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            FileLogger.logError(" Exception: " + e.getMessage());
            result = new com.elvetia.lib.Error(2002);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            FileLogger.logError(" Exception: " + e.getMessage());
            result = new com.elvetia.lib.Error(2002);
        } catch (IOException e) {
            e.printStackTrace();
            FileLogger.logError(" Exception: " + e.getMessage());
            result = new com.elvetia.lib.Error(2002);
        }
        return result;
    }


    /**
     * Builds the whole multipart body in memory. It writes one part per params entry, then, for a
     * payload, a file part plus a content text part, then an image part for jpeg, and finally the
     * closing boundary. A null params, payload or jpeg just skips its parts, so an all-null call
     * yields only the closing boundary.
     */
    static HttpEntity buildMultipart(final Map<String, Object> params, final AudioPayload payload, final byte[] jpeg) {
        // Parts are split at this fixed boundary, so no field value or file may contain the line
        // --Boundary-no-uuid.
        final String kBoundaryString = "Boundary-no-uuid";
        final byte[] kStartDataBoundary = ("--" + kBoundaryString + "\r\n").getBytes();
        final byte[] kEndDataBoundary = ("--" + kBoundaryString + "--" + "\r\n").getBytes();

        ByteArrayEntity multiPartEntity;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {

            // write normal params into post body, request entity
            if (params != null) {
                for (Iterator iterator = params.keySet().iterator();
                     iterator.hasNext(); ) {

                    // Keys are cast to String, so a non-String key throws ClassCastException,
                    // which the IOException catch does not handle.
                    String k = (String) iterator.next();
                    bos.write(kStartDataBoundary);
                    bos.write(String.format(Locale.getDefault(), "Content-Disposition: form-data; name=\"%s\"\r\n\r\n",
                            k).getBytes("utf-8"));
                    // Values go through String.valueOf, so a null value is sent as the text null.
                    // For example, the entry mode=1 becomes --Boundary-no-uuid CRLF, then
                    // Content-Disposition: form-data; name="mode", a blank line, 1 and CRLF.
                    bos.write(String.valueOf(params.get(k)).getBytes("utf-8"));
                    bos.write("\r\n".getBytes());
                }
            }

            if (payload != null) {
                bos.write(kStartDataBoundary);
                // The audio part uses the file name, unquoted, as both the field name and the
                // filename. The payload's data and content must be non-null because both are
                // dereferenced below.
                bos.write(String.format(Locale.getDefault(), "Content-Disposition: form-data; name=%s; filename=%s\r\n",
                        payload.getFileName(), payload.getFileName()).getBytes("utf-8"));
                bos.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("utf-8"));
                bos.write(payload.getData(), 0, payload.getData().length);
                bos.write("\r\n".getBytes());


                bos.write(kStartDataBoundary);
                bos.write(String.format(Locale.getDefault(), "Content-Disposition: form-data; name=%s\r\n\r\n", "content").getBytes("utf-8"));
                bos.write(payload.getContent().getBytes("utf-8"));
                bos.write("\r\n".getBytes());
            }

            if (jpeg != null) {

                bos.write(kStartDataBoundary);
                // The image part always has the field name image and the filename face.jpg,
                // whatever the bytes are.
                bos.write(String.format(Locale.getDefault(), "Content-Disposition: form-data; name=%s; filename=%s\r\n", "image", "face.jpg").getBytes("utf-8"));
                bos.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("utf-8"));
                bos.write(jpeg, 0, jpeg.length);
                bos.write("\r\n".getBytes());
            }

            // The closing boundary ends with --, which marks the end of the body.
            bos.write(kEndDataBoundary);
        } catch (IOException e) {
            e.printStackTrace();
            FileLogger.logError(e.getMessage());
        }

        multiPartEntity = new ByteArrayEntity(bos.toByteArray());
        // The content type carries the boundary so the server can split the parts.
        multiPartEntity.setContentType("multipart/form-data; boundary=" + kBoundaryString);
        multiPartEntity.setContentEncoding("utf-8");

        IoUtils.closeQuietly(bos);

        return multiPartEntity;
    }

    /**
     * Shared client, created lazily and guarded by the synchronized getter.
     */
    private static HttpClient sharedClient = null;

    private static synchronized HttpClient getHttpClient() {

        HttpClient client;

        if (sharedClient == null) {
            HttpParams params = new BasicHttpParams();


            // 55000 ms is the limit for waiting on a pooled connection, for connecting, and for
            // each socket read. The pool allows 5 connections in total and 5 per route.
            ConnManagerParams.setTimeout(params, 55000L);
            ConnManagerParams.setMaxTotalConnections(params, 5);
            ConnManagerParams.setMaxConnectionsPerRoute(params,
                    new ConnPerRouteBean(5));
            HttpConnectionParams.setConnectionTimeout(params,
                    55000);
            HttpConnectionParams.setSoTimeout(params, 55000);
            try {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");

                // Registers plain http on port 80 and https on 443 with the default SSL socket
                // factory. The thread-safe connection manager lets several executor threads share
                // one client.
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sf, 443));

                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                        params, schemeRegistry);

                client = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                e.printStackTrace();
                client = new DefaultHttpClient(params);
            }
            sharedClient = client;
        } else {
            client = sharedClient;
        }

        return client;

    }
}
