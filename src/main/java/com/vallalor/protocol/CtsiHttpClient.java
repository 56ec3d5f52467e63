/*
 * Lazily builds one OkHttp client with 20-second connect and read timeouts, no redirect following,
 * retry on connection failure and HTTP/1.1 only. Each caller gets a clone, so timeout changes on
 * that copy stay off the shared instance.
 */
package com.vallalor.protocol;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class CtsiHttpClient extends OkHttpClient {
	private static CtsiHttpClient client;
	public synchronized static OkHttpClient getClient()
	{
		if(client==null)
		{
			client=new CtsiHttpClient();
		}
		return client.clone();
	}
	private CtsiHttpClient()
	{
		super();
		this.setConnectTimeout(20000, TimeUnit.MILLISECONDS);
		this.setReadTimeout(20000, TimeUnit.MILLISECONDS);
		this.setFollowRedirects(false);
		this.setRetryOnConnectionFailure(true);
		ArrayList<Protocol> protocols=new ArrayList<Protocol>();
		protocols.add(Protocol.HTTP_1_1);
		this.setProtocols(protocols);
	}
}
