/*
 * Fetches one customer's details, with the phone number in the URL and the customer id sent as the
 * customerId parameter. It reports to a GetCustomerDetailListener. run() calls onPrev before the
 * base class performs the request. ParseResponse decodes the UTF-8 JSON body into
 * GetCustomerDetailResponse. HandleHttpResponseStatus dispatches first on the transport status (0,
 * 3, 5 or other) and then on the server code.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GetCustomerDetailThread 
extends HttpGetThreadForStream<GetCustomerDetailResponse>
{
	private static final String TAG = "GetCustomerThread";
	private GetCustomerDetailListener listener;
	public final static int RESPONSE_CODE_FAILED   = 0;
	public final static int RESPONSE_CODE_SUCCESS  = 1;
	public final static int RESPONSE_CODE_UPLOAD   = 2;
	
	public GetCustomerDetailThread(Context context, String customerId, GetCustomerDetailListener listener)
	{
		super(context, 
				G.INSTANCE_HTTP_URL_CUSTOMERDETAIL.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 
				30 * 1000, 30 * 1000);
		
		// The map is handed to the base request through setParamers. A null customerId goes into
		// the map as null.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("customerId", customerId);
		this.setParamers(params);
		
		this.listener = listener;
	}

	@Override
	public void run()
	{
		if(listener != null) listener.onPrev();
		super.run();
	}
	
	/**
	 * Reads one byte at a time until read() returns -1, then decodes the collected bytes with the
	 * platform default charset. An empty stream yields an empty string.
	 */
	private String inputStream2String(InputStream is) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		while(true)
		{
			int i = is.read();
			if(i == -1) break;
			baos.write(i);
		}
		
		return baos.toString();
	}
	
	@Override
	protected void HandleHttpResponseStatus(
			HttpStreamResponseStatus<GetCustomerDetailResponse> status) 
	{
		switch(status.getCode())
		{
		case 0:
		    try
		    {
		    	GetCustomerDetailResponse response = status.getObject();
		    	// Code 0 is matched explicitly here and forwards the server message. A code
		    	// outside 0 to 2 matches no case, so no callback fires for it.
		    	switch(response.getCode())
		    	{
		    	case RESPONSE_CODE_FAILED:
		    		if(listener != null) listener.onServerException(response.getMessage());
		    		break;
		    	case RESPONSE_CODE_SUCCESS:
		    		if(listener != null) listener.onSuccess(response);
		    		break;
		    	case RESPONSE_CODE_UPLOAD:
		    		if(listener != null) listener.updatable();
		    		break;
		    	}
		    }
		    catch (Exception e)
		    {
				// This is reached when status.getObject() is null or a callback throws. It logs
				// the exception and reports the generic error string.
				MTSUtils.write(e);
				if(listener != null) listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
		    }
			break;
		// Status 3 maps to onTimeout and 5 to onUnavaiableNetwork. Any other non-zero status gets
		// the generic error.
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
	protected GetCustomerDetailResponse ParseResponse(InputStream stream) 
			throws Exception
	{
		// The body is decoded as UTF-8 and mapped onto GetCustomerDetailResponse. Parse exceptions
		// propagate to the caller.
		InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
		GetCustomerDetailResponse response=G.fromJson(isr, GetCustomerDetailResponse.class);
		return response;
	}
	
}
