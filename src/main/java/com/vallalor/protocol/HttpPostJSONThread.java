/*
 * Sends one HTTP POST whose body is a JSON string, form fields or an empty JSON body, and delivers
 * the response text to a subclass as an HttpStringResponseStatus. run schedules require through
 * CtsiProtocalHandler.PostDelay with a delay of 500. require builds the request in makeCall and
 * always enqueues it asynchronously. Every outcome, including errors thrown while building, goes
 * through callback, which posts HandleHttpResponseStatus via CtsiProtocalHandler.Post and then
 * clears the stored Call.
 */
package com.vallalor.protocol;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class HttpPostJSONThread {
	private static final String TAG = "HttpSenderTask";
	private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
	private Context appContext;
	private HashMap<String, Object> headerParamers;
	public HttpPostJSONThread(Context context, String url,
				int requestTimeout, int responseTimeout) {
		this.Url = url;
		this.requestTimeout = requestTimeout;
		this.responseTimeout = responseTimeout;
		appContext = context.getApplicationContext();
	}
	private String Url;
    /**
     * Set by require and cleared in callback after the handler, so cancel only acts between the
     * two.
     */
    private Call call;
    private OkHttpClient client;

	/**
	 * The URL is logged at once, while require runs only when the delayed runnable fires.
	 */
	public void run() {
		HttpLogFactory.log().write(TAG, Url);
		CtsiProtocalHandler.PostDelay(appContext, new Runnable() {

			@Override
			public void run() {
				HttpPostJSONThread.this.require();
			}
		}, 500);
	}
	
	public void start() {		
		run();
	}
	public void cancel() {
		if(call != null && !call.isCanceled()) {
			call.cancel();
		}
	}
	/**
	 * Status codes: 0 with the body text, 2 with the HTTP code and a fixed message, 3 for other
	 * IOExceptions, and 1, 5 and 4 for UnsupportedEncodingException, no network and any other
	 * exception while building.
	 */
	protected void require() {
		try {
			call = makeCall();
			call.enqueue(new Callback() {

				@Override
				public void onResponse(Response response) throws IOException {
					if (response.isSuccessful()) {
						// string() reads the whole body into memory before the handler sees it.
						String reciveMsg = response.body().string();
						response.body().close();
						HttpLogFactory.log().limitWrite(TAG, "reciveMsg：" + reciveMsg);
		                HttpStringResponseStatus HResponse = new HttpStringResponseStatus(0, reciveMsg);
		                HttpPostJSONThread.this.callback(HResponse);
		            }
		            else {
						// The body is closed before reporting, and the code is routed through
						// onFailure as status 2.
						response.body().close();
						onFailure(response.request(), new UnExceptedCodeException(response.code()));
		            }
					
				}

				@Override
				public void onFailure(Request request, IOException ex) {
					HttpLogFactory.log().write(ex);
					if(ex instanceof UnExceptedCodeException) {
						UnExceptedCodeException ue = (UnExceptedCodeException) ex;							
						HttpStringResponseStatus HResponse = new HttpStringResponseStatus(2, "服务器异常");
						HResponse.setResponseCode(ue.getCode());	
						HttpPostJSONThread.this.callback(HResponse);
					}
					else {
						HttpStringResponseStatus HResponse = new HttpStringResponseStatus(3, "");
						HttpPostJSONThread.this.callback(HResponse);
					}
				}
				
			});
		} catch (UnsupportedEncodingException e) {
			HttpStringResponseStatus HResponse = new HttpStringResponseStatus(1, "");
        	callback(HResponse);
		}  
		catch (UnAvaliableNetworkException e) {
			HttpLogFactory.log().write(TAG, Url + "——未链接网络");	
			HttpStringResponseStatus HResponse = new HttpStringResponseStatus(5, null);
        	callback(HResponse);
		} 
		catch (Exception e) {
			HttpStringResponseStatus HResponse = new HttpStringResponseStatus(4, "");
        	callback(HResponse);	
		}
	}
	
	/**
	 * Public, so other code can also deliver a status; it always goes through Post, whereas the
	 * GET class can run handlers inline.
	 */
	public void callback(final HttpStringResponseStatus status) {
		 CtsiProtocalHandler.Post(appContext, new Runnable() {
				@Override
				public void run() {
					HttpPostJSONThread.this.HandleHttpResponseStatus(status);	
					HttpPostJSONThread.this.call = null;
				}
			});
	}
	
	public Call makeCall() throws UnAvaliableNetworkException, UnsupportedEncodingException {
		HttpLogFactory.log().write(TAG, "url:"+Url);
		if(!NetworkUtils.isNetworkActive(appContext)) {
			HttpLogFactory.log().write(TAG, "无可用网络");
			throw new UnAvaliableNetworkException();
		}
		// Default body is empty JSON, sent when neither paramers nor paramString is set.
		RequestBody request_body = RequestBody.create(MEDIA_TYPE_JSON, "");
		// A non-null map, even an empty one, switches the body to form encoding; empty keys are
		// skipped.
		if(paramers != null) {
			FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
			Set<String> keyset = paramers.keySet();
			Iterator<String> ite = keyset.iterator();
			while(ite.hasNext()) {
				String key = ite.next();
				if(!TextUtils.isEmpty(key)) {
					formEncodingBuilder.add(key, paramers.get(key));
					HttpLogFactory.log().write(TAG, "key:"+key+" value:" + paramers.get(key));
				}
			}
			request_body = formEncodingBuilder.build();
		}
		// a raw JSON string takes precedence over form parameters
		if(!TextUtils.isEmpty(paramString)){
			request_body = RequestBody.create(MEDIA_TYPE_JSON, paramString);
			HttpLogFactory.log().write(TAG, paramString);
		}
		client = CtsiHttpClient.getClient();
        client.setReadTimeout(responseTimeout, TimeUnit.MILLISECONDS);
        // Timeouts are in milliseconds: requestTimeout for connect and responseTimeout for read.
        client.setConnectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
        Request.Builder request_builder = new Request.Builder();
        request_builder.post(request_body);
        // Url is used as given, without the encoding the GET class applies.
        request_builder.url(Url);
		HttpLogFactory.log().write(TAG, "url:" + Url);
		if(headerParamers == null){
			headerParamers = new HashMap<String, Object>();
		}
		headerParamers.put("User-Agent", "Android");
		// Receives paramString, not the form fields, and runs before the headers are copied, so
		// entries it adds are sent.
		ProtocolEncryptUtil.encryptPost(Url, paramString, headerParamers);
		if(headerParamers != null) {
			Set<String> keyset = headerParamers.keySet();
			Iterator<String> ite = keyset.iterator();
			while(ite.hasNext()) {
				String key = ite.next();
				if(!key.equals("")) {
					// A null header value throws here and ends as status 4.
					request_builder.addHeader(key, headerParamers.get(key).toString());
					Log.e(key, headerParamers.get(key).toString());
					HttpLogFactory.log().write(TAG, "headerparams: key:"+key+" value:" + headerParamers.get(key));
				}
			}
		}
		Request request = request_builder.build();
        return client.newCall(request);
	}
	public void setHeaderParamers(HashMap<String, Object> headerParamers) {
		this.headerParamers = headerParamers;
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
	public void setString(String String) {
		this.paramString = String;
	}
	
	String paramString;
	
	protected abstract void HandleHttpResponseStatus(HttpStringResponseStatus status);


}
