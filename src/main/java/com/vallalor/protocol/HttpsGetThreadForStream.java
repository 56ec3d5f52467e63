/*
 * Runs one asynchronous HTTP GET and turns its outcome into a numbered HttpStreamResponseStatus
 * for a subclass. start() or run() schedules require() through CtsiProtocalHandler.PostDelay.
 * require() then builds the call in makeCall() and enqueues it on OkHttp. Each outcome is posted
 * back through CtsiProtocalHandler.Post to HandleHttpResponseStatus, after which call is cleared.
 * Query parameters and headers are read only inside makeCall(), so setting them before the delayed
 * require() runs is enough.
 */
package com.vallalor.protocol;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import android.content.Context;
import android.util.Log;

import com.vallalor.protocol.exception.UnExceptedCodeException;
import com.vallalor.protocol.utils.ProtocolEncryptUtil;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import com.vallalor.protocol.rx.RXHttpGet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Get数据基类
 *
 * @param <T>
 */
public abstract class HttpsGetThreadForStream<T> {
	private static final String TAG = "HttpsSenderThreadGetForStream";
	/**
	 * Request address; makeCall() replaces it with the encoded form plus the query string, so
	 * afterwards the field holds the final URL.
	 */
	private String Url;
	private HashMap<String, String> paramers;
	/**
	 * The reference given to setHeaderParamers is kept as is, so makeCall() writes User-Agent and
	 * anything encryptGet adds into the caller's own map.
	 */
	private HashMap<String, Object> headerParamers;
	private OkHttpClient client;
	/**
	 * The call in flight, set by require() and cleared to null once a result has been posted;
	 * cancel() acts only while it is non-null.
	 */
	private Call call;
	/**
	 * Milliseconds: requestTimeout becomes the connect timeout, and responseTimeout becomes both
	 * the read and write timeouts in createHttpClient().
	 */
	private int requestTimeout;
	private int responseTimeout;
	/**
	 * Credentials used only to answer proxy challenges in createHttpClient(); server challenges
	 * are not answered.
	 */
	private String mUserName;
	private String mPassword;
	private Context mContext;
	public HttpsGetThreadForStream(Context context, String Url, int requestTimeout, int responseTimeout, String mUserName, String mPassword) {
		this.Url = Url;
		this.requestTimeout = requestTimeout;
		this.responseTimeout = responseTimeout;
		this.mUserName = mUserName;
		this.mPassword = mPassword;
		this.mContext=context;
	}

	/**
	 * Logs the URL and hands require() to CtsiProtocalHandler.PostDelay with a delay argument of
	 * 500, so the request is not built at this point.
	 */
	public void run() {
		HttpLogFactory.log().write(TAG, this.Url);
		CtsiProtocalHandler.PostDelay(mContext, new Runnable() {
			@Override
			public void run() {
				require();
			}
		},500);
	}

	public void start() {
		run();
	}
	
	/**
	 * Cancelling an enqueued OkHttp call makes it report an IOException to onFailure, which
	 * arrives as status 3; once a result is posted call is null and this does nothing.
	 */
	public void cancel() {
		if (call != null) {
			if (!call.isCanceled()) {
				call.cancel();
			}
		}
	}


	/**
	 * Status codes produced here: 0 parsed result, 1 unsupported URL encoding, 2 non-2xx response
	 * with its code, 3 other I/O failure, 4 parse failure or any other exception while building
	 * the call, 5 no active network.
	 */
	protected void require() {
		//判断结果
		HttpStreamResponseStatus<T> stream = null;
		try {
			call = makeCall();
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					HttpLogFactory.log().write(e);
					// Non-2xx responses are routed here from onResponse, so a 404 gives status 2
					// with response code 404.
					if (e instanceof UnExceptedCodeException) {
						UnExceptedCodeException unExceptedCodeException = (UnExceptedCodeException) e;
						HttpStreamResponseStatus<T> response = new HttpStreamResponseStatus<T>(2, null);
						response.setResponseCode(unExceptedCodeException.getCode());
						exception(response);
					} else {
						HttpStreamResponseStatus<T> response = new HttpStreamResponseStatus<T>(3, null);
						exception(response);
					}

				}

				@Override
				public void onResponse(Response response) throws IOException {
					// 请求不成功

					if (!response.isSuccessful()) {
						// The body is closed before reporting; a 3xx also ends up here because
						// redirects are not followed.
						response.body().close();
						onFailure(response.request(), new UnExceptedCodeException(response.code()));
					} else {
						InputStream stream = response.body().byteStream();
						// 将流化成对象
						T netResponse = null;
						try {
							// ParseResponse reads the raw stream, and any exception it throws
							// skips success() and reports status 4.
							netResponse = ParseResponse(stream);
							// Close failures are ignored so that a parsed result is still
							// delivered.
							try {
								if (stream != null) {
									stream.close();
								}
								response.body().close();
							} catch (Exception e) {

							}
							HttpStreamResponseStatus<T> result = new HttpStreamResponseStatus<T>(0,
									netResponse);
							success(result);
						} catch (Exception e) {
							HttpStreamResponseStatus<T> result = new HttpStreamResponseStatus<T>(
									4, null);
							exception(result);
						}
					}
				}

			});
		} catch (UnsupportedEncodingException e) {
			stream = new HttpStreamResponseStatus<T>(1, null);
			exception(stream);
		} catch (UnAvaliableNetworkException e) {
			// makeCall() throws this before touching Url when NetworkUtils reports no active
			// network.
			HttpLogFactory.log().write(TAG, Url + "——未链接网络");
			stream = new HttpStreamResponseStatus<T>(5, null);
			exception(stream);
		} catch (Exception e) {
			// Any other failure while building the call, such as a null header value whose
			// toString() throws, is reported as status 4.
			stream = new HttpStreamResponseStatus<T>(4, null);
			exception(stream);
		}
	}


	/**
	 * exception() and success() do the same work: the subclass sees the status first, and only
	 * then is call cleared.
	 */
	private void exception(final HttpStreamResponseStatus<T> status) {
		CtsiProtocalHandler.Post(mContext,new Runnable() {
			@Override
			public void run() {
				HandleHttpResponseStatus(status);
				call = null;
			}
		});
	}

	private void success(final HttpStreamResponseStatus<T> status) {
		CtsiProtocalHandler.Post(mContext,new Runnable() {
			@Override
			public void run() {
				HandleHttpResponseStatus(status);
				call = null;
			}
		});
	}

	public Call makeCall() throws UnAvaliableNetworkException, UnsupportedEncodingException {
		HttpLogFactory.log().write(TAG, "url:"+Url);
		if (!NetworkUtils.isNetworkActive(mContext)) {
			HttpLogFactory.log().write(TAG, "无可用网络");
			throw new UnAvaliableNetworkException();
		}

		Url = URLEncoder.encode(Url, "UTF-8").replace("%2F", "/").replace("%3A", ":").replace("%26", "&").replace("%3F", "?").replace("%3D", "=");
		if (this.paramers != null) {
			Set<String> keyset = this.paramers.keySet();
			Iterator<String> ite = keyset.iterator();
			// 有参数时追加查询串起始符
			if(keyset.size() >0) {
				// "?" is appended after the encode step, so it stays literal; keys and values go
				// through encodeQueryPart, which keeps & and = inside them escaped.
				Url += "?";
			}
			while (ite.hasNext()) {
				String key = ite.next();
				// Empty keys are skipped; a null value is sent as the text "null" through
				// String.valueOf in encodeQueryPart.
				if (!key.equals("")) {
					Url += RXHttpGet.encodeQueryPart(key) + "=" + RXHttpGet.encodeQueryPart(this.paramers.get(key)) + "&";
					HttpLogFactory.log().write(TAG, "key:"+key+" value:"+this.paramers.get(key));
				}
			}
		}

		// Drops the trailing separator: {a=1} gives "...?a=1&" and then "...?a=1".
		if(Url.endsWith("&")) {
			Url = Url.substring(0, Url.length() - 1);
		}

		client = createHttpClient();
		Request.Builder request_builder = new Request.Builder();
		request_builder.get();
		request_builder.url(Url);
		HttpLogFactory.log().write(TAG,"url:"+ Url);

		if (headerParamers == null) {
			headerParamers = new HashMap<String, Object>();
		}
		// Overwrites any User-Agent the caller put in the map.
		headerParamers.put("User-Agent", "Android");
		// Gets the final URL and the header map before the headers are copied into the request, so
		// any entries it puts in the map are sent.
		ProtocolEncryptUtil.encryptGet(Url, headerParamers);
		if (this.headerParamers != null) {
			Set<String> keyset = this.headerParamers.keySet();
			Iterator<String> ite = keyset.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				if (!key.equals("")) {
					request_builder.addHeader(key, this.headerParamers.get(key).toString());
					Log.e(key, this.headerParamers.get(key).toString());
					HttpLogFactory.log().write(TAG,"headerparams: key:"+key+" value:"+this.headerParamers.get(key));
				}
			}
		}
		Request request = request_builder.build();
		return client.newCall(request);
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

	/**
	 * A new client is built on every makeCall() and stored in the client field.
	 */
	private OkHttpClient createHttpClient() {
		client = new OkHttpClient();
		client.setConnectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
		client.setReadTimeout(responseTimeout, TimeUnit.MILLISECONDS);
		client.setWriteTimeout(responseTimeout, TimeUnit.MILLISECONDS);
		// With no redirect following and no retry, a 3xx or a dropped connection is reported once,
		// as status 2 or 3.
		client.setFollowRedirects(false);
		client.setRetryOnConnectionFailure(false);

		// 仅使用HTTP/1.1协议
		ArrayList<Protocol> protocols = new ArrayList<>();
		protocols.add(Protocol.HTTP_1_1);
		client.setProtocols(protocols);
		// authenticateProxy answers a proxy challenge with Basic credentials from mUserName and
		// mPassword; authenticate returns null, so a server 401 comes back as a non-2xx response,
		// status 2.
		client.setAuthenticator(new Authenticator() {

			@Override
			public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
				String credential = Credentials.basic(mUserName, mPassword);
				return response.request().newBuilder().header("Proxy-Authorization", credential).build();
			}

			@Override
			public Request authenticate(Proxy proxy, Response response) throws IOException {
				return null;
			}
		});

		return client;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Receives every outcome, success and failure alike, through the handler post.
	 */
	protected abstract void HandleHttpResponseStatus(HttpStreamResponseStatus<T> stream);

	/**
	 * Turns the body stream into T; onResponse closes the stream and body after it returns.
	 */
	protected abstract T ParseResponse(InputStream responseStr) throws Exception;
}
