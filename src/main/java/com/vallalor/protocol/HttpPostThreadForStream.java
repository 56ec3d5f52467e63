/*
 * Runs one asynchronous POST through OkHttp and hands the reply body to a subclass as a raw byte
 * stream. start() and run() schedule require() after 500 ms through CtsiProtocalHandler. require()
 * builds the request in makeCall() from the form map, string body and header map set beforehand,
 * then enqueues it. The OkHttp callback maps the outcome to a numeric HttpStreamResponseStatus,
 * and exception() or success() posts it through CtsiProtocalHandler to HandleHttpResponseStatus
 * and clears the stored call. Setters must run before start(), because the body and headers are
 * read only when the delayed require() fires.
 */
package com.vallalor.protocol;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallalor.protocol.exception.UnExceptedCodeException;
import com.vallalor.protocol.utils.ProtocolEncryptUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class HttpPostThreadForStream<T> {
    private static final String TAG = "HttpSenderThreadForStream";
    /**
     * Content type of the empty default body and of a string body set with setString; form bodies
     * carry the form encoding's own type instead.
     */
    private static final MediaType MEDIA_TYPE_TEXTPLAIN = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Raw body text; when non-empty it replaces any form body built from paramers.
     */
    String paramString;
    /**
     * Call in flight, stored by require() so cancel() can reach it; reset to null once a status
     * has been delivered.
     */
    private Call call;
    private String Url;
    private Context appContext;
    private OkHttpClient client;
    private HashMap<String, Object> headerParamers;
    private HashMap<String, String> paramers;
    /**
     * Connect timeout in milliseconds, applied to the client each time makeCall() runs;
     * responseTimeout below is the read timeout.
     */
    private int requestTimeout;
    private int responseTimeout;

    public HttpPostThreadForStream(Context context, String Url, int requestTimeout, int responseTimeout) {
        this.Url = Url;
        this.requestTimeout = requestTimeout;
        this.responseTimeout = responseTimeout;
        // Only the application context is kept, so the object does not hold on to an activity or
        // other short-lived context.
        this.appContext = context.getApplicationContext();
    }

    public void run() {
        HttpLogFactory.log().write(TAG, Url);
        // The request is not built here: makeCall() runs inside this delayed task, so network
        // state and parameters are checked 500 ms after run().
        CtsiProtocalHandler.PostDelay(appContext, new Runnable() {
            @Override
            public void run() {
                require();
            }
        }, 500);
    }

    public void start() {
        run();
    }

    public void cancel() {
        // Does nothing when no call is stored or it was already canceled.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    protected void require() {
        // Status codes produced here: 0 success, 1 encoding error, 2 non-success HTTP code, 3
        // other I/O failure, 4 parse or other error, 5 no active network.
        try {
            call = makeCall();

            //异步访问
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    HttpLogFactory.log().write(e);
                    // Only the UnExceptedCodeException raised from onResponse carries an HTTP
                    // code; for example a 404 reply becomes status 2 with response code 404.
                    if (e instanceof UnExceptedCodeException) {
                        UnExceptedCodeException notExceptCodeException = (UnExceptedCodeException) e;
                        final HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(2, null);
                        status.setResponseCode(notExceptCodeException.getCode());
                        exception(status);
                    } else {
                        final HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(3, null);
                        exception(status);
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // isSuccessful() covers 2xx codes; anything else closes the body and goes
                    // through onFailure, so a 500 reply ends as status 2 with code 500.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        onFailure(response.request(), new UnExceptedCodeException(response.code()));
                    } else {
                        final InputStream stream = response.body().byteStream();

                        T object = null;
                        try {
                            // ParseResponse must finish reading before it returns, because the
                            // stream and body are closed right after it.
                            object = ParseResponse(stream);
                            // Errors while closing are swallowed, so a parsed result is still
                            // delivered as success.
                            try {
                                if (stream != null) {
                                    stream.close();
                                }
                                response.body().close();

                            } catch (Exception e) {

                            }

                            final HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(0, object);
                            success(status);
                        } catch (Exception e) {
                            // Any exception from ParseResponse becomes status 4 with no object.
                            final HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(4, null);
                            exception(status);
                        }

                    }
                }
            });
        } catch (UnsupportedEncodingException e1) {

            // Declared by makeCall(); maps to status 1.
            final HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(1, null);
            exception(status);
        } catch (UnAvaliableNetworkException e) {
            HttpLogFactory.log().write(TAG, Url + "——未链接网络");
            // Thrown by makeCall() when NetworkUtils reports no active network; no request is
            // sent.
            final HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(5, null);
            exception(status);
        } catch (Exception e) {
            // Any other failure while building or enqueuing, such as a header whose value is null,
            // ends as status 4.
            final HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(4, null);
            exception(status);
        }

    }

    /**
     * Hands a failure status to HandleHttpResponseStatus inside a Runnable posted through
     * CtsiProtocalHandler, then clears call.
     */
    private void exception(final HttpStreamResponseStatus<T> status) {
        CtsiProtocalHandler.Post(appContext, new Runnable() {
            @Override
            public void run() {

                HandleHttpResponseStatus(status);
                call = null;
            }
        });
    }

    /**
     * Same delivery path as exception(), used only for status 0.
     */
    private void success(final HttpStreamResponseStatus<T> status) {
        CtsiProtocalHandler.Post(appContext, new Runnable() {
            @Override
            public void run() {
                HandleHttpResponseStatus(status);
                call = null;
            }
        });
    }


    /**
     * Builds the POST without sending it. The body starts empty, becomes a form body when paramers
     * is set, and is replaced by paramString when that is non-empty; for example paramers {a=1}
     * plus paramString "x" sends "x" as text/plain.
     */
    public Call makeCall() throws UnAvaliableNetworkException, UnsupportedEncodingException {
        HttpLogFactory.log().write(TAG, "url:" + Url);

        if (!NetworkUtils.isNetworkActive(appContext)) {
            HttpLogFactory.log().write(TAG, "无可用网络");
            throw new UnAvaliableNetworkException();
        }


        RequestBody request_body = RequestBody.create(MEDIA_TYPE_TEXTPLAIN, "");

        if (paramers != null) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            Set<String> keyset = paramers.keySet();
            Iterator<String> ite = keyset.iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                // Entries with a null or empty key are left out of the form.
                if (!TextUtils.isEmpty(key)) {
                    formEncodingBuilder.add(key, paramers.get(key));
                    HttpLogFactory.log().write(TAG, "key:" + key + " value:" + paramers.get(key));
                }
            }

            request_body = formEncodingBuilder.build();
        }
        if (!TextUtils.isEmpty(paramString)) {
            request_body = RequestBody.create(MEDIA_TYPE_TEXTPLAIN, paramString);
            HttpLogFactory.log().write(TAG, paramString);
        }
        // Timeouts are written onto the client returned by CtsiHttpClient.getClient() every time a
        // call is built.
        client = CtsiHttpClient.getClient();
        client.setReadTimeout(this.responseTimeout, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(this.requestTimeout, TimeUnit.MILLISECONDS);


        Request.Builder request_builder = new Request.Builder();

        if (request_body != null) {
            request_builder.post(request_body);
        }

        request_builder.url(Url);
        HttpLogFactory.log().write(TAG, "url:" + Url);
        // A map passed to setHeaderParamers is modified in place; otherwise a new map is created
        // and kept for later calls.
        if (headerParamers == null) {
            headerParamers = new HashMap<String, Object>();
        }

        // Overwrites any User-Agent the caller supplied.
        headerParamers.put("User-Agent", "Android");

        // Runs after User-Agent is set and before the map is copied into the request, so anything
        // it puts into headerParamers is sent; it gets paramString but not the form fields.
        ProtocolEncryptUtil.encryptPost(Url, paramString, headerParamers);

        if (headerParamers != null) {
            Set<String> keyset = headerParamers.keySet();
            Iterator<String> ite = keyset.iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                // Empty keys are skipped; each value is sent as its toString().
                if (key.equals("")) continue;
                request_builder.addHeader(key, headerParamers.get(key).toString());

                Log.e(key, headerParamers.get(key).toString());
                HttpLogFactory.log().write(TAG, "headerparams: key:" + key + " value:" + headerParamers.get(key));
            }
        }

        Request request = request_builder.build();

        return client.newCall(request);
    }

    public void setParamers(HashMap<String, String> paramers) {
        this.paramers = paramers;
    }

    public void setString(String string) {
        paramString = string;
    }

    public HashMap<String, Object> getHeaderParamers() {
        return headerParamers;
    }

    public void setHeaderParamers(HashMap<String, Object> headerParamers) {
        this.headerParamers = headerParamers;
    }

    /**
     * Receives every outcome, success or failure, via exception() or success().
     */
    protected abstract void HandleHttpResponseStatus(HttpStreamResponseStatus<T> response);

    /**
     * Gets the open response byte stream; its return value becomes the status object for status 0.
     */
    protected abstract T ParseResponse(InputStream inputStream) throws Exception;

    /**
     * @return the context
     */
    public Context getContext() {

        return appContext;
    }
}
