/*
 * Requests the outworker list with a JSON POST whose body carries the last download timestamp read
 * from the default shared preferences. It reports the result to a PostListOutWorkersListener. The
 * body is built once in the constructor, so a timestamp saved after construction is not seen by
 * this instance. run() signals onPrev before the base request. ParseResponse decodes the UTF-8
 * JSON reply into PostListOutworkersResponse, and HandleHttpResponseStatus dispatches on the
 * transport status, then on the server code.
 */
package com.vallalor.android.mts.client.biz.protocal.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStreamShort;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PostListOutworkersThread extends HttpPostJSONThreadForStreamShort<PostListOutworkersResponse>
{
	public final static int RESPONSE_CODE_FAILED         = 0;
	public final static int RESPONSE_CODE_SUCCESS        = 1;
	public final static int RESPONSE_CODE_UPLOAD         = 2;
	
	PostListOutWorkersListener listener;
	
	public PostListOutworkersThread(Context context, PostListOutWorkersListener listener)
	{
		super(context, G.INSTANCE_HTTP_URL_BIZ_REQUIREOUTWORKER.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
				30 * 1000, 30 * 1000);
		
		this.listener = listener;
		
		PostListOutworkers postOutworker = new PostListOutworkers();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// If the key is missing, the default string is returned, equals() matches it, and first is
		// true. Any other stored value gives first false and is sent unchanged as timeStamp.
		String timeStamp = preferences.getString("PREFERENCE_OUTWORKER_DOWNLOAD_TIMESTAMP", "1970-01-01 00:00:00");
		
	    //默认时间戳表示首次下载
	    postOutworker.setFirst(timeStamp.equals("1970-01-01 00:00:00"));
	    postOutworker.setTimeStamp(timeStamp);
		// The serialized request becomes the POST body through setString. Both the first flag and
		// the timestamp are always sent.
		String json = G.toJson(postOutworker);
		this.setString(json);
	}
	
	@Override
	public void run()
	{
		if(listener != null) listener.onPrev();
		super.run();
	}
	
	@Override
	protected void HandleHttpResponseStatus(
			HttpStreamResponseStatus<PostListOutworkersResponse> status)
	{
		switch(status.getCode())
		{
		case 0:
		    try
		    {
		    	PostListOutworkersResponse response = status.getObject();
		    	// Code 1 hands the whole response to onSuccess and 2 calls updatable(). Anything
		    	// else, including 0, forwards the server's message.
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
				// This is reached when the parsed object is null or a listener callback throws.
				// The exception is logged and the generic error text is shown.
				MTSUtils.write(e);
				if(listener != null) listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
		    }
			break;
		// Transport status 3 becomes onTimeout and 5 becomes onUnavaiableNetwork. Every other
		// non-zero status uses the generic error string.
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
	protected PostListOutworkersResponse ParseResponse(InputStream stream) throws Exception
	{
		// Parse exceptions propagate out of ParseResponse rather than being caught here.
		InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
		PostListOutworkersResponse response = G.fromJson(isr, PostListOutworkersResponse.class);
		return response;
	}

}
