/*
 * Sends a blocking HTTP PUT through OkHttp and wraps it in an RxJava Observable that emits the
 * response body as one string. makeCall picks the body, sets the timeouts and fills the headers,
 * using encryptPut rather than the POST variant, and require executes the call on the io scheduler
 * once subscribed. A non-2xx status or any exception goes to onError and then to
 * RXHttpExceptionWrapper.
 */
package com.vallalor.protocol.rx;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.vallalor.protocol.CtsiHttpClient;
import com.vallalor.protocol.HttpLogFactory;
import com.vallalor.protocol.exception.UnExceptedCodeException;
import com.vallalor.protocol.utils.ProtocolEncryptUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RXHttpPut {
    private static final String TAG = "RXHttpPut";

    protected static Observable<String> require(final String url, final MediaType contentType, final long timeout, final Map<String, String> params, final String body, final Map<String, Object> header) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> result) {
                try {
                    Call call = makeCall(url, contentType, timeout, params, body, header);
                    Response response = call.execute();
                    // Only statuses 200–299 emit; any other status closes the body and throws
                    // UnExceptedCodeException with that code, which is caught below and passed to
                    // onError.
                    if (response.isSuccessful()) {
                        String reciveMsg = response.body().string();
                        response.body().close();
                        HttpLogFactory.log().write(TAG, "reciveMsg：" + reciveMsg);
                        result.onNext(reciveMsg);
                    } else {
                        response.body().close();
                        throw new UnExceptedCodeException(response.code());
                    }
                } catch (UnsupportedEncodingException e) {
                    result.onError(e);
                } catch (IOException e) {
                    result.onError(e);
                } catch (Exception e) {
                    result.onError(e);
                }
            }
        }).onErrorResumeNext(new RXHttpExceptionWrapper())
                .subscribeOn(Schedulers.io());
    }

    private static Call makeCall(String url, MediaType contentType, long timeout, Map<String, String> params, String body, Map<String, Object> header) throws UnsupportedEncodingException {
        RequestBody request_body = RequestBody.create(contentType, "");
        // A non-empty body string is sent as is and params are ignored; otherwise params become a
        // form body, and if both are absent the empty body above is sent.
        if (!TextUtils.isEmpty(body)) {
            request_body = RequestBody.create(contentType, body);
            HttpLogFactory.log().write(TAG, body);
        } else if (params != null) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            Set<String> keyset = params.keySet();
            Iterator<String> ite = keyset.iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                // Skips null and empty keys, so {"id":"7","":"x"} encodes to id=7.
                if (!TextUtils.isEmpty(key)) {
                    formEncodingBuilder.add(key, params.get(key));
                    HttpLogFactory.log().write(TAG, "key:" + key + " value:" + params.get(key));
                }
            }
            request_body = formEncodingBuilder.build();
        }

        OkHttpClient client = CtsiHttpClient.getClient();
        // Timeout in milliseconds, applied to both read and connect on the client used to create
        // the call.
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);

        Request.Builder request_builder = new Request.Builder();
        request_builder.put(request_body);
        request_builder.url(url);
        HttpLogFactory.log().write(TAG, "url:" + url);
        // A caller-supplied map is modified in place: User-Agent and the entries from encryptPut
        // are added to it.
        if (header == null) {
            header = new ArrayMap<>();
        }
        header.put("User-Agent", "Android");
        // Must stay between the User-Agent put and the header loop so that whatever it adds to the
        // map is copied onto the request.
        ProtocolEncryptUtil.encryptPut(url, body, header);

        if (header != null) {
            Set<String> keyset = header.keySet();
            Iterator<String> ite = keyset.iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                if (!key.equals("")) {
                    request_builder.addHeader(key, header.get(key).toString());
                    // Also logs each header at error level with the header name as the log tag, in
                    // addition to the HttpLogFactory entry.
                    Log.e(key, header.get(key).toString());
                    HttpLogFactory.log().write(TAG, "header: key:" + key + " value:" + header.get(key));
                }
            }
        }
        Request request = request_builder.build();
        return client.newCall(request);
    }
}
