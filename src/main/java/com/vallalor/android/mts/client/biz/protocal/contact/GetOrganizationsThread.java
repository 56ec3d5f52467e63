/*
 * Fetches the organization list from a URL that has the user's phone number in place of ${mdn},
 * and routes the outcome to a GetOrganizationsListener. run() signals onPrev and then lets the
 * base class perform the request. ParseResponse turns the body into a GetOrganizationsResponse
 * through G.fromJson. HandleHttpResponseStatus maps the transport status and then the server's own
 * code onto listener callbacks. Each callback is skipped when the listener is null.
 */
package com.vallalor.android.mts.client.biz.protocal.contact;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class GetOrganizationsThread extends HttpGetThreadForStream<GetOrganizationsResponse>
{
	/**
	 * These are codes carried inside the parsed response body, separate from the transport
	 * statuses switched on in HandleHttpResponseStatus.
	 */
	public final static int RESPONSE_CODE_FAILED         = 0;
	public final static int RESPONSE_CODE_SUCCESS        = 1;
	public final static int RESPONSE_CODE_UPLOAD         = 2;
	
	GetOrganizationsListener listener;
	
	public GetOrganizationsThread(Context context, GetOrganizationsListener listener)
	{
		super(context, G.INSTANCE_HTTP_URL_ORGANIZATIONS.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
				30 * 1000, 30 * 1000);
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		// onPrev fires before super.run() starts the request.
		if(listener != null) listener.onPrev();
		super.run();
	}
	
	@Override
	protected void HandleHttpResponseStatus(
			HttpStreamResponseStatus<GetOrganizationsResponse> status)
	{
		switch(status.getCode())
		{
		// Status 0 is the only path where the parsed object is read and its server code is
		// inspected.
		case 0:
		    try
		    {
		    	GetOrganizationsResponse response = status.getObject();
		    	// For example, a body with code 2 calls updatable(). Code 0, or any code not
		    	// listed, passes the server's message to onServerException.
		    	switch(response.getCode())
		    	{
		    	case RESPONSE_CODE_SUCCESS:
		    		if(listener != null) listener.onSuccess(response);
		    		break;
		    	case RESPONSE_CODE_UPLOAD:
		    		if(listener != null) listener.updatable();
		    		break;
		    	default:
		    		if(listener != null) listener.onServerException(response.getMessage());
		    		break;
		    	}
		    }
		    catch (Exception e)
		    {
				// This is reached if status.getObject() returned null or a callback threw. The
				// generic server-error text is then reported.
				MTSUtils.write(e);
				if(listener != null) listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
		    }
			break;
		// Status 3 is reported as a timeout and 5 as no network. Every other status gets the
		// generic error text.
		case 3:
			if(listener != null) listener.onTimeout();
			break;
		case 5:
			if(listener != null) listener.onUnavaiableNetwork();
			break;
		default:
			if(listener != null) listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
			break;
		}
	}
	
	@Override
	protected GetOrganizationsResponse ParseResponse(InputStream stream) throws Exception
	{
		// The body is read as UTF-8 and mapped straight onto GetOrganizationsResponse. Parse
		// errors propagate out of this method.
		InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
		GetOrganizationsResponse response = G.fromJson(isr, GetOrganizationsResponse.class);
		return response;
	}

}
