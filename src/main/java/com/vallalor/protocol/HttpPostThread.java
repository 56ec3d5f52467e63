/*
 * Sends an asynchronous POST and delivers the whole response body as text to a subclass. run() or
 * start() schedules require() through CtsiProtocalHandler.PostDelay. require() builds the call in
 * makeCall(), enqueues it, and wraps each outcome in an HttpStringResponseStatus, which callback()
 * posts to HandleHttpResponseStatus before clearing call. Parameters, body text and headers are
 * read only when makeCall() runs.
 */
package com.vallalor.protocol;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallalor.logs.Logger;
import com.vallalor.protocol.exception.UnExceptedCodeException;
import com.vallalor.protocol.utils.ProtocolEncryptUtil;
import com.google.gson.Gson;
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class HttpPostThread {
    private static final String TAG = "HttpSenderTask";
    private Context appContext;
    private String Url;

    private int requestTimeout;
    private int responseTimeout;
    private Call call;

    private HashMap<String, Object> headerParamers;
    private HashMap<String, String> paramers;
    /**
     * This field is package-private, so classes in this package can set the raw text body directly
     * as well as through setString.
     */
    String paramString;
    
    private OkHttpClient client;
    /**
     * Every body built here is sent as plain text, including a paramString that holds JSON.
     */
    private static final MediaType MEDIA_TYPE_TEXTPLAIN = MediaType
			.parse("text/plain; charset=utf-8");
    
    public HttpPostThread(Context context, String url,
                                       int requestTimeout, int responseTimeout) {
        this.Url = url;
        this.requestTimeout = requestTimeout;
        this.responseTimeout = responseTimeout;
        appContext = context.getApplicationContext();
    }

    public void run() {
    	HttpLogFactory.log().write(TAG, Url);
        // require() runs later, after a delay argument of 500, so cancel() cannot reach this
        // request before then.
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
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }


    /**
     * Status codes match the streaming classes: 0 body text, 1 encoding error, 2 HTTP error with a
     * fixed message and the code, 3 IOException, 4 other exception, 5 no network.
     */
    protected void require() {
        try {
            call = makeCall();
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                	// A non-2xx reply is closed and rerouted to onFailure. For example, a 503
                	// reply yields status 2 with response code 503.
                	if (!response.isSuccessful()) {
                        response.body().close();
                        onFailure(response.request(),
                                new UnExceptedCodeException(response.code()));
                    } else {
                        // string() reads the entire body into memory on OkHttp's callback thread
                        // before the status is posted.
                        String reciveMsg = response.body().string();
                        response.body().close();
                        HttpLogFactory.log().write(TAG,"reciveMsg："+reciveMsg);
                        Logger.json(reciveMsg);
            			HttpStringResponseStatus status = new HttpStringResponseStatus(0, reciveMsg);
                        callback(status);
                    }
                }
                @Override
                public void onFailure(Request request, IOException ex) {
                	HttpLogFactory.log().write(ex);
                    if (ex instanceof UnExceptedCodeException) {
                        UnExceptedCodeException exception = (UnExceptedCodeException) ex;
                        // Only this path sets a response code. Status 3 and status 4 carry an
                        // empty message, while status 5 carries null.
                        HttpStringResponseStatus status = new HttpStringResponseStatus(2, "服务器异常");
                        status.setResponseCode(exception.getCode());
                        callback(status);
                    } else{
                    	HttpStringResponseStatus status = new HttpStringResponseStatus(3, "");
                    	callback(status);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
        	HttpStringResponseStatus status = new HttpStringResponseStatus(1, "");
            callback(status);
        } catch (UnAvaliableNetworkException e) {
        	HttpLogFactory.log().write(TAG, Url + "——未链接网络");
        	HttpStringResponseStatus status = new HttpStringResponseStatus(5, null);
        	callback(status);
		}catch (Exception e) {
        	HttpStringResponseStatus status = new HttpStringResponseStatus(4, "");
        	callback(status);
        }
    }

    /**
     * This is the single delivery point for every outcome. call is cleared only after the subclass
     * has handled the status.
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


    protected abstract void HandleHttpResponseStatus(HttpStringResponseStatus status);

    public Call makeCall() throws UnAvaliableNetworkException,
            UnsupportedEncodingException {
    	HttpLogFactory.log().write(TAG, "url:" + Url);
        if (!NetworkUtils.isNetworkActive(appContext)) {
        	HttpLogFactory.log().write(TAG, "无可用网络");
            throw new UnAvaliableNetworkException();
        }
    	// The body begins empty, a non-null paramers map replaces it with form fields, and a
    	// non-empty paramString replaces that in turn.
    	RequestBody request_body = RequestBody.create(MEDIA_TYPE_TEXTPLAIN, "");

		if (paramers != null) {
			FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
			Set<String> keyset = paramers.keySet();
			Iterator<String> ite = keyset.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				if(!TextUtils.isEmpty(key)){
					formEncodingBuilder.add(key, paramers.get(key));
					HttpLogFactory.log().write(TAG, "key:"+key + " value:" + paramers.get(key));
				}
			}
			request_body = formEncodingBuilder.build();
		}
		if(!TextUtils.isEmpty(paramString)){
			request_body = RequestBody.create(MEDIA_TYPE_TEXTPLAIN, paramString);
			HttpLogFactory.log().write(TAG, paramString);
		}

	    client = CtsiHttpClient.getClient();
		client.setReadTimeout(responseTimeout, TimeUnit.MILLISECONDS);
		client.setConnectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
		Request.Builder request_builder = new Request.Builder();
		// request_body is never null here, so every request is a POST.
		request_builder.post(request_body);
		request_builder.url(Url);
		HttpLogFactory.log().write(TAG, "url:"+Url);
		if (headerParamers == null) {
			headerParamers = new HashMap<String, Object>();
		}
		headerParamers.put("User-Agent", "Android");
		// The signing input comes from paramers, not from the body actually sent. For example,
		// {a=1} becomes {"a":"1"} and then %7B%22a%22%3A%221%22%7D, and a null map becomes the
		// text null.
		String body = URLEncoder.encode(new Gson().toJson(paramers),"utf-8");
		ProtocolEncryptUtil.encryptPost(Url, body, headerParamers);
		// There is no try around this loop, so an exception while copying headers leaves
		// makeCall() and require() reports it as status 4.
		if (headerParamers != null) {
			Set<String> keyset = headerParamers.keySet();
			Iterator<String> ite = keyset.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				if(!key.equals("")){
					request_builder.addHeader(key,
							headerParamers.get(key).toString());
					Log.e(key, headerParamers.get(key).toString());
					HttpLogFactory.log().write(TAG,
							"headerparams: key:"+key + " value:" + headerParamers.get(key));
				}
			}
		}
		Request request =request_builder.build();
		return client.newCall(request);
    }

	/**
	 * The map is logged as soon as it is set, not when the request is sent.
	 */
	public void setParamers(HashMap<String, String> paramers) {
		this.paramers = paramers;
		if(paramers != null){
			Logger.map(paramers);
		}
	}
    public void setString(String value) {
        this.paramString = value;
    }
    
    public HashMap<String, Object> getHeaderParamers() {
        return headerParamers;
    }
    
    public void setHeaderParamers(HashMap<String, Object> headerParamers) {
		this.headerParamers = headerParamers;
	}
    public Context getContext() {
        return this.appContext;
    }
}
