/*
 * Wraps RXHttp requests as Observables for data managers. Each request first fills the "${mdn}"
 * placeholder in the URL with the phone number from C and, when an mdn argument is given, replaces
 * any remaining ${...} span with it. Typed methods parse the body into BaseResponse and map it
 * through responseParser to give the payload, while the JSON methods return the raw body string.
 * The shorter overloads pass null down to the fullest form, and applySchedulers moves the work
 * onto the io scheduler with delivery on the main thread.
 */
package com.vallalor.android.mts.client.common.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.protocol.rx.RXHttp;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SimpleDataManager extends BaseDataManager {


    public SimpleDataManager(Context context) {
        super(context);
    }

    protected <T> Observable<T> SimpleGET(String url, Class<T> tClass) {
        return SimpleGET(url, null, tClass);
    }

    protected <T> Observable<T> SimpleGET(String url, Map<String, String> params, Class<T> tClass) {
        return SimpleGET(url, params, null, tClass);
    }

    protected <T> Observable<T> SimplePOST(String url, Class<T> tClass) {
        return SimplePOST(url, null, tClass);
    }

    protected <T> Observable<T> SimplePOST(String url, String jsonBody, Class<T> tClass) {
        return SimplePOST(url, jsonBody, null, tClass);
    }

    protected <T> Observable<T> SimpleGET(String URL, Map<String, String> params, String mdn, Class<T> tClass) {
        // The literal replace runs first, so by the time the regex below runs only other
        // placeholders are left.
        String Url = URL.replace("${mdn}", C.GetInstance().getPhoneNumber(context));
        if (!TextUtils.isEmpty(mdn)) {
            // The ".*" is greedy and spans from the first "${" to the last "}", so
            // "/a/${x}/b/${y}" becomes "/a/" followed by mdn, dropping "/b/"; a single placeholder
            // is replaced cleanly. mdn is a regex replacement string, so any "$" or "\" in it is
            // read as a group reference or escape.
            Url = Url.replaceAll("\\$\\{.*\\}", mdn);
        }
        // Parses the body into BaseResponse<T>, then responseParser turns it into the T the
        // subscriber receives; the last RXHttp argument is null here.
        return
                RXHttp.SimpleGET(context, 10000L, Url, params, null)
                        .map(new Func1<String, BaseResponse<T>>() {
                            @Override
                            public BaseResponse<T> call(String s) {
                                return BaseResponse.fromJson(s, tClass);
                            }
                        })
                        .map(BaseResponse.<T>responseParser());
    }

    protected <T> Observable<T> SimplePOST(String URL, String jsonBody, String mdn, Class<T> tClass) {
        return SimplePOST(URL, jsonBody, null, mdn, tClass);
    }

    /**
     * The header map goes straight to RXHttp; every shorter SimplePOST overload reaches this
     * method with header set to null.
     */
    protected <T> Observable<T> SimplePOST(String URL, String jsonBody, final Map<String, Object> header, String mdn, Class<T> tClass) {
        String Url = URL.replace("${mdn}", C.GetInstance().getPhoneNumber(context));
        if (!TextUtils.isEmpty(mdn)) {
            Url = Url.replaceAll("\\$\\{.*\\}", mdn);
        }
        return
                RXHttp.JSONPOST(context, 20000L, Url, jsonBody, header)
                        .map(new Func1<String, BaseResponse<T>>() {
                            @Override
                            public BaseResponse<T> call(String jsonString) {
                                return BaseResponse.fromJson(jsonString, tClass);
                            }
                        })
                        .map(BaseResponse.<T>responseParser());
    }

    protected <T> Observable<T> FORMPOST(String URL, String jsonBody, Class<T> tClass) {
        return FORMPOST(URL, jsonBody, null, tClass);
    }

    protected <T> Observable<T> FORMPOST(String URL, String jsonBody, String mdn, Class<T> tClass) {
        String Url = URL.replace("${mdn}", C.GetInstance().getPhoneNumber(context));
        if (!TextUtils.isEmpty(mdn)) {
            Url = Url.replaceAll("\\$\\{.*\\}", mdn);
        }
        Observable<String> response = RXHttp.FORMPOST(context, 20000L, Url, jsonBody, null);
        // For String.class the raw body is returned unparsed; the unchecked cast holds because T
        // is String in that case.
        if (tClass == String.class) {
            return (Observable<T>) response;
        }
        return
                response
                        .map(new Func1<String, BaseResponse<T>>() {
                            @Override
                            public BaseResponse<T> call(String jsonString) {
                                return BaseResponse.fromJson(jsonString, tClass);
                            }
                        })
                        .map(BaseResponse.<T>responseParser());
    }

    protected Observable<String> JSONGET(String url) {
        return JSONGET(url, null);
    }

    protected Observable<String> JSONGET(String URL, Map<String, String> params) {
        // Only the ${mdn} placeholder is filled here; JSONGET takes no mdn override, unlike
        // JSONPOST.
        URL = URL.replace("${mdn}", C.GetInstance().getPhoneNumber(context));
        return RXHttp.SimpleGET(context, 10000L, URL, params, null);
    }

    protected Observable<String> JSONPOST(String url) {
        return JSONPOST(url, null);
    }

    protected Observable<String> JSONPOST(String URL, String jsonBody) {
        return JSONPOST(URL, jsonBody, null);
    }

    protected Observable<String> JSONPOST(String URL, String jsonBody, String mdn) {
        String Url = URL.replace("${mdn}", C.GetInstance().getPhoneNumber(context));
        if (!TextUtils.isEmpty(mdn)) {
            Url = Url.replaceAll("\\$\\{.*\\}", mdn);
        }
        return RXHttp.JSONPOST(context, 20000L, Url, jsonBody, null);
    }

    /**
     * Posts with a null body, carrying only the given headers.
     */
    protected Observable<String> JSONPOSTHeader(String URL, final Map<String, Object> header) {
        URL = URL.replace("${mdn}", C.GetInstance().getPhoneNumber(context));
        return RXHttp.JSONPOST(context, 20000L, URL, null, header);
    }


    /**
     * Meant for compose(), for example SimpleGET(url, Foo.class).compose(applySchedulers()):
     * subscribing and unsubscribing happen on the io scheduler and results arrive on the Android
     * main thread.
     */
    public <T> Observable.Transformer<T, T> applySchedulers() {
        return schedulersTransformer();
    }

    /**
     * Returns a raw Transformer, so the typed return of applySchedulers relies on an unchecked
     * conversion.
     */
    private <T> Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
