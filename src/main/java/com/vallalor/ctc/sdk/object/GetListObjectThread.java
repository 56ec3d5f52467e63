/*
 * Lists the objects in a bucket whose keys start with a given prefix by sending a signed HTTP GET
 * and parsing the XML body with GetListObjectResponseHandler. The constructor builds the URL,
 * stamps the current time as a GMT date and signs a fixed GET string with the secret key. It then
 * sets the prefix query parameter and the Authorization and Date headers. run tells the listener
 * onPrev before the request starts, and HandleHttpResponseStatus maps the status code to one
 * listener callback.
 */
package com.vallalor.ctc.sdk.object;

import android.content.Context;

import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class GetListObjectThread extends HttpGetThreadForStream<GetListObjectResponseHandler> {

	/**
	 * The listener may be null; every callback is guarded.
	 */
	GetListObjectListener listener;
	String signKey = "";
	String date_gmt = "";

	public GetListObjectThread(Context applicationContext, String mHost, String AccessKey, String SecretKey, String mBucketName,
			String prefix, GetListObjectListener listner) {
		super(applicationContext, GetListObjectThread.url(mHost, mBucketName), 20000, 20000);
		this.listener = listner;
		// The same date string goes into both the signed content and the Date header, which must
		// match, so it is computed once here.
		date_gmt = DateStringReplace(Date2String(new Date(), "EEE, dd MMM yyyy HH:mm:ss 'GMT'"));
		signKey = OSSToolKit.generateToken(AccessKey, SecretKey, GetListObjectThread.content(date_gmt, mBucketName));

		HashMap<String, String> paramers = new HashMap<String, String>();
		paramers.put("prefix", prefix);
		this.setParamers(paramers);

		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("Authorization", this.signKey);
		headers.put("Date", this.date_gmt);
		this.setHeaderParamers(headers);
	}

	@Override
	protected boolean isRunOnMainThread() {
		return false;
	}

	@Override
	public void run() {
		if (this.listener != null) {
			this.listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<GetListObjectResponseHandler> httpGetResponseStatus) {
		switch (httpGetResponseStatus.getCode()) {
		// Status 3 reports a timeout, 0 a parsed body and 5 no network; any other code is treated
		// as a server error with a fixed message.
		case 3:
			if (this.listener != null) {
				this.listener.onTimeout();
			}
			break;
		case 0:
			// Any exception here, including one thrown by onSuccess itself, is logged and reported
			// as a server error.
			try {
				GetListObjectResponseHandler objResult = httpGetResponseStatus.getObject();
				if (this.listener != null) {
					this.listener.onSuccess(objResult.getObjects());
				}
			} catch (Exception e) {
				CtsiLog.log().write(e);
				if (this.listener != null) {
					this.listener.onServerException("存储服务器繁忙,请稍后重试");
				}
			}
			break;
		case 5:
			if (this.listener != null) {
				this.listener.onUnavaiableNetwork();
			}
			break;
		default:
			if (this.listener != null) {
				this.listener.onServerException("存储服务器繁忙,请稍后重试");
			}
			break;
		}

	}

	private static String url(String host, String bucket) {
		StringBuilder url = new StringBuilder();
		url.append("http://").append(host).append("/oss/").append(bucket).append("/");
		return url.toString();
	}

	/**
	 * The lines are the method, an empty MD5, an empty type and the date, then the resource with
	 * no extra headers. Bucket "b" gives "GET\n\n\n" + date + "\n/b/", the same layout the tasks'
	 * TokenGenerator builds.
	 */
	private static String content(String date, String bucket) {
		StringBuilder value = new StringBuilder();
		value.append("GET");
		value.append("\n");
		value.append("");
		value.append("\n");
		value.append("");
		value.append("\n");
		value.append(date);
		value.append("\n");
		value.append("");
		value.append("/").append(bucket).append("/");
		return value.toString();
	}

	/**
	 * Formats in the US locale and the GMT zone, so day names, month names and the hour do not
	 * depend on the device; a null date gives null.
	 */
	public static String Date2String(Date date, String format) {
		SimpleDateFormat formatter = null;
		String dateString = null;
		if (date != null) {

			formatter = new SimpleDateFormat(format, Locale.US);
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			dateString = formatter.format(date);
		}
		return dateString;
	}

	/**
	 * Shortens full English day names to three letters, so "Monday, ..." becomes "Mon, ..."; text
	 * that is already abbreviated passes through unchanged.
	 */
	public static String DateStringReplace(String dateString) {
		dateString = dateString.replace("Monday", "Mon");
		dateString = dateString.replace("Tuesday", "Tue");
		dateString = dateString.replace("Wednesday", "Wed");
		dateString = dateString.replace("Thursday", "Thu");
		dateString = dateString.replace("Friday", "Fri");
		dateString = dateString.replace("Saturday", "Sat");
		dateString = dateString.replace("Sunday", "Sun");
		return dateString;
	}

	@Override
	protected GetListObjectResponseHandler ParseResponse(InputStream stream) throws Exception {
		// The whole body is parsed inside this call, because the handler's constructor runs the
		// parse.
		return new GetListObjectResponseHandler(stream);
	}

}
