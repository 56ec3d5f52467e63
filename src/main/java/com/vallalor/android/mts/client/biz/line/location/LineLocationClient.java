/*
 * Shows the device's position on a Baidu map and passes each usable location fix to an optional
 * listener. The constructor builds a Baidu LocationClient set to high accuracy with GPS on and a
 * five-second interval. It also sets up an orientation listener whose latest heading is kept in
 * mCurrentX. Each accepted fix redraws the marker with that heading and reports latitude,
 * longitude and truncated altitude, direction and speed. Only the first accepted fix recentres the
 * map. start() begins updates and stop() ends them, and start() first shows a GPS dialog when GPS
 * is unavailable.
 */
package com.vallalor.android.mts.client.biz.line.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_GPS;
import com.vallalor.utils.Utils;

public class LineLocationClient implements LocationOrientationListener.OnOrientationListener {
    private Context mContext;
    BaiduMap mBaiduMap;

    private LocationClient locationClient;
    private BitmapDescriptor mLocationIcon;

    /**
     * Cleared only after the first accepted fix and never set back, so calling stop() and then
     * start() does not recentre the map again.
     */
    private boolean isFirstIn = true;

    private LocationOrientationListener locationOrientationListener;

    public LineLocationClient(Context context, BaiduMap baiduMap) {
        this.mContext = context;
        this.mBaiduMap = baiduMap;
        initLocation();
    }

    /**
     * Latest heading from the orientation listener; it stays 0 until the first callback, so early
     * markers point at 0.
     */
    private float mCurrentX;


    private OnGPSLocationListner mListener;

    public interface OnGPSLocationListner {
        public void onLocationLatLongChange(double mLatitude, double mLongtitude, int mAltitude, int mDirection, int mSpeed);
    }

    public void setOnGPSLocationListner(OnGPSLocationListner listener) {
        this.mListener = listener;
    }

    private void initLocation() {

        locationClient = new LocationClient(mContext);
        //设置定位条件
        LineLocationListener lineLocationListener = new LineLocationListener();
        locationClient.registerLocationListener(lineLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // A fix is requested every 5000 ms, so the callback below runs about every five seconds
        // while the client is started.
        option.setScanSpan(5 * 1000);
        option.setNeedDeviceDirect(true);
        mLocationIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_navi_map_gps_locked);
        locationClient.setLocOption(option);
        locationOrientationListener = new LocationOrientationListener(mContext);
        locationOrientationListener.setOnOrientationListener(this);

    }

    @Override
    public void onOrientationChanged(float x) {
        mCurrentX = x;
    }

    private class LineLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            int locType = bdLocation.getLocType();
            // Only GPS, network, offline and cache fixes pass. Any other type code, such as a
            // failed fix, returns before the map, the listener or the first-fix flag are touched,
            // so the first centring waits for a usable fix.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                return;
            }
            // The marker's direction comes from the sensor heading in mCurrentX, while the
            // listener below gets the direction reported by the fix itself, so the two can differ.
            MyLocationData data = new MyLocationData.Builder()
                    .direction(mCurrentX)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .accuracy(bdLocation.getRadius())
                    .build();

            // A new configuration with the same icon is applied on every fix; the true argument
            // turns on direction display for the marker.
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, mLocationIcon);
            mBaiduMap.setMyLocationData(data);
            mBaiduMap.setMyLocationConfigeration(config);
            double mLatitude = bdLocation.getLatitude();
            double mLongtitude = bdLocation.getLongitude();
            // The int casts drop the fraction, so an altitude of 12.8 becomes 12 and a speed of
            // 3.9 becomes 3.
            int mAltitude = (int) bdLocation.getAltitude();
            int mDirection = (int) bdLocation.getDirection();
            int mSpeed = (int) bdLocation.getSpeed();

            //记录信息
            if (mListener != null) {
                mListener.onLocationLatLongChange(mLatitude, mLongtitude, mAltitude, mDirection, mSpeed);
            }
            // Recentring happens once, so later fixes move the marker without pulling the map view
            // back to it.
            if (isFirstIn) {
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(msu);
                isFirstIn = false;
            }

        }
    }

    public void start() {
        // The GPS check runs on every start(), so each call made while GPS is off shows a new
        // dialog.
        checkGPSIsOpen();
        mBaiduMap.setMyLocationEnabled(true);
        // The isStarted() guard avoids restarting a location client that is already running.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        if (locationOrientationListener != null) {
            locationOrientationListener.start();
        }
    }

    public void stop() {
        mBaiduMap.setMyLocationEnabled(false);
        if (locationClient != null) {
            locationClient.stop();
        }
        if (locationOrientationListener != null) {
            locationOrientationListener.stop();
        }
    }

    private void checkGPSIsOpen() {
        boolean gspLocationAvaliable = Utils.IsGPSAvailable(mContext);
        if (!gspLocationAvaliable) {
            Dialog_LocationType_GPS mDialog_LocationType_GPS = new Dialog_LocationType_GPS(mContext, "PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", null);
            mDialog_LocationType_GPS.show();
        }
    }


}
