/*
 * Sends inspection location reports to the server and keeps a local list of reported positions in
 * preferences. uploadLocation turns the request into JSON with G.toJson, posts it to the location
 * URL and maps the reply to a LocationUploadResponse. The stream fails unless the reply code is
 * CODE_SUCCESS or CODE_NOPOLICY. saveLocation appends the request's first coordinate pair to the
 * list stored under preference_inspection_location. The two methods share no state beyond the
 * context, so a caller decides separately whether to cache a request and whether to upload it.
 */
package com.vallalor.android.mts.client.biz.line.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.line.model.bean.Location;
import com.vallalor.android.mts.client.biz.line.model.bean.location.LocationItem;
import com.vallalor.android.mts.client.biz.line.model.bean.location.LocationUploadRequest;
import com.vallalor.android.mts.client.biz.line.model.bean.location.LocationUploadResponse;
import com.vallalor.android.mts.client.biz.protocal.base.ServerErrorException;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 巡检信息本地缓存
 */

public class LocationDataManager extends BaseDataManager {
    public LocationDataManager(Context context) {
        super(context);
    }

    //定位
    public void location() {

    }

    /**
     * The ${mdn} placeholder is filled with C.GetInstance().getPhoneNumber(context) when this
     * method is called, not on subscription. subscribeOn(Schedulers.io()) sets the scheduler the
     * upstream is subscribed on.
     */
    public Observable<LocationUploadResponse> uploadLocation(final LocationUploadRequest locationUploadRequest) {
        final String jsonData = G.toJson(locationUploadRequest);
        return RXHttp.JSONPOST(context, 20000L, G.INSTANCE_HTTP_URL_LOCATION.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), jsonData, null)
                .map(new Func1<String, LocationUploadResponse>() {
                    @Override
                    public LocationUploadResponse call(String json) {
                        LocationUploadResponse locationUploadResponse = G.fromJson(json, new TypeToken<LocationUploadResponse>() {
                        });
                        // Because && binds tighter than ||, this throws for a null response, or
                        // for any code other than CODE_NOPOLICY and CODE_SUCCESS. A CODE_NOPOLICY
                        // reply is passed on exactly like a success, and the ServerErrorException
                        // reaches the subscriber's onError.
                        if (locationUploadResponse == null || locationUploadResponse.getResponseCode() != LocationUploadResponse.CODE_NOPOLICY
                                && locationUploadResponse.getResponseCode() != LocationUploadResponse.CODE_SUCCESS) {
                            throw new ServerErrorException("定位失败");
                        }
                        return locationUploadResponse;
                    }
                }).subscribeOn(Schedulers.io());

    }

    /**
     * Reads the stored list, changes it and writes it back. With an empty preference a new list is
     * started. Only locationItems.get(0) is kept, so a request carrying three items adds one
     * Location. When the request has no items, the list is still rewritten unchanged under the
     * same key.
     */
    public void saveLocation(LocationUploadRequest locationUploadRequest) {
        List<LocationItem> locationItems = locationUploadRequest.getLocations();
        List<Location> locations;
        String locationJson = getPreference("preference_inspection_location", "");
        if (!TextUtils.isEmpty(locationJson)) {
            locations = G.fromJson(locationJson, new TypeToken<ArrayList<Location>>() {
            });
        } else {
            locations = new ArrayList<>();
        }
        if (locationItems != null && !locationItems.isEmpty()) {
            LocationItem locationItem = locationItems.get(0);
            Location location = new Location(locationItem.getLatitude(), locationItem.getLongitude());
            locations.add(location);
        }
        setPreference("preference_inspection_location", G.toJson(locations));
    }
}
