/*
 * Sends one asynchronous PUT with a JSON content type through OkHttp and reports the reply body as
 * text. start() and run() schedule require() after DELAY_TIME milliseconds through
 * CtsiProtocalHandler. require() builds the request in makeCall() from the form map, JSON string
 * and header map set beforehand, enqueues it, and turns each outcome into an
 * HttpStringResponseStatus. callback() posts that status through CtsiProtocalHandler to
 * HandleHttpResponseStatus and clears the stored call. Parameters are read only when the delayed
 * task fires, so they must be set before start().
 */
package com.vallalor.protocol;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallalor.logs.Logger;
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
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * @description:使用OkHttp完成Put方式http Request
 */
public abstract class HttpPutJSONThread {
    private static final String TAG = "HttpSenderTask";
    /**
     * Content type of the empty default body and of a string body; form bodies carry the form
     * encoding's own type instead.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private String Url;
    private Context appContext;
    private OkHttpClient client;
    private HashMap<String, Object> headerParamers;
    private HashMap<String, String> paramers;
    private int requestTimeout;
    private int responseTimeout;
    /**
     * Stored by require() for cancel(); reset to null after the status handler runs.
     */
    private Call call;
    /**
     * JSON text; when non-empty it replaces any form body.
     */
    private String paramString;
    /**
     * Delay in milliseconds between run() and the request being built.
     */
    private static final int DELAY_TIME = 300;

    public HttpPutJSONThread(Context context, String Url, int requestTimeout, int responseTimeout) {
        this.Url = Url;
        this.requestTimeout = requestTimeout;
        this.responseTimeout = responseTimeout;
        this.appContext = context.getApplicationContext();
    }

    public void run() {
        HttpLogFactory.log().write(TAG, Url);
        CtsiProtocalHandler.PostDelay(appContext, new Runnable() {
            @Override
            public void run() {
                require();
            }
        },DELAY_TIME);
    }

    public void start() {
        run();
    }

    public void cancel() {
        // Does nothing when no call is stored or it is already canceled.
        if (call!=null&&!call.isCanceled()) {
            call.cancel();
        }
    }

    protected void require() {
        // Outcome codes: 0 reply text, 1 encoding error, 2 non-success HTTP code with a message
        // and the code, 3 other I/O failure, 4 any other error, 5 no active network with null
        // text.
        try {
            call = makeCall();
            //异步访问
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, final IOException e) {
                    HttpLogFactory.log().write(e);
                    // Only the exception created in onResponse carries a code; for example a 403
                    // reply arrives here and becomes status 2 with response code 403.
                    if (e instanceof UnExceptedCodeException) {
                        UnExceptedCodeException notExceptCodeException = (UnExceptedCodeException) e;
                        final HttpStringResponseStatus status = new HttpStringResponseStatus(2, "服务器异常");
                        status.setResponseCode(notExceptCodeException.getCode());
                        callback(status);
                    } else {
                        final HttpStringResponseStatus status = new HttpStringResponseStatus(3, "");
                        callback(status);
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Non-2xx replies close the body and reuse onFailure, so they share its status
                    // mapping.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        onFailure(response.request(), new UnExceptedCodeException(response.code()));
                    } else {

                        // string() reads the whole body into memory before it is closed and
                        // logged.
                        String reciveMsg = response.body().string();
                        response.body().close();
                        HttpLogFactory.log().write(TAG, "reciveMsg：" + reciveMsg);

                        final HttpStringResponseStatus status = new HttpStringResponseStatus(0, reciveMsg);
                        callback(status);
                    }
                }
            });
        } catch (UnsupportedEncodingException e1) {
            final HttpStringResponseStatus status = new HttpStringResponseStatus(1, "");
            callback(status);
        } catch (UnAvaliableNetworkException e) {
            HttpLogFactory.log().write(TAG, Url + "——未链接网络");
            // No active network: nothing is sent, and the status text is null rather than empty.
            final HttpStringResponseStatus status = new HttpStringResponseStatus(5, null);
            callback(status);
        } catch (Exception e) {
            // Any other failure while building or enqueuing, such as a header whose value is null,
            // becomes status 4.
            final HttpStringResponseStatus status = new HttpStringResponseStatus(4, "");
            callback(status);
        }

    }

    /**
     * Single delivery path for every status; call is cleared after the subclass handler returns.
     */
    private void callback(final HttpStringResponseStatus status) {
        CtsiProtocalHandler.Post(appContext, new Runnable() {
            @Override
            public void run() {
                HandleHttpResponseStatus(status);
                call = null;
            }
        });
    }


    /**
     * Builds the PUT without sending it. Body precedence: empty JSON body, then a form body if
     * paramers is non-null, then paramString if non-empty; for example paramers {id=7} with
     * paramString "{}" sends "{}" as application/json.
     */
    public Call makeCall() throws UnAvaliableNetworkException, UnsupportedEncodingException {
        HttpLogFactory.log().write(TAG, "url:" + Url);

        if (!NetworkUtils.isNetworkActive(appContext)) {
            HttpLogFactory.log().write(TAG, "无可用网络");
            throw new UnAvaliableNetworkException();
        }


        RequestBody request_body = RequestBody.create(MEDIA_TYPE_JSON, "");


        if (paramers != null) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            Set<String> keyset = paramers.keySet();
            Iterator<String> ite = keyset.iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                // Null or empty keys are dropped from the form.
                if (!TextUtils.isEmpty(key)) {
                    formEncodingBuilder.add(key, paramers.get(key));
                    HttpLogFactory.log().write(TAG, "key:" + key + " value:" + paramers.get(key));
                }
            }

            request_body = formEncodingBuilder.build();
        }
        if (!TextUtils.isEmpty(paramString)) {
            request_body = RequestBody.create(MEDIA_TYPE_JSON, paramString);
            HttpLogFactory.log().write(TAG, paramString);
        }
        // Timeouts in milliseconds go onto the client returned by CtsiHttpClient.getClient() on
        // every build.
        client = CtsiHttpClient.getClient();
        client.setReadTimeout(this.responseTimeout, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(this.requestTimeout, TimeUnit.MILLISECONDS);


        Request.Builder request_builder = new Request.Builder();


        // request_body holds a body on every path above, so put() always receives one.
        request_builder.put(request_body);


        request_builder.url(this.Url);
        HttpLogFactory.log().write(TAG, "url:" + Url);
        // A map passed to setHeaderParamers is modified in place; otherwise a new one is created
        // and kept.
        if (headerParamers == null) {
            headerParamers = new HashMap<String, Object>();
        }
        headerParamers.put("User-Agent", "Android");

        // Called after User-Agent is added and before headers are copied, so entries it adds to
        // the map are sent; only paramString is passed, not the form fields.
        ProtocolEncryptUtil.encryptPut(Url, paramString, headerParamers);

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

    public void setString(final String string) {
        paramString = string;
        // Also logs the body through Logger.json at the moment it is set.
        Logger.json(string);
    }

    public HashMap<String, Object> getHeaderParamers() {
        return headerParamers;
    }

    public void setHeaderParamers(HashMap<String, Object> headerParamers) {
        this.headerParamers = headerParamers;
    }


    /**
     * Receives every outcome through callback().
     */
    protected abstract void HandleHttpResponseStatus(HttpStringResponseStatus response);

    /**
     * @return the context
     */
    public Context getContext() {

        return appContext;
    }
}
