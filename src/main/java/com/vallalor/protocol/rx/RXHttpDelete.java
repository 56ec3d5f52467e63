/*
 * Sends a blocking HTTP DELETE wrapped in an RxJava Observable. require() defers the work until
 * subscription and runs it on the io scheduler. makeCall() builds the URL, the query string and
 * the headers, and returns an OkHttp call on the client from CtsiHttpClient. A 2xx body is emitted
 * as a String, and any error passes through RXHttpExceptionWrapper and arrives as an
 * RXHttpException.
 */
package com.vallalor.protocol.rx;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.vallalor.protocol.CtsiHttpClient;
import com.vallalor.protocol.HttpLogFactory;
import com.vallalor.protocol.exception.UnExceptedCodeException;
import com.vallalor.protocol.utils.ProtocolEncryptUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RXHttpDelete {

    private static final String TAG = "RXHttpDelete";

    /**
     * 阻塞式Http Delete请求
     *
     * @param timeout 超时时间
     * @param params  查询参数
     * @param url     请求地址
     * @param header  http请求头
     */
    protected static Observable<String> require(final String url, final long timeout, final Map<String, String> params, final Map<String, Object> header) {
        // Nothing is sent until subscription, and each subscriber triggers its own request.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> result) {
                try {

                    Call call = makeCall(url, timeout, params, header);
                    // execute() blocks, which is why subscribeOn(Schedulers.io()) moves the work
                    // off the subscribing thread.
                    Response response = call.execute();

                    if (!response.isSuccessful()) {
                        // A non-2xx status closes the body and throws UnExceptedCodeException; the
                        // IOException branch passes it to onError, and the wrapper maps it to code
                        // 103.
                        response.body().close();
                        throw new UnExceptedCodeException(response.code());
                    }
                    // string() reads the whole body into memory before it is logged and emitted.
                    String reciveMsg = response.body().string();
                    response.body().close();
                    HttpLogFactory.log().write(TAG, "reciveMsg：" + reciveMsg);
                    result.onNext(reciveMsg);

                } catch (UnsupportedEncodingException e) {
                    result.onError(e);
                } catch (IOException e) {
                    result.onError(e);
                } catch (Exception e) {
                    result.onError(e);
                }
            }
        })
                .onErrorResumeNext(new RXHttpExceptionWrapper())
                .subscribeOn(Schedulers.io());

    }

    /**
     * Builds the final URL from the encoded base plus the query; a non-null header map passed in
     * is modified in place.
     */
    private static Call makeCall(String url, long timeout, Map<String, String> params, Map<String, Object> header) throws UnsupportedEncodingException {

        String query = "";
        if (params != null) {
            Set<String> keyset = params.keySet();
            Iterator<String> ite = keyset.iterator();

            // 有参数时追加查询串起始符
            if (keyset.size() > 0) {
                url += "?";
            }
            while (ite.hasNext()) {
                String key = ite.next();
                // Empty keys are skipped; if every key is empty, the URL ends with a bare "?".
                if (!key.equals("")) {
                    query += RXHttpGet.encodeQueryPart(key) + "=" + RXHttpGet.encodeQueryPart(params.get(key)) + "&";
                    HttpLogFactory.log().write(TAG, "key:" + key + " value:" + params.get(key));
                }
            }
        }

        // Removes the separator left by the last pair, so "id=1&" becomes "id=1".
        if (query.endsWith("&")) {
            query = query.substring(0, query.length() - 1);
        }

        OkHttpClient client = CtsiHttpClient.getClient();
        // Read and connect timeouts both take timeout in milliseconds and are set on the object
        // CtsiHttpClient.getClient() returns; the write timeout is not changed here.
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        Request.Builder request_builder = new Request.Builder();
        request_builder.delete();

        // Encodes the URL up to the query, then restores / : & ? =; each query key and value is
        // encoded on its own, keeping & and = escaped. A value "v 1" is sent as "v+1", and a
        // pre-encoded %20 becomes %2520.
        url = URLEncoder.encode(url, "UTF-8").replace("%2F", "/").replace("%3A", ":").replace("%26", "&").replace("%3F", "?").replace("%3D", "=");
        url += query;
        request_builder.url(url);
        HttpLogFactory.log().write(TAG, "url:" + url);
        if (header == null) {
            header = new ArrayMap<>();
        }
        // Overwrites any User-Agent the caller supplied.
        header.put("User-Agent","Android");
        // Gets the final URL including the query, and any entries it adds to header before the
        // loop below are sent.
        ProtocolEncryptUtil.encryptDelete(url, header);
        if (header != null) {
            Set<String> keyset = header.keySet();
            Iterator<String> ite = keyset.iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                if (!key.equals("")) {
                    // A null header value throws NullPointerException here, which the wrapper
                    // turns into code 0.
                    request_builder.addHeader(key, header.get(key).toString());
                    Log.e(key, header.get(key).toString());
                    HttpLogFactory.log().write(TAG, "header: key:" + key + " value:" + header.get(key));
                }
            }
        }
        Request request = request_builder.build();
        return client.newCall(request);
    }
}
