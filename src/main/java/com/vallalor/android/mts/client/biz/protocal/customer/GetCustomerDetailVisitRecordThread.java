/*
 * Loads a customer's visit records bounded by limit, minTime and maxTime. These are sent as string
 * parameters along with customerId, and 20 000 is passed for both numeric limits of the base
 * request. Results go to a GetVisitHistoryResultsListener. run() signals onPrev and then runs the
 * base request. ParseResponse decodes the UTF-8 JSON body into GetVisitHistoryRecordResponse,
 * whose payload is a GetVisitHistories list. HandleHttpResponseStatus dispatches on the transport
 * status, then on the server code.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GetCustomerDetailVisitRecordThread extends HttpGetThreadForStream<GetVisitHistoryRecordResponse> {

	
GetVisitHistoryResultsListener listener;
	
	public final static int RESPONSE_CODE_FAILED         = 0;
	public final static int RESPONSE_CODE_SUCCESS        = 1;
	public final static int RESPONSE_CODE_UPDATE         = 2;
	
	/**
	 * The parameters arrive as maxTime before minTime. Callers must keep that order, because
	 * swapping them silently swaps the bounds that are sent.
	 */
	public GetCustomerDetailVisitRecordThread(Context context,int limit,long maxTime,long minTime,String customerId,GetVisitHistoryResultsListener listener)
	{
		super(context, 
				G.INSTANCE_HTTP_URL_CUSTOMER_DETAIL_VISITRECORD_LIST.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 
				20 * 1000, 20 * 1000);
		
		this.listener = listener;
		
		HashMap<String,String> params = new HashMap<String,String>();
		// Numbers are sent as decimal text, so limit 10 and minTime 0 become "10" and "0".
		params.put("limit",String.valueOf(limit));
		params.put("minTime", String.valueOf(minTime));
		params.put("maxTime", String.valueOf(maxTime));
		// String.valueOf on a null customerId gives the text "null" rather than a null value.
		params.put("customerId", String.valueOf(customerId));

		this.setParamers(params);
		
	}
	
	@Override
	public void run()
	{
		if(listener != null) listener.onPrev();
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(
			HttpStreamResponseStatus<GetVisitHistoryRecordResponse> status) 
	{
		switch(status.getCode())
		{
		case 0:
			InputStreamReader isr = null;
		    try
		    {
		    	GetVisitHistoryRecordResponse response = status.getObject();
		    	
		    	// Code 1 calls onSuccess and 2 calls updatable(). Code 0, or any other code,
		    	// forwards the server message.
		    	switch(response.getCode())
		    	{
		    	case RESPONSE_CODE_SUCCESS:
		    		if(listener != null) listener.onSuccess(response);
		    		break;
		    	case RESPONSE_CODE_UPDATE:
		    		if(listener != null) listener.updatable();
		    		break;
		    	default:
		    		if(listener != null) listener.onServerException(response.getMessage());
		    		break;
		    	}
		    }
		    catch (Exception e)
		    {
				// This is reached when the parsed object is null or a callback throws. It logs the
				// exception and reports the generic error text.
				MTSUtils.write(e);
				if(listener != null) listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
		    }
		    finally
		    {
		    	if(isr != null)
				{
					try {
						isr.close();
					} catch (IOException e) {
						MTSUtils.write(e);
					}
				}
		    }
			break;
		// Status 3 becomes onTimeout and 5 becomes onUnavaiableNetwork. Every other non-zero
		// status gets the generic error string.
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
	protected GetVisitHistoryRecordResponse ParseResponse(InputStream stream)
			throws Exception 
	{
		// The body is decoded as UTF-8 and mapped onto GetVisitHistoryRecordResponse. Parse errors
		// propagate out of this method.
		InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
		GetVisitHistoryRecordResponse response = G.fromJson(isr, GetVisitHistoryRecordResponse.class);
		return response;
	}
	
	
	
	
	
}
