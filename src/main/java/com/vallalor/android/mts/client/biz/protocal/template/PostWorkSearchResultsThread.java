package com.vallalor.android.mts.client.biz.protocal.template;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/** Searches the work reports by name, time range and tags, a page at a time (maxTime pages back by edit time). */
public class PostWorkSearchResultsThread extends HttpPostJSONThreadForStream<PostWorkSearchResponse> {

	/*返回码-成功*/
	public static final int RESPONSE_CODE_SUCCESS = 1;
	/*返回码-应用需要更新*/
	public static final int RESPONSE_CODE_UPDATE = 2;

	PostWorkSearchListener listener;

	public PostWorkSearchResultsThread(Context context, int limit, long maxTime, long minTime, String name,
			long startTime, long endTime, ArrayList<WorkFlowTag> tags, PostWorkSearchListener listener) {
		super(context, G.INSTANCE_HTTP_URL_WORKRESULTS.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 20000, 20000);
		this.listener = listener;

		HashMap<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("limit", String.valueOf(limit));
		sendData.put("minTime", String.valueOf(minTime));
		sendData.put("maxTime", String.valueOf(maxTime));
		sendData.put("name", name);
		sendData.put("startTime", String.valueOf(startTime));
		sendData.put("endTime", String.valueOf(endTime));
		ArrayList<String> tagIds = new ArrayList<String>();
		if (tags != null) {
			for (WorkFlowTag tag : tags) {
				tagIds.add(tag.getId());
			}
		}
		sendData.put("tags", tagIds);
		setString(G.toJson(sendData));
	}

	@Override
	public void run() {
		if (null != listener) listener.onPrev();
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostWorkSearchResponse> status) {
		switch (status.getCode()) {
		/*请求完成*/
		case 0:
			try {
				PostWorkSearchResponse response = status.getObject();
				if (RESPONSE_CODE_SUCCESS == response.getCode()) {
					if (null != listener) listener.onSuccess(response);
				} else if (RESPONSE_CODE_UPDATE == response.getCode()) {
					if (null != listener) listener.updatable();
				} else {
					if (null != listener) listener.onServerException(response.getMessage());
				}
			} catch (Exception e) {
				MTSUtils.write(e);
				if (null != listener) listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			}
			break;
		/*超时*/
		case 3:
			if (null != listener) listener.onTimeout();
			break;
		/*网络不可用*/
		case 5:
			if (null != listener) listener.onUnavaiableNetwork();
			break;
		default:
			if (null != listener) listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			break;
		}
	}

	@Override
	protected PostWorkSearchResponse ParseResponse(InputStream stream) throws Exception {
		InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		return G.fromJson(reader, PostWorkSearchResponse.class);
	}
}
