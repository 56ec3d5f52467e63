/*
 * Sends one asynchronous OkHttp POST and hands a parsed result, or a failure status, to a
 * subclass. start() or run() schedules require() through CtsiProtocalHandler.PostDelay. require()
 * builds the request in makeCall(), enqueues it, and turns each outcome into an
 * HttpStreamResponseStatus that is posted back to HandleHttpResponseStatus. Parameters, body text
 * and headers are read only when makeCall() runs, so the setters must be called before the delayed
 * require(). The call field is shared by require(), cancel() and the posted handlers, and is
 * cleared after a status has been handled.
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
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * T is the type that ParseResponse builds from the response stream. Each require() overwrites
 * call, so an instance tracks only its latest request.
 */
public abstract class HttpPostJSONThreadForStream<T> {
    private static final String TAG = "HttpSenderThreadForStream";
    private Context appContext;
    private String Url;

    /**
     * Both values are applied in milliseconds by makeCall(): requestTimeout is the connect timeout
     * and responseTimeout is the read timeout.
     */
    private int requestTimeout;
    private int responseTimeout;
    /**
     * Set in require() and reset to null on the handler after HandleHttpResponseStatus returns, so
     * cancel() only has an effect while a request is in flight.
     */
    private Call call;

    /**
     * makeCall() creates this map when it is null and writes User-Agent into it, so a map passed
     * to setHeaderParamers is changed in place.
     */
    private HashMap<String, Object> headerParamers;
    private HashMap<String, String> paramers;
    /**
     * When non-empty, this text becomes the JSON body in place of paramers, and it is also the
     * string passed to ProtocolEncryptUtil.encryptPost.
     */
    private String paramString;
    
    private OkHttpClient client;
    private static final MediaType MEDIA_TYPE_JSON = MediaType
			.parse("application/json; charset=utf-8");
    
    public HttpPostJSONThreadForStream(Context context, String url,
                                       int requestTimeout, int responseTimeout) {
        this.Url = url;
        this.requestTimeout = requestTimeout;
        this.responseTimeout = responseTimeout;
        // Holding the application context keeps the object from retaining a short-lived context
        // such as an activity.
        appContext = context.getApplicationContext();
    }

    public void run() {
    	HttpLogFactory.log().write(TAG, Url);
        // The request is not built here. It is scheduled with a delay argument of 500, so a
        // cancel() before that point cannot reach the new call.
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
     * Status codes set here are: 0 parsed OK, 1 UnsupportedEncodingException, 2 non-2xx reply with
     * its code stored, 3 other IOException, 4 parse or other failure, 5 no active network.
     */
    protected void require() {
        try {
            call = makeCall();
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                	// A non-2xx reply is closed and sent through onFailure as an
                	// UnExceptedCodeException. For example, a 500 reply ends as status 2 with
                	// response code 500.
                	if (!response.isSuccessful()) {
                        response.body().close();
                        onFailure(response.request(),
                                new UnExceptedCodeException(response.code()));
                    } else {
                    	 // Parsing runs on OkHttp's callback thread. Only the finished status is
                    	 // posted to the handler.
                    	 InputStream stream = response.body().byteStream();
                         try {
                             final T object = ParseResponse(stream);
                             // Errors while closing are ignored, so an object that has already
                             // been parsed is still reported as a success.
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
                	HttpLogFactory.log().write(ex);
                    // Only the exception created in onResponse carries an HTTP code, so genuine
                    // network errors fall through to status 3.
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
        	HttpLogFactory.log().write(TAG, Url + "——未链接网络");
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
     * Identical to success(). The subclass handles the status while call is still set, and call is
     * cleared only afterwards.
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

    /**
     * Throwing an exception here yields status 4 with a null result. After a successful return,
     * require() closes the stream and the body.
     */
    protected abstract T ParseResponse(InputStream stream) throws Exception;

    public Call makeCall() throws UnAvaliableNetworkException,
            UnsupportedEncodingException {
    	HttpLogFactory.log().write(TAG, "url:" + Url);
        // The check runs before anything is built, so without a network no request is created and
        // require() reports status 5.
        if (!NetworkUtils.isNetworkActive(appContext)) {
        	HttpLogFactory.log().write(TAG, "无可用网络");
            throw new UnAvaliableNetworkException();
        }
    	// The body starts as empty JSON. A non-null paramers map replaces it with form fields
    	// (empty keys skipped), and a non-empty paramString then replaces that, so with both set
    	// only the JSON text is sent.
    	RequestBody request_body = RequestBody.create(MEDIA_TYPE_JSON, "");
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
			request_body = RequestBody.create(MEDIA_TYPE_JSON, paramString);
			HttpLogFactory.log().write(TAG, paramString);
		}

	    // The timeouts are written onto whatever client CtsiHttpClient.getClient() returns, every
	    // time a call is built.
	    client = CtsiHttpClient.getClient();
		client.setReadTimeout(responseTimeout, TimeUnit.MILLISECONDS);
		client.setConnectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
		Request.Builder request_builder = new Request.Builder();
		if(request_body != null){
			request_builder.post(request_body);
		}
		request_builder.url(Url);
		HttpLogFactory.log().write(TAG, "url:"+Url);
		Logger.d(Url);
		if (headerParamers == null) {
			headerParamers = new HashMap<String, Object>();
		}
		// This entry is written after any caller headers, so it overrides a User-Agent that the
		// caller supplied.
		headerParamers.put("User-Agent", "Android");
		// It receives the header map just before the headers are copied, so any entries it adds
		// are sent with the request.
		ProtocolEncryptUtil.encryptPost(Url, paramString, headerParamers);
		// A failure while copying headers is only logged. The request is still built with the
		// headers added up to that point.
		try {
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
