/*
 * Sends an HTTP DELETE through OkHttp and hands the response body stream to a subclass parser,
 * with the outcome reported on the main thread. start or run posts require 500 ms later. require
 * builds the call with makeCall and enqueues it. Outcomes map to status codes: 0 for a parsed
 * object, 1 for an encoding error, 2 for a non-2xx reply with its code, 3 for an I/O failure, 4
 * for a parse or other error, and 5 for no network. Both success and exception post
 * HandleHttpResponseStatus to the main looper, then clear call.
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

/**
 * 
 * 说明： Http DELETE 请求，接受数据时需子类自定义解析模式
 */
public abstract class HttpDeleteThreadForStream<T> {

	/**
	 * Overwritten by makeCall with the encoded URL plus query, so a second makeCall encodes and
	 * extends that result again.
	 */
	private String Url;
	private Context appContext;
	/**
	 * requestTimeout becomes the connect timeout and responseTimeout the read timeout, both in
	 * milliseconds, on the cloned client.
	 */
	private int requestTimeout;
	private int responseTimeout;
	private static final String TAG = "HttpSenderThreadGetForStream";

	/**
	 * Set in require, and cleared on the main thread after the status handler runs.
	 */
	private Call call;

	private OkHttpClient client;
	private HashMap<String, String> paramers;
	/**
	 * makeCall creates this map if it is null and adds User-Agent plus the encryption helper's
	 * entries to it. A map passed to setHeaderParamers is therefore changed in place.
	 */
	private HashMap<String, Object> headerParamers;

	public HttpDeleteThreadForStream(Context context, String url, int requestTimeout, int responseTimeout) {
		this.Url = url;
		this.requestTimeout = requestTimeout;
		this.responseTimeout = responseTimeout;
		appContext = context.getApplicationContext();

	}

	/**
	 * 
	 * 子类需重写处理返回的数据
	 * 
	 */
	protected abstract void HandleHttpResponseStatus(HttpStreamResponseStatus<T> streamStatus);

	/**
	 * Called on OkHttp's callback thread with the body stream. The stream and body are closed here
	 * only after it returns; any exception it throws yields status 4.
	 */
	protected abstract T ParseResponse(InputStream responseStream) throws Exception;

	public void run() {
		HttpLogFactory.log().write(TAG, Url);
		// require runs 500 ms later on the main looper, where the network check and request
		// building happen; enqueue then sends the request on OkHttp's threads.
		CtsiProtocalHandler.PostDelay(appContext, new Runnable() {

			@Override
			public void run() {
				require();
			}
		}, 500);//提交任务的延时
	}

	public void start() {
		run();
	}

	/**
	 * During the 500 ms delay call is still null, so cancelling then does not stop the request.
	 * After delivery call is null again.
	 */
	public void cancel() {
		if (call != null) {
			if (!call.isCanceled()) {
				call.cancel();
			}
		}
	}

	protected void require() {
		try {
			call = makeCall();
			call.enqueue(new Callback() {
				@Override
				public void onResponse(Response response) throws IOException {
					// Non-2xx replies go through onFailure as UnExceptedCodeException, e.g. HTTP
					// 404 becomes status 2 with response code 404.
					if (!response.isSuccessful()) {
						response.body().close();
						onFailure(response.request(), new UnExceptedCodeException(response.code()));
					} else {
						InputStream stream = response.body().byteStream();
						T object = null;
						try {
							object = ParseResponse(stream);
							// Close failures are ignored, so an object that parsed still counts as
							// success.
							try {
								// 读取完毕后释放流和响应体
								if (stream != null) {
									stream.close();
								}
								response.body().close();
							} catch (Exception e2) {
							}

							HttpStreamResponseStatus<T> Status = new HttpStreamResponseStatus<T>(
									0, object);
							success(Status);
						} catch (Exception e1) {
							HttpStreamResponseStatus<T> Status = new HttpStreamResponseStatus<T>(
									4, null);
							exception(Status);
						}
					}
				}

				@Override
				public void onFailure(Request requset, IOException ex) {
					HttpLogFactory.log().write(ex);
					if (ex instanceof UnExceptedCodeException) {
						UnExceptedCodeException exception = (UnExceptedCodeException) ex;
						HttpStreamResponseStatus<T> Status = new HttpStreamResponseStatus<T>(
								2, null);
						Status.setResponseCode(exception.getCode());
						exception(Status);
					} else {
						HttpStreamResponseStatus<T> Status = new HttpStreamResponseStatus<T>(
								3, null);
						exception(Status);
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			HttpStreamResponseStatus<T> Status = new HttpStreamResponseStatus<T>(
					1,null);
			exception(Status);
		} catch (UnAvaliableNetworkException e) {
			HttpLogFactory.log().write(TAG, Url + "——未链接网络");
			HttpStreamResponseStatus<T> Status = new HttpStreamResponseStatus<T>(
					5, null);
			exception(Status);
		} catch (Exception e) {
			HttpStreamResponseStatus<T> Status = new HttpStreamResponseStatus<T>(
					4, null);
			exception(Status);
		}
	}

	/**
	 * 统一错误输出
	 * 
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

	/**
	 * 统一成功输出
	 * 
	 */
	private void success(final HttpStreamResponseStatus<T> status) {
		CtsiProtocalHandler.Post(appContext, new Runnable() {
			@Override
			public void run() {
				HandleHttpResponseStatus(status);
				call = null;
			}
		});
	}

	public Call makeCall() throws UnAvaliableNetworkException, UnsupportedEncodingException {
		HttpLogFactory.log().write(TAG, "url:" + Url);
		boolean active = NetworkUtils.isNetworkActive(appContext);
		if (!active) {
			HttpLogFactory.log().write(TAG, "无可用网络");
			throw new UnAvaliableNetworkException();
		}
		// Encodes the base URL, then restores / : & ? =; e.g. "q=a b" becomes "q=a+b".
		// Parameter keys and values are encoded on their own below.
		Url = Url = URLEncoder.encode(Url, "UTF-8").replace("%2F", "/").replace("%3A", ":")
				.replace("%26", "&").replace("%3F", "?").replace("%3D", "=");
		// 获取url参数并拼接
		if (paramers != null) {
			// A "?" is added whenever the map is non-empty, and every kept pair ends with "&". For
			// example, {id=7} turns base into base?id=7& before the trim below; empty keys are
			// skipped.
			Set<String> keyset = paramers.keySet();
			Iterator<String> ite = keyset.iterator();
			if (keyset.size() > 0)
				Url = Url + "?";
			while (ite.hasNext()) {
				String key = ite.next();
				if (!key.equals("")) {
					Url = Url + RXHttpGet.encodeQueryPart(key) + "=" + RXHttpGet.encodeQueryPart(paramers.get(key)) + "&";
					HttpLogFactory.log().write(TAG, "key:" + key + " value:" + paramers.get(key));
				}
			}
		}
		if (Url.endsWith("&"))
			Url = Url.substring(0, Url.length() - 1);
		// Each request gets its own clone, so the timeouts set next don't change other requests.
		client = CtsiHttpClient.getClient();// 获得HTTP客户端
		client.setReadTimeout(responseTimeout, TimeUnit.MILLISECONDS);
		client.setConnectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
		Request.Builder request_builder = new Request.Builder();
		request_builder.delete();
		request_builder.url(Url);
		HttpLogFactory.log().write(TAG, "url:" + Url);

		if (headerParamers == null) {
			headerParamers = new HashMap<String, Object>();
		}
		headerParamers.put("User-Agent", "Android");
		// encryptDelete gets the final URL and the header map, which already holds User-Agent.
		// Every non-empty key left in the map afterwards is sent as a header.
		ProtocolEncryptUtil.encryptDelete(Url, headerParamers);
		if (headerParamers != null) {
			Set<String> keyset = headerParamers.keySet();
			Iterator<String> ite = keyset.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				if (!key.equals("")) {
					request_builder.addHeader(key, headerParamers.get(key).toString());
					Log.e(key, headerParamers.get(key).toString());
					HttpLogFactory.log().write(
							TAG,
							"headerparams: key:" + key + " value:"
									+ headerParamers.get(key));
				}
			}
		}
		Request request = request_builder.build();
		Call call = client.newCall(request);
		return call;
	}

	/**
	 * 设置地址链接后携带的参数
	 * 
	 */
	public void setParamers(HashMap<String, String> paramers) {
		this.paramers = paramers;
	}

	public HashMap<String, Object> getHeaderParamers() {
		return headerParamers;
	}

	public void setHeaderParamers(HashMap<String, Object> headerParamers) {
		this.headerParamers = headerParamers;
	}

	public Context getContext() {
		return appContext;
	}
}
