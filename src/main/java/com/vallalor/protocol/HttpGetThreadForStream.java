/*
 * Runs one HTTP GET, hands the response body as a stream to a subclass parser, and reports the
 * outcome as an HttpStreamResponseStatus to the subclass handler. start and run reach require
 * through OnHandleHttpResponseStatus. The isRunOnMainThread switch decides whether that work is
 * posted through CtsiProtocalHandler or run inline, and it also chooses OkHttp's asynchronous
 * enqueue or a blocking execute. makeCall builds the request from the stored URL, query parameters
 * and headers. Every outcome ends in success or exception, which dispatch HandleHttpResponseStatus
 * the same way and then clear the stored Call.
 */
package com.vallalor.protocol;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import android.content.Context;
import android.util.Log;

import com.vallalor.protocol.exception.UnExceptedCodeException;
import com.vallalor.protocol.utils.ProtocolEncryptUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import com.vallalor.protocol.rx.RXHttpGet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class HttpGetThreadForStream<T> {
	private static final String TAG = "HttpSenderThreadGetForStream";
	private Context appContext;
	/**
	 * Extra request headers; makeCall creates the map when null and writes User-Agent into it, so
	 * a map given to setHeaderParamers is changed in place.
	 */
	private HashMap<String, Object> headerParamers;
	
	public HttpGetThreadForStream(Context context, String url,
				int requestTimeout, int responseTimeout) {
		this.Url = url;
		this.requestTimeout = requestTimeout;
		this.responseTimeout = responseTimeout;
		appContext = context.getApplicationContext();

	}
	private String Url;
    /**
     * Set by require and cleared after the status handler runs, so cancel only acts between the
     * two.
     */
    private Call call;
    private OkHttpClient client;
	public HashMap<String, Object> getHeaderParamers() {
		return headerParamers;
	}
	public void setHeaderParamers(HashMap<String, Object> headerParamers) {
		this.headerParamers = headerParamers;
	}


	public void run() {
		call(new OnHandleHttpResponseStatus() {

			@Override
			public void handleHttpResponse() {
				HttpGetThreadForStream.this.require();
			}
		});
	}
	
	public void start() {		
		run();
	}
	/**
	 * Does nothing before require has made a Call or after a status has been delivered, because
	 * call is null then.
	 */
	public void cancel() {
		if(call != null && !call.isCanceled()) {
			call.cancel();
		}
	}
	/**
	 * Status codes set here: 0 on success with the parsed value, 1 for
	 * UnsupportedEncodingException, 2 for a non-successful HTTP code stored via setResponseCode, 3
	 * for other IOExceptions reaching onFailure, 4 for parse or any other exception, 5 when no
	 * network is active.
	 */
	protected void require() {
		try {
			call = makeCall();
			// When true the call runs on OkHttp's dispatcher and results arrive in the Callback;
			// otherwise execute blocks the current thread.
			if(this.isRunOnMainThread()) {
				call.enqueue(new Callback() {

					@Override
					public void onResponse(Response response) throws IOException {
						if (response.isSuccessful()) {
							// The stream is closed only after ParseResponse returns, so the parser
							// must read all it needs before returning; close errors are swallowed
							// so a parsed value still counts as success.
							InputStream is = response.body().byteStream();
							try {
								T t = ParseResponse(is);
							    try{  
							        if (is != null){  
							            is.close();  
							        }  
							        response.body().close();
							    }catch (Exception e){  
								} 
								HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(0, t);
								HttpGetThreadForStream.this.success(HResponse);
							}
							catch(Exception ex) {
								HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(4, null);
								HttpGetThreadForStream.this.exception(HResponse);
							}
						}
						else {
							// The body is closed before the non-2xx code is reported; the code
							// travels inside UnExceptedCodeException, which onFailure turns into
							// status 2.
							response.body().close();
							onFailure(response.request(), new UnExceptedCodeException(response.code()));
						}
					}

					@Override
					public void onFailure(Request request, IOException ex) {
						HttpLogFactory.log().write(ex);
						if(ex instanceof UnExceptedCodeException) {
							UnExceptedCodeException ue = (UnExceptedCodeException) ex;							
							HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(2, null);
							HResponse.setResponseCode(ue.getCode());	
							HttpGetThreadForStream.this.exception(HResponse);
						}
						else {
							HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(3, null);
							HttpGetThreadForStream.this.exception(HResponse);
						}
					}
				});
			}
			else {
				// Blocking call; an IOException thrown here falls to the final catch and yields
				// status 4, not 3 as on the async path.
				Response response = call.execute();
				if (response.isSuccessful()) {
	                InputStream is = response.body().byteStream();
	                try {
	                	T t = ParseResponse(is);
					    try{  
					        if (is != null){  
					            is.close();  
					        }  
					        response.body().close();
					    }catch (Exception e){  
						} 
		                HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(0, t);
		                HttpGetThreadForStream.this.success(HResponse);
	                }
	                catch(Exception ex) {
	                	HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(4, null);
	                	HttpGetThreadForStream.this.exception(HResponse);
	                }
	            }
	            else {
					response.body().close();
					onFailure(response.request(), new UnExceptedCodeException(response.code()));
	            }
			}
		} catch (UnsupportedEncodingException e) {
			HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(1, null);
			HttpGetThreadForStream.this.exception(HResponse);
		}  
		catch (UnAvaliableNetworkException e) {
			HttpLogFactory.log().write(TAG, Url + "——未链接网络");
			HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(5, null);							
			HttpGetThreadForStream.this.exception(HResponse);
		} 
		catch (Exception e) {
			HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(4, null);
			HttpGetThreadForStream.this.exception(HResponse);
		}
	}
	
	public void onFailure(Request request, IOException ex) {
		HttpLogFactory.log().write(ex);
		if(ex instanceof UnExceptedCodeException) {
			UnExceptedCodeException ue = (UnExceptedCodeException) ex;							
			HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(2, null);
			HResponse.setResponseCode(ue.getCode());	
			HttpGetThreadForStream.this.exception(HResponse);
		}
		else {
			HttpStreamResponseStatus<T> HResponse = new HttpStreamResponseStatus<T>(3, null);
			HttpGetThreadForStream.this.exception(HResponse);
		}
	}
	
	/**
	 * success and exception share this body; clearing call after the handler marks the request as
	 * finished for cancel.
	 */
	private void exception(final HttpStreamResponseStatus<T> status) {
		call(new OnHandleHttpResponseStatus(){

			@Override
			public void handleHttpResponse() {
				HttpGetThreadForStream.this.HandleHttpResponseStatus(status);	
				HttpGetThreadForStream.this.call = null;
			}
		});
	}
	
	private void success(final HttpStreamResponseStatus<T> status) {
		call(new OnHandleHttpResponseStatus(){

			@Override
			public void handleHttpResponse() {
				HttpGetThreadForStream.this.HandleHttpResponseStatus(status);	
				HttpGetThreadForStream.this.call = null;
			}
		});
	}
	
	public Call makeCall() throws UnAvaliableNetworkException, UnsupportedEncodingException {
		if(!NetworkUtils.isNetworkActive(appContext)) {
			HttpLogFactory.log().write(TAG, "无可用网络");
			throw new UnAvaliableNetworkException();
		}
		// encode the URL up to the query, then restore the URL structure characters
		Url = URLEncoder.encode(Url, "UTF-8").replace("%2F", "/").replace("%3A", ":").replace("%26", "&").replace("%3F", "?").replace("%3D", "=");
		if(paramers != null) {
			Set<String> keyset = paramers.keySet();
			Iterator<String> ite = keyset.iterator();
			if(keyset.size()>0) {				
				Url = Url + "?";
			}
			while(ite.hasNext()) {
				String key = ite.next();
				// Empty keys are skipped. Each key and value is encoded on its own (null becomes
				// "null"), keeping & and = escaped. Order follows HashMap
				// iteration, not insertion.
				if(!key.equals("")) {
					Url = Url + RXHttpGet.encodeQueryPart(key) + "=" + RXHttpGet.encodeQueryPart(paramers.get(key)) + "&";
					HttpLogFactory.log().write(TAG, "key:"+key+" value:" + paramers.get(key));
				}
			}
		}
		// Drops the & left after the last pair: {k=v} gives ...?k=v& and then ...?k=v.
		if(Url.endsWith("&")) {
			Url = Url.substring(0, Url.length()-1);
		}
		// Timeouts are in milliseconds: requestTimeout becomes the connect timeout and
		// responseTimeout the read timeout, set on the client from CtsiHttpClient.getClient().
		client = CtsiHttpClient.getClient();
        client.setReadTimeout(responseTimeout, TimeUnit.MILLISECONDS);
        client.setConnectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
        Request.Builder request_builder = new Request.Builder();
        request_builder.get();
        request_builder.url(Url);
		HttpLogFactory.log().write(TAG, "url:"+Url);
		if(headerParamers == null){
			headerParamers = new HashMap<String, Object>();
		}
		headerParamers.put("User-Agent", "Android");
		// Runs after the URL is final and before the headers are copied, so it sees the exact URL
		// that is sent, and any entry it adds to the map is sent as a header.
		ProtocolEncryptUtil.encryptGet(Url, headerParamers);
		if(headerParamers != null) {
			Set<String> keyset = headerParamers.keySet();
			Iterator<String> ite = keyset.iterator();
			while(ite.hasNext()) {
				String key = ite.next();
				if(!key.equals("")) {
					// Each value goes through toString, so a null header value throws, and require
					// reports that as status 4.
					request_builder.addHeader(key, headerParamers.get(key).toString());
					Log.e(key, headerParamers.get(key).toString());
					HttpLogFactory.log().write(TAG, "headerparams: key:"+key+" value:" + headerParamers.get(key));
				}
			}
		}
		
		Request request = request_builder.build();
        return client.newCall(request);
	}
	public void setParamers(HashMap<String, String> paramers) {
		this.paramers = paramers;
	}
	
	private HashMap<String, String> paramers;
	private int requestTimeout;
	private int responseTimeout;
	public Context getContext() {
		return appContext;
	}
	
	/**
	 * Default true; a subclass returning false gets a blocking request and handlers invoked on the
	 * calling thread.
	 */
	protected boolean isRunOnMainThread() {
		return true;
	}
	private abstract class OnHandleHttpResponseStatus {
		public void handle() {
			if(HttpGetThreadForStream.this.isRunOnMainThread()) {
				CtsiProtocalHandler.Post(appContext, new Runnable() {

					@Override
					public void run() {
						OnHandleHttpResponseStatus.this.handleHttpResponse();
					}
				});
			}
			else {
				this.handleHttpResponse();
			}
		}
		public abstract void handleHttpResponse();
	}

	private void call(OnHandleHttpResponseStatus listener) {
		if(listener != null) {
			listener.handle();
		}
	}
	
	protected abstract void HandleHttpResponseStatus(HttpStreamResponseStatus<T> status);

	/**
	 * Gets the open body stream of a successful response; any exception it throws becomes status 4
	 * with a null value.
	 */
	protected abstract T ParseResponse(InputStream is) throws Exception;
	
}
