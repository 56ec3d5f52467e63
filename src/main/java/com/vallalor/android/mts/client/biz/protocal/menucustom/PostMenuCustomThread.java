/*
 * Posts a JSON body holding the phone number from C to the menu-custom URL and reports the result
 * to a PostMenuCustomListener. run calls onPrev before the base class runs the request.
 * ParseResponse decodes a reply stream as UTF-8 JSON. HandleHttpResponseStatus routes the status
 * code, and for status 0 the reply's own code, to a listener callback.
 */
package com.vallalor.android.mts.client.biz.protocal.menucustom;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PostMenuCustomThread extends HttpPostJSONThreadForStream<PostMenuCustomResponse>
{
	public static final int RESPONSE_CODE_FAILED=0;
	public static final int RESPONSE_CODE_SUCCESS=1;
	public static final int RESPONSE_CODE_UPLOAD=2;
	PostMenuCustomListener listener;

	public PostMenuCustomThread(Context context, PostMenuCustomListener listener)
	{
		super(context, G.INSTANCE_HTTP_URL_MENUCUSTOM, 30000, 30000);
		this.listener = listener;
		// The body is serialized once here, so the request carries the phone number as it was read
		// at construction.
		Request request = new Request(C.GetInstance().getPhoneNumber(context));
		String json = G.toJson(request);
		setString(json);
	}

	@Override
	public void run()
	{
		if (listener != null)
			listener.onPrev();
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostMenuCustomResponse> status)
	{
		// Status 0 is handled by the reply's own code, 3 means timeout, 5 means unavailable
		// network, and any other status gets the generic server-exception message.
		switch (status.getCode())
		{
		case 0:
			try
			{
				// A null reply or any exception in this block, including one thrown from a
				// listener callback, ends in the catch with the generic message.
				PostMenuCustomResponse response = status.getObject();
				switch (response.getCode())
				{
				case RESPONSE_CODE_SUCCESS:
					if (listener != null)
						listener.onSuccess(response);
					break;
				case RESPONSE_CODE_UPLOAD:
					if (listener != null)
						listener.updatable();//提示更新
					break;
				// RESPONSE_CODE_FAILED (0) and any unlisted code land here, forwarding the
				// server's own message.
				default:
					if (listener != null)
						listener.onServerException(response.getMessage());
					break;
				}
			}
			catch (Exception e)
			{
				MTSUtils.write(e);
				if (listener != null)
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			}
			break;
		case 3:
			if (listener != null)
				listener.onTimeout();
			break;
		case 5:
			if (listener != null)
				listener.onUnavaiableNetwork();
			break;
		default:
			if (listener != null)
				listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			break;
		}
	}

	@Override
	protected PostMenuCustomResponse ParseResponse(InputStream instream) throws Exception
	{
		// Reads the stream as UTF-8 so non-ASCII text in the reply decodes correctly.
		InputStreamReader reader = new InputStreamReader(instream, "UTF-8");
		PostMenuCustomResponse pmr = G.fromJson(reader, PostMenuCustomResponse.class);
		return pmr;
	}

	/**
	 * Request body with a single mdn field, filled from the phone number and serialized by
	 * G.toJson.
	 */
	private class Request
	{
		public Request(String mdn)
		{
			this.mdn = mdn;
		}

		String mdn;

		public String getMdn()
		{
			return mdn;
		}

		public void setMdn(String mdn)
		{
			this.mdn = mdn;
		}
	}

}
