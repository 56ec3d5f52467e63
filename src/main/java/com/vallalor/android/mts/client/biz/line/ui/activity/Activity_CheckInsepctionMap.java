package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.ui.layout.BitmapUtil;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

import java.util.ArrayList;

/**
 * 查看巡检点位置: the checkpoints of a line as numbered markers, centred on the chosen one.
 */
public class Activity_CheckInsepctionMap extends SimpleActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_inspection_map);
        setTitle("巡检点位置");
        ArrayList<CheckPoint> checkPoints = getIntent().getParcelableArrayListExtra("INTENT_FRAGMENT_VALUE");
        int position = getIntent().getIntExtra("INTENT_FRAGMENT_VALUE_ID", 0);
        mMapView = (MapView) findViewById(R.id.bmapView);
        BaiduMap baiduMap = mMapView.getMap();
        BitmapUtil bitmapUtil = new BitmapUtil(this);
        if (checkPoints == null) {
            return;
        }
        for (int i = 0; i < checkPoints.size(); i++) {
            CheckPoint point = checkPoints.get(i);
            LatLng latLng = new LatLng(point.getActualLatitude(), point.getActualLongitude());
            baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(i == position
                    ? bitmapUtil.createRedNumBitmapDescriptor(i + 1) : bitmapUtil.createBlueNumBitmapDescriptor(i + 1)));
            if (i == position) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
