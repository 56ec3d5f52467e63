/*
 * Performs the same delayed, asynchronous POST with stream parsing as HttpPostJSONThreadForStream,
 * through the same makeCall(), require() and handler steps and the same status codes, but it logs
 * only when no network is available.
 */
package com.vallalor.protocol;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import android.content.Context;
import android.text.TextUtils;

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
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A subclass supplies ParseResponse to turn the body stream into T, and HandleHttpResponseStatus
 * to receive every outcome on CtsiProtocalHandler's side.
 */
public abstract class HttpPostJSONThreadForStreamShort<T> {
    private static final String TAG = "HttpSenderThreadForStream";
    private Context appContext;
    private String Url;

    /**
     * Both values are in milliseconds. requestTimeout bounds connecting and responseTimeout bounds
     * reading.
     */
    private int requestTimeout;
    private int responseTimeout;
    /**
     * Holds the call of the most recent require() until its handler runnable has run, then it
     * becomes null again.
     */
    private Call call;

    /**
     * This map is mutated by makeCall(), which adds User-Agent and passes it to encryptPost, so
     * getHeaderParamers afterwards reflects those additions.
     */
    private HashMap<String, Object> headerParamers;
    private HashMap<String, String> paramers;
    /**
     * A non-empty value wins over paramers as the request body and is the text given to
     * encryptPost.
     */
    private String paramString;
    
    private OkHttpClient client;
    private static final MediaType MEDIA_TYPE_JSON = MediaType
			.parse("application/json; charset=utf-8");
    
    public HttpPostJSONThreadForStreamShort(Context context, String url,
                                       int requestTimeout, int responseTimeout) {
        this.Url = url;
        this.requestTimeout = requestTimeout;
        this.responseTimeout = responseTimeout;
        appContext = context.getApplicationContext();
    }

    public void run() {
        // require() is deferred by a delay argument of 500. Until it runs, call does not refer to
        // this request.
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

    /**
     * This does nothing when call is null (not yet built, or already handled) or already
     * cancelled.
     */
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Outcomes map to statuses as follows: 0 success with the parsed object, 1 encoding error, 2
     * HTTP error with code, 3 other IOException, 4 parse or unexpected exception, 5 no network.
     */
    protected void require() {
        try {
            call = makeCall();
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                	// The body is closed before reporting, and the reply code travels inside
                	// UnExceptedCodeException. For example, a 404 becomes status 2 with response
                	// code 404.
                	if (!response.isSuccessful()) {
                        response.body().close();
                        onFailure(response.request(),
                                new UnExceptedCodeException(response.code()));
                    } else {
                    	 InputStream stream = response.body().byteStream();
                         try {
                             // The parse happens on OkHttp's background callback thread.
                             // HandleHttpResponseStatus is reached only through the posted
                             // runnable.
                             final T object = ParseResponse(stream);
                             // Failures while closing are swallowed so they cannot turn a parsed
                             // result into status 4.
                             try {
	                            	 if(stream != null){
	                            		 stream.close();
	                            	 }
	                            	 response.body().close();
                             } catch (Exception e) {
                             }
                             HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(0, object);
                             success(status);
                         } catch (Exception e) {
                             HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(4, null);
                             exception(status);
                         }
                    }
                }
                @Override
                public void onFailure(Request request, IOException ex) {
                    // Status 2 is used only for the code-carrying exception made in onResponse.
                    // Other IOExceptions become status 3.
                    if (ex instanceof UnExceptedCodeException) {
                        UnExceptedCodeException exception = (UnExceptedCodeException) ex;
                        HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(2, null);
                        status.setResponseCode(exception.getCode());
                        exception(status);
                    } else{
                        HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(3, null);
                        exception(status);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(
                    1, null);
            exception(status);
        } catch (UnAvaliableNetworkException e) {
        	HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(
        			5, null);
        	exception(status);
		}catch (Exception e) {
            HttpStreamResponseStatus<T> status = new HttpStreamResponseStatus<T>(
                    4, null);
            exception(status);
        }
    }

    /**
     * This has the same body as success(), and both clear call only after the subclass has handled
     * the status.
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

    private void success(final HttpStreamResponseStatus<T> status) {
        CtsiProtocalHandler.Post(appContext, new Runnable() {
            @Override
            public void run() {
                HandleHttpResponseStatus(status);
                call = null;
            }
        });
    }

    protected abstract void HandleHttpResponseStatus(HttpStreamResponseStatus<T> status);

    protected abstract T ParseResponse(InputStream stream) throws Exception;

    public Call makeCall() throws UnAvaliableNetworkException,
            UnsupportedEncodingException {
        // The network check comes first, so an offline device never builds a request and require()
        // maps the exception to status 5.
        if (!NetworkUtils.isNetworkActive(appContext)) {
        	HttpLogFactory.log().write(TAG, "无可用网络");
            throw new UnAvaliableNetworkException();
        }
    	// Precedence of the body: empty JSON by default, then form fields if paramers is non-null,
    	// then paramString if non-empty.
    	RequestBody request_body = RequestBody.create(MEDIA_TYPE_JSON, "");
		if (paramers != null) {
			FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
			Set<String> keyset = paramers.keySet();
			Iterator<String> ite = keyset.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				if(!TextUtils.isEmpty(key)){
					formEncodingBuilder.add(key, paramers.get(key));
				}
			}
			request_body = formEncodingBuilder.build();
		}
		if(!TextUtils.isEmpty(paramString)){
			request_body = RequestBody.create(MEDIA_TYPE_JSON, paramString);
		}

	    // The timeouts are set again on the client from CtsiHttpClient.getClient() on each build.
	    client = CtsiHttpClient.getClient();
		client.setReadTimeout(responseTimeout, TimeUnit.MILLISECONDS);
		client.setConnectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
		Request.Builder request_builder = new Request.Builder();
		if(request_body != null){
			request_builder.post(request_body);
		}
		request_builder.url(Url);
		if (headerParamers == null) {
			headerParamers = new HashMap<String, Object>();
		}
		// Written after the caller's entries, so any User-Agent the caller set is replaced.
		headerParamers.put("User-Agent", "Android");
		// Runs before the header copy loop, so headers it places in the map go out with the
		// request.
		ProtocolEncryptUtil.encryptPost(Url, paramString, headerParamers);
		// Any exception in the copy loop is logged, and the request keeps the headers added before
		// it.
		try {
			if (headerParamers != null) {
				Set<String> keyset = headerParamers.keySet();
				Iterator<String> ite = keyset.iterator();
				while (ite.hasNext()) {
					String key = ite.next();
					if(!key.equals("")){
						request_builder.addHeader(key,
								headerParamers.get(key).toString());
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e.getLocalizedMessage());
		}
		
		Request request =request_builder.build();
		return client.newCall(request);
    }

    public void setParamers(HashMap<String, String> paramers) {
        this.paramers = paramers;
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
