/*
 * Callable that runs one HTTP request on an executor thread. It does a GET when the entity is null
 * and otherwise POSTs the entity, returning HttpHelper's map or Error.
 */
package com.elvetia.lib.net;

import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;

public class HttpCallable implements Callable<Object> {

    private final String url;
    private final HttpEntity entity;

    public HttpCallable(final String url, final HttpEntity entity) {
        this.url = url;
        this.entity = entity;
    }


    @Override
    public Object call() throws Exception {
        return entity == null ? HttpHelper.httpGet(url) : HttpHelper.httpPost(url, entity);
    }
}
