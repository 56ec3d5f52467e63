/*
 * Loads line lists, search results and line detail from the server through the inherited
 * SimpleGET, each with the inherited applySchedulers transformer. The delayed variant waits
 * DELAY_TIME seconds before issuing the same list request. Line detail has its check points'
 * actual coordinates converted by PositionUtil.gcj02_To_Bd09, skipping zero components, and takes
 * the requested lineId when the server leaves the line id empty.
 */
package com.vallalor.android.mts.client.biz.line.model.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.LineInspectInfo;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.LineDetailResponse;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.logs.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 获取基于服务器的数据源的线路数据
 * 
 */
public class LineInspectDataManager extends SimpleDataManager {
	/**
	 * Delay in seconds before delayedLoadLinesForServer issues its request.
	 */
	private static final int DELAY_TIME = 62;

	public LineInspectDataManager(Context context) {
		super(context);
	}

	/**
	 * limit and offset are sent as strings and page through the line list.
	 */
	public Observable<LineInspectInfo> loadLinesForServer(int limit, int offset) {
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("offset", String.valueOf(offset));

		return SimpleGET(G.INSTANCE_HTTP_URL_LINE, params,
				LineInspectInfo.class).compose(applySchedulers());
	}

	// 延迟62秒后加载线路
	public Observable<LineInspectInfo> delayedLoadLinesForServer(final int limit, final int offset) {
		final ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("offset", String.valueOf(offset));


		// timer emits once after the delay and concatMap then subscribes to the request, so
		// unsubscribing before the timer fires means no request is made.
		return Observable
				.timer(DELAY_TIME,TimeUnit.SECONDS)
				.concatMap(new Func1<Long, Observable<? extends LineInspectInfo>>() {
					@Override
					public Observable<? extends LineInspectInfo> call(Long aLong) {
						Logger.d("延迟执行了刷新");
						return SimpleGET(G.INSTANCE_HTTP_URL_LINE, params,
								LineInspectInfo.class);
					}
				}).compose(applySchedulers());
	}

	public Observable<LineInspectInfo> loadSearchLineFromServer(String search) {
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		// An empty search sends no parameter. The term is URL-encoded as UTF-8, for example a
		// space becomes +; UTF-8 is a charset every Java platform must support, so the catch
		// branch does not run in practice.
		if (!TextUtils.isEmpty(search)) {
			try {
				params.put("search", URLEncoder.encode(search, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException();
			}
		}

		return SimpleGET(G.INSTANCE_HTTP_URL_LINE_SEARCH, params,
				LineInspectInfo.class).compose(applySchedulers());
	}

	public Observable<LineDetail> loadLineDetailFromServer(final String lineId) {
		// The lineId goes to SimpleGET as its own argument, not as a query parameter.
		return SimpleGET(G.INSTANCE_HTTP_URL_LINE_DETAIL, null,
				lineId, LineDetailResponse.class)
				.map(new Func1<LineDetailResponse, LineDetail>() {
					@Override
					public LineDetail call(LineDetailResponse response) {
						// The requested lineId is passed along so a detail without its own id can
						// take it.
						return transformCheckPointLatLon(response.getLine(),
								lineId);
					}
				}).compose(applySchedulers());
	}

	private LineDetail transformCheckPointLatLon(LineDetail detail,
			String lineId) {
		if (detail != null) {
			ArrayList<CheckPoint> checkPoints = detail.getCheckPoints();
			if (checkPoints != null && !checkPoints.isEmpty()) {
				for (CheckPoint cp : checkPoints) {
					Gps gps = PositionUtil.gcj02_To_Bd09(
							cp.getActualLatitude(),
							cp.getActualLongitude());

					// Each component is replaced only when it is non-zero. A point with latitude 0
					// and a non-zero longitude keeps latitude 0, while its longitude takes the
					// converted value computed from both.
					if (cp.getActualLatitude() != 0) {
						cp.setActualLatitude(gps.getWgLat());
					}
					if (cp.getActualLongitude() != 0) {
						cp.setActualLongitude(gps.getWgLon());
					}
				}
			}

			String id = detail.getLineId();
			// An id that is null or empty falls back to the lineId that was requested.
			if (TextUtils.isEmpty(id)) {
				detail.setLineId(lineId);
			}
		}

		return detail;
	}

}
