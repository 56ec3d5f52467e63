/*
 * Sends an HTTP GET through OkHttp, reads the whole reply as a string and hands a status object to
 * the subclass on the main thread. start or run posts require 300 ms later. require calls
 * makeCall, which checks the network, encodes the URL and query and adds headers, then enqueues
 * the call. Outcomes map to codes: 0 with the body, 1 for an encoding error, 2 for non-2xx with a
 * fixed error text and the HTTP code, 3 for an I/O failure, 4 for any other error, and 5 for no
 * network. Every status goes through callback, which also clears call.
 */
package com.vallalor.protocol;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import android.content.Context;
import android.util.Log;

import com.vallalor.logs.Logger;
import com.vallalor.protocol.exception.UnExceptedCodeException;
import com.vallalor.protocol.utils.ProtocolEncryptUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import com.vallalor.protocol.rx.RXHttpGet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 说明： Http链接 数据为字符串模式
 */
public abstract class HttpGetThread {

	/**
	 * Rewritten by makeCall to the encoded URL with its query; setUrl can replace it before the
	 * next request.
	 */
	private String Url;
	private Context appContext;
	private int requestTimeout;
	private int responseTimeout;
	/**
	 * Milliseconds between start and require running on the main looper.
	 */
	private final static int DELAY_TIME = 300;
	private static final String TAG = "HttpGetThread";

	private Call call;

	private OkHttpClient client;
	private HashMap<String, String> paramers;

	private HashMap<String, Object> headerParamers;

	public HttpGetThread(Context context, String url, int requestTimeout, int responseTimeout) {
		this.Url = url;
		this.requestTimeout = requestTimeout;
		this.responseTimeout = responseTimeout;
		appContext = context.getApplicationContext();

	}

	protected void setUrl(String url) {
		this.Url = url;
	}

	protected abstract void HandleHttpResponseStatus(HttpStringResponseStatus stringStatus);

	public void run() {
		CtsiProtocalHandler.PostDelay(appContext, new Runnable() {
			@Override
			public void run() {
				require();
			}
		}, DELAY_TIME);
	}

	public void start() {
		run();
	}

	/**
	 * Only a call already built by require can be cancelled; before the delay ends call is null.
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
					if (!response.isSuccessful()) {
						response.body().close();
						onFailure(response.request(), new UnExceptedCodeException(response.code()));
					} else {
						// string() buffers the entire body in memory before the status is built.
						String reciveMsg = response.body().string();
						response.body().close();
						Logger.json(reciveMsg);//控制台打印信息
						HttpLogFactory.log().limitWrite(TAG, "reciveMsg：" + reciveMsg);//写入本地日志
						HttpStringResponseStatus Status = new HttpStringResponseStatus(0,
								reciveMsg);
						callback(Status);
					}
				}

				@Override
				public void onFailure(Request requset, IOException ex) {
					HttpLogFactory.log().write(ex);
					if (ex instanceof UnExceptedCodeException) {
						UnExceptedCodeException exception = (UnExceptedCodeException) ex;
						HttpStringResponseStatus Status = new HttpStringResponseStatus(
								2, "服务器异常");
						Status.setResponseCode(exception.getCode());
						callback(Status);
					} else {
						HttpStringResponseStatus Status = new HttpStringResponseStatus(
								3, "");
						callback(Status);
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			HttpStringResponseStatus Status = new HttpStringResponseStatus(
					1, "");
			callback(Status);
		} catch (UnAvaliableNetworkException e) {
			HttpLogFactory.log().write(TAG, Url + "——未链接网络");
			// Unlike the other failures, the text here is null rather than empty, so handlers must
			// accept null.
			HttpStringResponseStatus Status = new HttpStringResponseStatus(
					5, null);
			callback(Status);
		} catch (Exception e) {
			HttpStringResponseStatus Status = new HttpStringResponseStatus(4, "");
			callback(Status);
		}
	}

	private void callback(final HttpStringResponseStatus status) {
		CtsiProtocalHandler.Post(appContext, new Runnable() {

			@Override
			public void run() {
				HandleHttpResponseStatus(status);
				// Clearing call after delivery makes any later cancel do nothing.
				call = null;
			}
		});
	}

	/**
	 * Throws UnAvaliableNetworkException before touching Url when the network is inactive, so an
	 * offline attempt leaves the URL unencoded.
	 */
	public Call makeCall() throws UnAvaliableNetworkException, UnsupportedEncodingException {
		boolean active = NetworkUtils.isNetworkActive(appContext);
		if (!active) {
			HttpLogFactory.log().write(TAG, "无可用网络");
			throw new UnAvaliableNetworkException();
		}
		// Encodes the URL up to the query, then restores / : & ? =; each query key and value is
		// encoded on its own, keeping & and = escaped. e.g. "q=a b" becomes "q=a+b".
		Url = Url = URLEncoder.encode(Url, "UTF-8").replace("%2F", "/").replace("%3A", ":")
				.replace("%26", "&").replace("%3F", "?").replace("%3D", "=");
		if (paramers != null) {
			Set<String> keyset = paramers.keySet();
			Iterator<String> ite = keyset.iterator();
			// For example, {page=2, q=x} gives base?page=2&q=x& in map iteration order, and the
			// trailing "&" is cut below. A map holding only an empty key leaves base? in place.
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

		// A fresh clone per request, so the timeouts below apply to this call alone;
		// requestTimeout is the connect timeout and responseTimeout the read timeout.
		client = CtsiHttpClient.getClient();
		client.setReadTimeout(responseTimeout, TimeUnit.MILLISECONDS);
		client.setConnectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
		Request.Builder request_builder = new Request.Builder();
		request_builder.get();
		request_builder.url(Url);
		HttpLogFactory.log().write(TAG, "url:" + Url);

		if (headerParamers == null) {
			headerParamers = new HashMap<String, Object>();
		}
		headerParamers.put("User-Agent", "Android");
		// encryptGet sees the final URL and the map with User-Agent. Each non-empty key in the map
		// afterwards becomes a header, with its value sent via toString.
		ProtocolEncryptUtil.encryptGet(Url, headerParamers);
		if (headerParamers != null) {
			Set<String> keyset = headerParamers.keySet();
			Iterator<String> ite = keyset.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				if (!key.equals("")) {
					request_builder.addHeader(key, headerParamers.get(key).toString());
					Log.e(key, headerParamers.get(key).toString());
					HttpLogFactory.log().write(TAG, "headerparams: key:" + key + " value:" + headerParamers.get(key));
				}
			}
		}

		Request request = request_builder.build();

		Call call = client.newCall(request);
		return call;
	}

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
