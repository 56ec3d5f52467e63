/*
 * Sends a blocking HTTP POST through OkHttp as an RxJava Observable of the response body string,
 * following the same steps as RXHttpPost but writing no logs. require executes the call built by
 * makeCall when subscribed, on the io scheduler, and sends a non-2xx status or any exception to
 * onError, where RXHttpExceptionWrapper supplies the replacement stream.
 */
package com.vallalor.protocol.rx;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vallalor.protocol.CtsiHttpClient;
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

public class RXHttpPostShort {
    private static final String TAG = "RXHttpPost";

    protected static Observable<String> require(final String url, final MediaType contentType, final long timeout, final Map<String, String> params, final String body, final Map<String, Object> header) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> result) {
                try {
                    Call call = makeCall(url, contentType, timeout, params, body, header);
                    Response response = call.execute();
                    // A status outside 200–299, such as 500, closes the body and throws
                    // UnExceptedCodeException(500), which the catch-all Exception branch passes to
                    // onError.
                    if (response.isSuccessful()) {
                        String reciveMsg = response.body().string();
                        response.body().close();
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
        // A non-empty body wins and params are ignored; with body empty and params null, the empty
        // body from the line above is posted.
        if (!TextUtils.isEmpty(body)) {
            request_body = RequestBody.create(contentType, body);
        } else if (params != null) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            Set<String> keyset = params.keySet();
            Iterator<String> ite = keyset.iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                // Null and empty keys are dropped from the form.
                if (!TextUtils.isEmpty(key)) {
                    formEncodingBuilder.add(key, params.get(key));
                }
            }
            request_body = formEncodingBuilder.build();
        }

        OkHttpClient client = CtsiHttpClient.getClient();
        // Timeout is in milliseconds and applies to both read and connect on the client returned
        // by CtsiHttpClient.
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);

        Request.Builder request_builder = new Request.Builder();
        request_builder.post(request_body);
        request_builder.url(url);
        // Without a map a fresh one is created; otherwise User-Agent and whatever encryptPost adds
        // are written into the caller's map.
        if (header == null) {
            header = new ArrayMap<>();
        }
        header.put("User-Agent", "Android");
        // Called after User-Agent is in the map and before headers are copied to the builder, so
        // its additions go out with the request.
        ProtocolEncryptUtil.encryptPost(url, body, header);

        if (header != null) {
            Set<String> keyset = header.keySet();
            Iterator<String> ite = keyset.iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                if (!key.equals("")) {
                    // Values are converted with toString(); only the empty-string key is skipped.
                    request_builder.addHeader(key, header.get(key).toString());
                }
            }
        }
        Request request = request_builder.build();
        return client.newCall(request);
    }
}
