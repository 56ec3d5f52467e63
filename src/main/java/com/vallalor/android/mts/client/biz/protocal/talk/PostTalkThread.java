/*
 * Posts to a fixed URL and reports to a PostTalkListener, using a stream-based superclass typed to
 * PostTalkResponse. ParseResponse builds a PostTalkResponse from the reply stream.
 * HandleHttpResponseStatus reads the object from the status and maps status and response codes to
 * callbacks, the same way the sign threads do.
 */
package com.vallalor.android.mts.client.biz.protocal.talk;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PostTalkThread extends HttpPostJSONThreadForStream<PostTalkResponse> {

	public final static int RESPONSE_CODE_FAILED = 0;
	public final static int RESPONSE_CODE_SUCCESS = 1;
	public final static int RESPONSE_CODE_UPLOAD = 2;

	PostTalk talk;

	PostTalkListener listener = null;
	
	public PostTalkThread(Context context, PostTalkListener listener) {
		// The URL is used as given, with no placeholder substitution.
		super(context, G.INSTANCE_HTTP_URL_BIZ_REQUIREOUTWORKER,
				20000,
				20000);

		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostTalkResponse> status) {
		switch (status.getCode()) {
		case 0:
		{
			try{
				// The status already holds a typed object, so no string is parsed here. A null
				// object throws NullPointerException on getCode, and the catch reports it.
				PostTalkResponse response = status.getObject();
				
				switch (response.getCode()) {
				case RESPONSE_CODE_SUCCESS:
					if (listener != null) {
						listener.onSuccess(response);
					}
					break;
				case RESPONSE_CODE_UPLOAD:
					if (listener != null) {
						listener.updatable();
					}
					break;
				case RESPONSE_CODE_FAILED:
				default:
					if (listener != null) {
						listener.onServerException(response.getMessage());
					}
					break;
				}
			}
			catch (Exception e) {
				MTSUtils.write(e);
				if (listener != null) {
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
				}
			}
		}
			break;
		case 3: {
			if (listener != null) {
				listener.onTimeout();
			}
		}
			break;
		// default comes before case 5 in the text, but a switch matches by value, so status 5
		// still reaches onUnavaiableNetwork.
		default:
		{
			if (listener != null) {
				listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			}
		}
			break;
		case 5:
		{
			if (listener != null) {
				listener.onUnavaiableNetwork();
			}
		}
			break;
		}
	}

	@Override
	protected PostTalkResponse ParseResponse(InputStream stream) throws Exception {
		// The stream is decoded as UTF-8 and read straight into G.fromJson, with no intermediate
		// string.
		InputStreamReader reader = new InputStreamReader(stream,"UTF-8");
		PostTalkResponse talkResponse = G.fromJson(reader,
				PostTalkResponse.class);
		return talkResponse;
	}
	
}
