/*
 * Submits changes to inspection check points and keeps the cached inspection detail in line with
 * the server's answer. updateCheckPoint posts the change and unwraps the reply through
 * BaseResponse.responseParser. It converts the returned point's actual coordinates with
 * transformCheckPoint. Only while an inspection is running does it write those coordinates into
 * the CheckPointShot list stored under preference_inspection_detail and then post the point on
 * CheckPointRxBus. ChangePoint is a separate request that sends a line's whole check point list
 * through SimplePOST.
 */
package com.vallalor.android.mts.client.biz.line.model.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPointShot;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.UpdateCheckPointResponse;
import com.vallalor.android.mts.client.biz.line.model.bean.update.UpdateCheckPoint;
import com.vallalor.android.mts.client.biz.line.ui.rxbus.CheckPointRxBus;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 更新巡检点数据层
 */

public class UpdateCheckPointManager extends SimpleDataManager {
    public UpdateCheckPointManager(Context context) {
        super(context);
    }

    /**
     * isInspecting gates both side effects below. When it is false, the converted point is only
     * emitted to the subscriber, and neither the cached detail nor CheckPointRxBus is touched.
     */
    public Observable<CheckPoint> updateCheckPoint(UpdateCheckPoint updateCheckPoint, final boolean isInspecting) {
        String jsondata = createCommitJsonData(updateCheckPoint);
        return RXHttp.JSONPOST(context, 20000L, G.INSTANCE_HTTP_URL_UPDATE_ChECKPOINT.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), jsondata, null)
                // 将json串转化为响应对象
                .map(new JsonMapper<BaseResponse<UpdateCheckPointResponse>>() {
                    @Override
                    public BaseResponse<UpdateCheckPointResponse> convert(String json) {
                        BaseResponse<UpdateCheckPointResponse> updateCheckPointResponseBaseResponse = G.fromJson(json, new TypeToken<BaseResponse<UpdateCheckPointResponse>>() {
                        });
                        return updateCheckPointResponseBaseResponse;
                    }
                })
                // 解析响应指令错误
                .map(BaseResponse.<UpdateCheckPointResponse>responseParser())
                .map(new Func1<UpdateCheckPointResponse, CheckPoint>() {
                    @Override
                    public CheckPoint call(UpdateCheckPointResponse response) {
                        // A null response yields a null CheckPoint rather than an error. Otherwise
                        // the point from getCheckPointCi is converted in place and emitted.
                        if (response != null)
                            return transformCheckPoint(response.getCheckPointCi());
                        return null;
                    }

                })
                .doOnNext(new Action1<CheckPoint>() {
                    @Override
                    public void call(CheckPoint item) {
                        if (isInspecting) {
                            updateDiskCache(item);
                        }
                    }
                })
                .doOnNext(new Action1<CheckPoint>() {
                    @Override
                    public void call(CheckPoint item) {
                        if (isInspecting)
                            CheckPointRxBus.post(item);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 更新巡检缓存数据
     *
     * @param item
     */
    private void updateDiskCache(CheckPoint item) {
        // Does nothing when no inspection detail is cached. Otherwise the stored JSON is parsed,
        // one shot in its list is updated in place, and the whole detail is serialized back under
        // the same key, replacing the previous value.
        final String inspectionJson = getPreference("preference_inspection_detail", "");
        if (!TextUtils.isEmpty(inspectionJson)) {
            InspectionDetail inspectionDetailResponse = G.fromJson(inspectionJson, new TypeToken<InspectionDetail>() {
            });
            final ArrayList<CheckPointShot> checkPointShots = inspectionDetailResponse.getCheckPointShots();
            updateCheckPointShots(checkPointShots, item);
            inspectionDetailResponse.setCheckPointShots(checkPointShots);
            setPreference("preference_inspection_detail", G.toJson(inspectionDetailResponse));
        }
    }

    /**
     * 转换巡检点坐标
     * @param checkPoint
     * @return
     */
    public CheckPoint transformCheckPoint(CheckPoint checkPoint) {
        // gcj02->bd09
        Gps gps = PositionUtil.gcj02_To_Bd09(checkPoint.getActualLatitude(), checkPoint.getActualLongitude());
        // Mutates and returns the same CheckPoint, so calling this twice on one object converts
        // coordinates that were already converted. The values read back through getWgLat and
        // getWgLon are the converted ones, and they overwrite the actual latitude and longitude.
        checkPoint.setActualLatitude(gps.getWgLat());
        checkPoint.setActualLongitude(gps.getWgLon());
        return checkPoint;
    }

    private ArrayList<CheckPointShot> updateCheckPointShots(ArrayList<CheckPointShot> checkPointShots, CheckPoint checkPoint) {
        // pointOrder is treated as 1-based: a point with order 3 updates checkPointShots.get(2).
        // An order of 0, or one greater than the list size, makes ArrayList throw
        // IndexOutOfBoundsException. Because it is thrown inside doOnNext, it reaches the stream's
        // onError.
        final CheckPointShot checkPointShot = checkPointShots.get(checkPoint.getPointOrder() - 1);
        checkPointShot.setLatitude(checkPoint.getActualLatitude());
        checkPointShot.setLongitude(checkPoint.getActualLongitude());
        // The shot was already changed in place, so this stores the same object at the same index.
        // The returned list is the one passed in, which is why the caller can keep using its own
        // reference.
        checkPointShots.set(checkPoint.getPointOrder() - 1, checkPointShot);
        return checkPointShots;
    }

    /**
     * 创建提交数据
     *
     * @param updateCheckPoint
     * @return
     */
    private String createCommitJsonData(UpdateCheckPoint updateCheckPoint) {
        return G.toJson(updateCheckPoint);
    }

    /**
     * Sends lineId and the full checkPoints list as one JSON object. It is posted through
     * SimplePOST with Object.class as the result type, and threading comes from the base manager's
     * applySchedulers.
     */
    public Observable<Object> ChangePoint(String lineId, List<CheckPoint> checkPoints) {
        final ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("lineId", lineId);
        params.put("checkPoints", checkPoints);
        String jsonData = G.toJson(params);

        return SimplePOST(G.INSTANCE_HTTP_URL_UPDATE_CHANGEPOINT, jsonData, Object.class)
                .compose(this.<Object>applySchedulers());
    }
}
