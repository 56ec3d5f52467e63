/*
 * Fetches inspection records and inspection detail from the server, and keeps the latest detail in
 * two cache levels: a soft-referenced entry in memory under a single key, and a JSON copy in
 * preferences. Detail that arrives from the network has its location and check-point shot
 * coordinates converted in place by PositionUtil.gcj02_To_Bd09 before it is cached, so both cache
 * levels hold converted values. The two-argument loadInspectionDetailDataCache concatenates the
 * memory, disk and network sources and takes the first emission. A disk hit is copied into memory,
 * and a network hit is written to both levels. Each level holds one detail at a time; a lookup
 * with another inspection id empties the memory map, or on disk removes the inspection
 * preferences.
 */
package com.vallalor.android.mts.client.biz.line.model.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPointShot;
import com.vallalor.android.mts.client.biz.line.model.bean.Inspection;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.Location;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionDetailResponse;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionGetLineDetailResponse;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.LineInspectionRecords;
import com.vallalor.android.mts.client.biz.line.model.config.InspectConfigManager;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 巡检记录
 */
public class InspectionRecordDataManager extends SimpleDataManager {

	/**
	 * The only map key used, so the memory cache holds at most one detail and each save replaces
	 * the previous one.
	 */
	private static final String KEY = "data";
	/**
	 * Soft references let the garbage collector reclaim the cached detail under memory pressure;
	 * getDataFormMemory then returns null and the cache chain falls through to disk or network.
	 */
	private HashMap<String, SoftReference<InspectionDetail>> map = new HashMap<>();

	public InspectionRecordDataManager(Context context) {
		super(context);
	}

	/**
	 * 获取巡检线路记录
	 * 
	 * @param lineId
	 *            线路ID，如果为空，则查询负责的所有线路的巡检记录
	 * @param limit
	 *            每页记录数
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	private Observable<List<Inspection>> getLineInspectionRecords(
			String lineId, int limit, long startTime, long endTime) {
		ArrayMap<String, String> params = new ArrayMap<String, String>();

		// A null or empty lineId leaves the parameter out entirely, which widens the query to
		// every line of the current user.
		if (!TextUtils.isEmpty(lineId)) {
			params.put("lineId", lineId);
		}

		// 每页记录数
		params.put("limit", String.valueOf(limit));
		// 开始时间
		params.put("startTime", String.valueOf(startTime));
		// 结束时间
		params.put("endTime", String.valueOf(endTime));

		// The ${mdn} placeholder is replaced with the phone number from C. The raw JSON is parsed
		// into a BaseResponse, responseParser unwraps its payload, and the records list is
		// extracted; subscription happens on the io scheduler.
		return RXHttp
				.SimpleGET(
						this.context,
						20000L,
						G.INSTANCE_HTTP_URL_INSPECTION_RECORD
								.replace("${mdn}", C
										.GetInstance().getPhoneNumber(
												this.context)), params, null)
				.map(new JsonMapper<BaseResponse<LineInspectionRecords>>() {
					@Override
					public BaseResponse<LineInspectionRecords> convert(
							String json) {
						// The anonymous TypeToken subclass keeps the generic arguments at runtime,
						// so Gson can build the nested BaseResponse<LineInspectionRecords>.
						return G
								.fromJson(
										json,
										new TypeToken<BaseResponse<LineInspectionRecords>>() {
										});
					}
				}).map(BaseResponse.<LineInspectionRecords> responseParser())
				.map(new Func1<LineInspectionRecords, List<Inspection>>() {
					@Override
					public List<Inspection> call(
							LineInspectionRecords lineInspectionRecords) {
						// A null payload, a null list and an empty list all map to null, so
						// subscribers must handle a null emission rather than an empty list.
						if (lineInspectionRecords != null) {
							List<Inspection> inspections = lineInspectionRecords
									.getRecords();

							if (inspections != null && !inspections.isEmpty()) {
								return inspections;
							}
						}

						return null;
					}
				}).subscribeOn(Schedulers.io());
	}

	/**
	 * 根据lineId获取对应巡检线路记录
	 */
	public Observable<List<Inspection>> getLineInspectionRecordsByLineId(
			String lineId, int limit, long startTime, long endTime) {
		return getLineInspectionRecords(lineId, limit, startTime, endTime);
	}

	/**
	 * 查询指定运维人员的巡检记录
	 */
	public Observable<List<Inspection>> getLineInspectionAllRecords(int limit,
			long startTime, long endTime) {
		// Passing null omits the lineId parameter, so records are requested across all lines.
		return getLineInspectionRecords(null, limit, startTime, endTime);
	}

	// 根据任务id加载巡检任务详情
	public Observable<InspectionDetail> loadInspectionDetailByInspectionId(
			String inspectionId, final boolean isNeedLocalLocation) {

		// Both ${mdn} and ${inspectionId} are substituted into the detail URL, and no query
		// parameters are sent.
		return RXHttp
				.SimpleGET(
						this.context,
						20000L,
						G.INSTANCE_HTTP_URL_INSPECTION_DETAIL
								.replace(
										"${mdn}",
										C.GetInstance()
												.getPhoneNumber(this.context))
								.replace("${inspectionId}", inspectionId),
						null, null)
				.map(new JsonMapper<BaseResponse<InspectionDetailResponse>>() {
					@Override
					public BaseResponse<InspectionDetailResponse> convert(
							String json) {
						return G
								.fromJson(
										json,
										new TypeToken<BaseResponse<InspectionDetailResponse>>() {
										});
					}
				})
				.map(BaseResponse.<InspectionDetailResponse> responseParser())
				.flatMap(
						new Func1<InspectionDetailResponse, Observable<InspectionDetail>>() {
							@Override
							public Observable<InspectionDetail> call(
									InspectionDetailResponse inspectionDetailResponse) {
								// Converting before caching means the memory and disk copies
								// already hold converted coordinates, and the emitted detail is
								// the same converted instance.
								InspectionDetail inspectionDetail = gcj02_To_Bd09(inspectionDetailResponse
										.getInspectionDetail());

								// 将获取到的数据保存到本地
								if (isNeedLocalLocation) {
									saveInspectionDetailToLocal(inspectionDetail);
								}

								return Observable.just(inspectionDetail);
							}
						}).subscribeOn(Schedulers.io());
	}

	/**
	 * Returns null when the preference is missing or empty, so both callers null-check before
	 * iterating.
	 */
	private ArrayList<Location> getLocationPointFromLocal() {
		String jsonPoint = getPreference(
				"preference_inspection_location", "");
		ArrayList<Location> localLocation = null;
		if (!TextUtils.isEmpty(jsonPoint)) {
			localLocation = G.fromJson(jsonPoint,
					new TypeToken<ArrayList<Location>>() {
					});
		}
		return localLocation;
	}

	/**
	 * Memory is updated first, then the whole detail is serialized to
	 * preference_inspection_detail, overwriting any detail stored for an earlier inspection.
	 */
	private void saveInspectionDetailToLocal(InspectionDetail inspectionDetail) {
		// 保存当前InspectionDetail到内存
		saveDataToMemeory(inspectionDetail);

		// 将当前巡检detail实体类转化为json字符串，并保存到本地
		String jsonPoint = G.toJson(inspectionDetail);
		setPreference("preference_inspection_detail", jsonPoint);
	}

	/**
	 * 内存缓存
	 * 
	 * @param inspectionId
	 *            巡检任务ID
	 * @return
	 */
	public Observable<InspectionDetail> memoryCache(final String inspectionId) {
		// On a miss the stream completes without emitting, which lets concat move on to the next
		// source. getDataFormMemory may also clear the map here when the cached id differs.
		return Observable.create(new Observable.OnSubscribe<InspectionDetail>() {
			@Override
			public void call(Subscriber<? super InspectionDetail> subscriber) {
				InspectionDetail inspectionDetail = getDataFormMemory(inspectionId);
				if (!(inspectionDetail == null)) {
					subscriber.onNext(inspectionDetail);
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.computation());
	}

	/**
	 * 磁盘缓存
	 * 
	 * @param inspectionId
	 *            巡检任务ID
	 * @return
	 */
	public Observable<InspectionDetail> diskCache(final String inspectionId) {
		return Observable.create(new Observable.OnSubscribe<InspectionDetail>() {
			@Override
			public void call(Subscriber<? super InspectionDetail> subscriber) {
				String jsonPoint = getPreference(
						"preference_inspection_detail", "");
				// An empty preference is a plain miss: nothing is removed and the stream just
				// completes.
				if (!TextUtils.isEmpty(jsonPoint)) {
					InspectionDetail inspectionDetail = G.fromJson(
							jsonPoint, new TypeToken<InspectionDetail>() {
							});
					// The stored detail must carry a non-null id for this comparison. A match is
					// promoted into memory so the next memoryCache call hits.
					if (inspectionDetail != null
							&& inspectionDetail.getId().equals(inspectionId)) {
						saveDataToMemeory(inspectionDetail);
						subscriber.onNext(inspectionDetail);
					} else {
						// A mismatch removes all three inspection preferences, including saved
						// work records and locations, not only the stale detail.
						removePreference();
					}
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 网络数据源
	 * 
	 * @param inspectionId
	 *            巡检任务ID
	 * @return
	 */
	public Observable<InspectionDetail> netWorkCache(String inspectionId) {
		// Passes true, so every detail fetched through this method is cached in memory and on
		// disk.
		return loadInspectionDetailByInspectionId(inspectionId, true);
	}

	/**
	 * 从网络加载巡检任务详细信息，并合并本地保存的巡检点坐标
	 * 
	 * @param inspectionId
	 * @return
	 */
	public Observable<InspectionDetail> loadInspectionDetailDataCache(
			String inspectionId) {
		// Skips both caches and always goes to the network, then overlays the locally saved
		// locations.
		return netWorkCache(inspectionId).map(
				new Func1<InspectionDetail, InspectionDetail>() {
					@Override
					public InspectionDetail call(
							InspectionDetail inspectionDetail) {
						// 读取本地保存的巡检点坐标
						ArrayList<Location> localLocation = getLocationPointFromLocal();

						if (localLocation != null && !localLocation.isEmpty()) {
							if (localLocation != null
									&& !localLocation.isEmpty()) {
								for (Location location : localLocation) {
									Gps gps = PositionUtil
											.gcj02_To_Bd09(
													location.getLat(),
													location.getLon());
									// Each stored point is converted before being attached; the
									// stored preference itself is not rewritten.
									location.setLat(gps.getWgLat());
									location.setLon(gps.getWgLon());
								}
							}
							// Server locations are replaced whenever a non-empty local list
							// exists; a missing or empty local list keeps the server's locations.
							inspectionDetail.setLocations(localLocation);
						}

						return inspectionDetail;
					}
				});
	}

	/**
	 * 加载巡检任务详细信息，依次尝试内存缓存、磁盘缓存和网络，取第一个结果
	 * 
	 * @param planId
	 *            巡检计划ID
	 * @param lineId
	 *            线路ID
	 * @return
	 */
	public Observable<InspectionGetLineDetailResponse> loadInspectionDetailDataCache(
			String planId, final String lineId) {
		// The cache sources are keyed by the inspection id from InspectConfigManager, while the
		// network source uses planId and lineId, so the two kinds of source are selected by
		// different keys.
		String inspectionId = InspectConfigManager.getInstance()
				.getInspectionId();

		// concat subscribes to each source only after the previous one completes, and first()
		// unsubscribes after the first emission. A memory hit therefore means disk and network
		// never run, and a disk hit skips the network. If all three complete empty, first()
		// signals NoSuchElementException.
		return Observable
				.concat(memoryCache(inspectionId)
						.flatMap(
								new Func1<InspectionDetail, Observable<? extends InspectionGetLineDetailResponse>>() {
									@Override
									public Observable<? extends InspectionGetLineDetailResponse> call(
											InspectionDetail inspectionDetail) {
										InspectionGetLineDetailResponse result = new InspectionGetLineDetailResponse();
										result.setInspectionDetail(inspectionDetail);
										// Cache hits are wrapped in a response object with status
										// 0 so all three sources emit the same type.
										result.setStatus(0);

										return Observable.just(result);
									}
								}),

						diskCache(inspectionId)
								.flatMap(
										new Func1<InspectionDetail, Observable<? extends InspectionGetLineDetailResponse>>() {
											@Override
											public Observable<? extends InspectionGetLineDetailResponse> call(
													InspectionDetail inspectionDetail) {
												InspectionGetLineDetailResponse result = new InspectionGetLineDetailResponse();
												result.setInspectionDetail(inspectionDetail);
												result.setStatus(0);

												return Observable.just(result);
											}
										}),
						loadRunInspectPlanLineDetail(planId, lineId)).first()
				.map(new Func1<InspectionGetLineDetailResponse, InspectionGetLineDetailResponse>() {
					@Override
					public InspectionGetLineDetailResponse call(
							InspectionGetLineDetailResponse inspectionGetLineDetailResponse) {
						// 读取本地保存的巡检点坐标
						ArrayList<Location> localLocation = getLocationPointFromLocal();

						// The stored locations are applied to whichever source answered, cache
						// hits included, so the emitted response must carry a detail whenever
						// local locations exist.
						if (localLocation != null && !localLocation.isEmpty()) {
							if (localLocation != null
									&& !localLocation.isEmpty()) {
								for (Location location : localLocation) {
									Gps gps = PositionUtil
											.gcj02_To_Bd09(
													location.getLat(),
													location.getLon());
									location.setLat(gps.getWgLat());
									location.setLon(gps.getWgLon());
								}
							}
							inspectionGetLineDetailResponse
									.getInspectionDetail().setLocations(
											localLocation);
						}

						return inspectionGetLineDetailResponse;
					}
				});
	}

	private Observable<InspectionGetLineDetailResponse> loadRunInspectPlanLineDetail(
			String planId, String lineId) {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("planId", planId);
		params.put("lineId", lineId);
		// The inherited SimpleGET parses straight into the response class, unlike the manual
		// JsonMapper chains above.
		return SimpleGET(
				G.INSTANCE_HTTP_URL_INSPECTION_DETAIL_GET_LINE_DETAIL,
				params, InspectionGetLineDetailResponse.class).flatMap(
				new Func1<InspectionGetLineDetailResponse, Observable<InspectionGetLineDetailResponse>>() {

					@Override
					public Observable<InspectionGetLineDetailResponse> call(
							InspectionGetLineDetailResponse inspectionGetLineDetailResponse) {
						// Conversion mutates the response's own detail, so the emitted response
						// carries converted coordinates; the same instance is also cached.
						InspectionDetail inspectionDetail = gcj02_To_Bd09(inspectionGetLineDetailResponse
								.getInspectionDetail());

						// 将获取到的数据保存到本地
						saveInspectionDetailToLocal(inspectionDetail);

						return Observable.just(inspectionGetLineDetailResponse);
					}
				}).compose(applySchedulers());
	}

	/**
	 * 获取InspectionDetail
	 * 
	 * @param inspectionId
	 *            巡检任务Id
	 * @return 获取任务成功返回InspectionDetail实例，失败返回null
	 */
	private InspectionDetail getDataFormMemory(String inspectionId) {
		// Returns null on a missing entry, a reclaimed soft reference or an id mismatch; only the
		// mismatch clears the map.
		SoftReference<InspectionDetail> reference;
		InspectionDetail inspectionDetail = null;
		if (map != null) {
			reference = map.get(KEY);
			if (reference != null) {
				inspectionDetail = reference.get();

				// 如果ID不相等，则清空内存
				if (inspectionDetail != null
						&& (!inspectionDetail.getId().equals(inspectionId))) {
					// Clearing drops the stale detail immediately, so the next save starts from an
					// empty map.
					inspectionDetail = null;
					map.clear();
				}
			}
		}
		return inspectionDetail;
	}

	/**
	 * 将InspectionDetail存入内存中
	 */
	private void saveDataToMemeory(InspectionDetail inspectionDetail) {
		// Each save wraps the detail in a fresh SoftReference.
		SoftReference<InspectionDetail> reference = new SoftReference<InspectionDetail>(
				inspectionDetail);

		if (map != null) {
			map.put(KEY, reference);
		}
	}

	/**
	 * 清空数据
	 * 
	 */
	public void removePreference() {
		// 删除本地巡检任务信息相关的偏好设置
		removePreference("preference_inspection_work");
		// Calls the inherited single-key overload for each inspection key; the in-memory map is
		// left untouched.
		removePreference("preference_inspection_location");
		removePreference("preference_inspection_detail");
	}

	/**
	 * Converts in place and returns the same instance; a null detail is returned unchanged. Each
	 * location and each check-point shot takes both converted values read from the returned Gps.
	 */
	private InspectionDetail gcj02_To_Bd09(InspectionDetail inspectionDetail) {
		if (inspectionDetail != null) {
			ArrayList<Location> locations = inspectionDetail.getLocations();
			if (locations != null && !locations.isEmpty()) {
				for (Location location : locations) {
					Gps gps = PositionUtil.gcj02_To_Bd09(location.getLat(),
							location.getLon());
					location.setLat(gps.getWgLat());
					location.setLon(gps.getWgLon());
				}
			}

			ArrayList<CheckPointShot> checkPointShots = inspectionDetail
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
		}

		return inspectionDetail;
	}

	/**
	 * 更新内存中InspectionDetail的checkPointShots
	 */
	public void updateMemoryCheckPointShots(String inspectionId,
			CheckPoint checkPoint) {
		// Works on the memory copy only, so the disk JSON keeps the earlier shot coordinates; once
		// the soft reference is reclaimed, diskCache serves those. A miss or an id mismatch makes
		// this a no-op, and a mismatch also clears the map.
		InspectionDetail inspectionDetail = getDataFormMemory(inspectionId);

		if (inspectionDetail != null) {
			inspectionDetail.setCheckPointShots(updateCheckPointShots(
					inspectionDetail.getCheckPointShots(), checkPoint));

			// The shot list was already changed in place; re-saving wraps the same object in a new
			// reference.
			saveDataToMemeory(inspectionDetail);
		}
	}

	private ArrayList<CheckPointShot> updateCheckPointShots(
			ArrayList<CheckPointShot> checkPointShots, CheckPoint checkPoint) {
		// pointOrder is 1-based: pointOrder 1 updates index 0. A pointOrder of 0 or larger than
		// the list size throws IndexOutOfBoundsException, and a null list throws
		// NullPointerException.
		CheckPointShot checkPointShot = checkPointShots.get(checkPoint
				.getPointOrder() - 1);
		checkPointShot.setLatitude(checkPoint.getActualLatitude());
		checkPointShot.setLongitude(checkPoint.getActualLongitude());
		checkPointShots
				.set(checkPoint.getPointOrder() - 1, checkPointShot);

		return checkPointShots;
	}
}
