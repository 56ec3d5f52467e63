package com.vallalor.protocol.rx;

import android.content.Context;

import com.squareup.okhttp.MediaType;

import java.util.Map;

import rx.Observable;

/**
 * Every method concats RXNetworkCheck.CheckNetwork with the request. concat subscribes to the
 * request only after the check completes, so a check error stops it before anything is sent.
 * first() delivers the first item. If the check emitted one, it would replace the response. If
 * nothing is emitted, first() fails with NoSuchElementException.
 */
public class RXHttp {
    private static final MediaType MEDIA_TYPE_TEXTPLAIN
            = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_URLENCODED
            = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * Http Post请求
     *
     * @param context
     * @param timeout 超时时间
     * @param params  查询参数
     * @param url     请求地址
     * @param header  http请求头
     * @return
     */
    public static Observable<String> SimplePOST(Context context, long timeout, String url, Map<String, String> params, Map<String, Object> header) {
        // Passes params with a null body. The String overload further down passes a body with null
        // params.
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpPost.require(url, MEDIA_TYPE_TEXTPLAIN, timeout, params, null, header))
                .first();
    }

    /**
     * Http Post请求
     *
     * @param context
     * @param timeout 超时时间
     * @param body    消息体
     * @param url     请求地址
     * @param header  http请求头
     * @return
     */
    public static Observable<String> JSONPOST(Context context, long timeout, String url, String body, Map<String, Object> header) {

        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpPost.require(url, MEDIA_TYPE_JSON, timeout, null, body, header))
                .first();
    }

    /**
     * Http Post请求
     *
     * @param context
     * @param timeout 超时时间
     * @param body    消息体
     * @param url     请求地址
     * @param header  http请求头
     * @return
     */
    public static Observable<String> JSONPOSTSHORT(Context context, long timeout, String url, String body, Map<String, Object> header) {
        // Same arguments as JSONPOST, but goes through RXHttpPostShort.
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpPostShort.require(url, MEDIA_TYPE_JSON, timeout, null, body, header))
                .first();
    }

    /**
     * Takes an already built body string. Nothing here encodes it for the form type.
     */
    public static Observable<String> FORMPOST(Context context, long timeout, String url, String body, Map<String, Object> header) {
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpPost.require(url, MEDIA_TYPE_URLENCODED, timeout, null, body, header))
                .first();
    }

    /**
     * Http Post请求
     *
     * @param context
     * @param timeout 超时时间
     * @param body    消息体
     * @param url     请求地址
     * @param header  http请求头
     * @return
     */
    public static Observable<String> SimplePOST(Context context, long timeout, String url, String body, Map<String, Object> header) {
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpPost.require(url, MEDIA_TYPE_TEXTPLAIN, timeout, null, body, header))
                .first();
    }

    /**
     * Http Put请求
     *
     * @param context
     * @param timeout 超时时间
     * @param params  查询参数
     * @param url     请求地址
     * @param header  http请求头
     * @return
     */
    public static Observable<String> SimplePUT(Context context, long timeout, String url, Map<String, String> params, Map<String, Object> header) {
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpPut.require(url, MEDIA_TYPE_TEXTPLAIN, timeout, params, null, header))
                .first();
    }

    /**
     * Http Put请求
     *
     * @param context
     * @param timeout 超时时间
     * @param body    请求体
     * @param url     请求地址
     * @param header  http请求头
     * @return
     */
    public static Observable<String> JSONPUT(Context context, long timeout, String url, String body, Map<String, Object> header) {
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpPut.require(url, MEDIA_TYPE_JSON, timeout, null, body, header))
                .first();
    }

    /**
     * Http Put请求
     *
     * @param context
     * @param timeout 超时时间
     * @param body    请求体
     * @param url     请求地址
     * @param header  http请求头
     * @return
     */
    public static Observable<String> SimplePUT(Context context, long timeout, String url, String body, Map<String, Object> header) {
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpPut.require(url, MEDIA_TYPE_TEXTPLAIN, timeout, null, body, header))
                .first();
    }

    /**
     * Http GET请求
     */
    public static Observable<String> SimpleGET(Context context, long timeout, String url, Map<String, String> params, Map<String, Object> header) {
        // GET and DELETE take no media type. Their timeout is applied in milliseconds to both
        // connect and read.
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpGet.require(url, timeout, params, header))
                .first();
    }

    /**
     * Http DELTE请求
     */
    public static Observable<String> SimpleDELETE(Context context, long timeout, String url, Map<String, String> params, Map<String, Object> header) {
        return Observable
                .concat(
                        RXNetworkCheck.CheckNetwork(context),
                        RXHttpDelete.require(url, timeout, params, header))
                .first();
    }
}
