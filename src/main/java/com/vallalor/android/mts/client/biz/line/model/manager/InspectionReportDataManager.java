/*
 * Posts start and end requests for a line inspection and reads the locally saved work records that
 * the end request uploads. Starting sends the lineId as a JSON body and returns the inspection
 * detail with its check-point shot coordinates converted by PositionUtil.gcj02_To_Bd09. Ending
 * reads the records JSON from preference_inspection_work, reverses it and posts it under the
 * records key, emitting true whenever the response parser accepts the reply. removePreference
 * clears the same three inspection keys that InspectionRecordDataManager uses.
 */
package com.vallalor.android.mts.client.biz.line.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPointShot;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.Record;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionStartResponse;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 开始巡检，结束巡检，及巡检上报数据网络请求获取
 * 
 */
public class InspectionReportDataManager extends BaseDataManager {
	public InspectionReportDataManager(Context context) {
		super(context);
	}

	/**
	 * 开始线路巡检
	 * 
	 * @param lineId
	 *            线路编码
	 * @return
	 */
	public Observable<InspectionDetail> startLineInspection(String lineId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lineId", lineId);
		// Serializing the one-entry map gives a JSON object with a single lineId field.
		String body = G.toJson(params);
		// ${mdn} is replaced with the phone number from C; parsing and conversion run after
		// subscription on the io scheduler.
		return RXHttp
				.JSONPOST(
						this.context,
						20000L,
						G.INSTANCE_HTTP_URL_INSPECTION_START
								.replace("${mdn}", C
										.GetInstance().getPhoneNumber(
												this.context)), body, null)
				.map(new JsonMapper<BaseResponse<InspectionStartResponse>>() {
					@Override
					public BaseResponse<InspectionStartResponse> convert(
							String json) {
						return G
								.fromJson(
										json,
										new TypeToken<BaseResponse<InspectionStartResponse>>() {
										});
					}
				}).map(BaseResponse.<InspectionStartResponse> responseParser())
				.map(new Func1<InspectionStartResponse, InspectionDetail>() {
					@Override
					public InspectionDetail call(
							InspectionStartResponse inspectionStartResponse) {
						// The response must carry an inspection, because this class's
						// gcj02_To_Bd09 dereferences the detail without a null check.
						InspectionDetail inspectionDetail = inspectionStartResponse
								.getInspection();

						// Only check-point shots are converted here; the locations list is emitted
						// as parsed.
						return gcj02_To_Bd09(inspectionDetail);
					}
				}).subscribeOn(Schedulers.io());
	}

	/**
	 * 结束线路巡检
	 * 
	 * @param inspectionId
	 *            巡检任务ID
	 * @return
	 */
	public Observable<Boolean> endLineInspection(String inspectionId) {
		HashMap<String, ArrayList<Record>> params = new HashMap<String, ArrayList<Record>>();
		ArrayList<Record> records = getLocalWorkRecords();

		// With no stored records the key is omitted and the body serializes as an empty JSON
		// object.
		if (records != null) {
			params.put("records", records);
		}

		String body = G.toJson(params);

		// Both ${mdn} and ${inspectionId} are substituted, and the records body is sent as JSON.
		return RXHttp
				.JSONPOST(
						this.context,
						20000L,
						G.INSTANCE_HTTP_URL_INSPECTION_END
								.replace(
										"${mdn}",
										C.GetInstance()
												.getPhoneNumber(this.context))
								.replace("${inspectionId}", inspectionId),
						body, null)
				.map(new JsonMapper<BaseResponse<Object>>() {
					@Override
					public BaseResponse<Object> convert(String json) {
						return G.fromJson(json,
								new TypeToken<BaseResponse<Object>>() {
								});
					}
				}).map(BaseResponse.<Object> responseParser())
				.map(new Func1<Object, Boolean>() {
					// Every response accepted by the response parser maps to true.
					@Override
					public Boolean call(Object response) {
						return true;
					}
				});
	}

	/**
	 * 移除任务相关的全部本地缓存数据
	 */
	public void removePreference() {
		removePreference("preference_inspection_work");
		removePreference("preference_inspection_location");
		removePreference("preference_inspection_detail");
	}

	/**
	 * Emits the list once, possibly null when nothing is stored, and then completes; the
	 * preference read happens on the io scheduler.
	 */
	public Observable<ArrayList<Record>> getInspectionWorkRecords() {
		return Observable.create(
				new Observable.OnSubscribe<ArrayList<Record>>() {
					@Override
					public void call(
							Subscriber<? super ArrayList<Record>> subscriber) {
						ArrayList<Record> local = getLocalWorkRecords();
						subscriber.onNext(local);
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io());
	}

	private ArrayList<Record> getLocalWorkRecords() {
		String jsonWork = getPreference(
				"preference_inspection_work", ""); // 查询偏好设置
		ArrayList<Record> localWorkRecords = null;
		if (!TextUtils.isEmpty(jsonWork)) {
			localWorkRecords = G.fromJson(jsonWork,
					new TypeToken<ArrayList<Record>>() {
					});

			// Records come back in reverse stored order: a stored [a, b, c] is returned as [c, b,
			// a], which is also the order the end request uploads.
			Collections.reverse(localWorkRecords);
		}

		return localWorkRecords;
	}

	private InspectionDetail gcj02_To_Bd09(InspectionDetail inspectionDetail) {
		// Converts shot coordinates in place and returns the same instance.
		final ArrayList<CheckPointShot> checkPointShots = inspectionDetail
				.getCheckPointShots();
		if (checkPointShots != null && !checkPointShots.isEmpty()) {
			for (CheckPointShot checkPointShot : checkPointShots) {
				Gps gps = PositionUtil.gcj02_To_Bd09(
						checkPointShot.getLatitude(),
						checkPointShot.getLongitude());
				checkPointShot.setLatitude(gps.getWgLat());
				checkPointShot.setLongitude(gps.getWgLon());
			}
		}

		return inspectionDetail;
	}

}
