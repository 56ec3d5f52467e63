package com.vallalor.android.mts.client.biz.measure.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.vallalor.android.location.CTSILocation;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.MeasureImp;
import com.vallalor.android.mts.client.biz.line.model.bean.Location;
import com.vallalor.android.mts.client.biz.measure.model.Measure;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 测量: walks the boundary, a fix per "打点", and shows the perimeter and the enclosed area (m²
 * and 亩); "保存" keeps the measurement.
 */
public class Activity_MeasureMap extends SimpleActivity {

    private static final double EARTH_RADIUS = 6378137;
    private static final double SQUARE_METERS_PER_MU = 666.67;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView txv_measure_result;
    private final ArrayList<Location> points = new ArrayList<>();
    private final long startTime = System.currentTimeMillis();

    public static void startMeasureMap(Activity activity) {
        activity.startActivity(new Intent(activity, Activity_MeasureMap.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_map);
        setTitle("测量");
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        txv_measure_result = (TextView) findViewById(R.id.txv_measure_result);
        findViewById(R.id.btn_measure_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PointLocation().execute(0);
            }
        });
        setRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void addPoint(double lat, double lon) {
        points.add(new Location(lat, lon));
        LatLng latLng = new LatLng(lat, lon);
        mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_inspection_location_point)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        txv_measure_result.setText(String.format("已打点%d个  周长%.1f米  面积%.1f平方米(%.2f亩)",
                points.size(), perimeter(), area(), area() / SQUARE_METERS_PER_MU));
    }

    /** x/y in metres on a local plane through the first point */
    private double[] toPlane(Location p) {
        Location o = points.get(0);
        double x = Math.toRadians(p.getLon() - o.getLon()) * EARTH_RADIUS * Math.cos(Math.toRadians(o.getLat()));
        double y = Math.toRadians(p.getLat() - o.getLat()) * EARTH_RADIUS;
        return new double[]{x, y};
    }

    private double perimeter() {
        double sum = 0;
        for (int i = 0; i < points.size() && points.size() > 1; i++) {
            double[] a = toPlane(points.get(i));
            double[] b = toPlane(points.get((i + 1) % points.size()));
            sum += Math.hypot(b[0] - a[0], b[1] - a[1]);
        }
        return sum;
    }

    private double area() {
        double sum = 0;
        for (int i = 0; i < points.size() && points.size() > 2; i++) {
            double[] a = toPlane(points.get(i));
            double[] b = toPlane(points.get((i + 1) % points.size()));
            sum += a[0] * b[1] - b[0] * a[1];
        }
        return Math.abs(sum) / 2;
    }

    private void save() {
        if (points.size() < 3) {
            showToast("请至少打3个点");
            return;
        }
        Measure measure = new Measure().setName("测量" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(startTime)))
                .setStartTime(startTime).setEndTime(System.currentTimeMillis())
                .setArea(area()).setMu(area() / SQUARE_METERS_PER_MU).setPerimeter(perimeter())
                .setLocations(points).setFinished(true);
        measure.setId(UUID.randomUUID().toString());
        try {
            new MeasureImp(this).saveOrUpdateMeasure(measure, 0);
            showToast("保存成功");
            finish();
        } catch (SqliteException e) {
            MTSUtils.write(e);
            showToast("保存失败");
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

    private class PointLocation extends CTSILocation {

        PointLocation() {
            super(Activity_MeasureMap.this, 60000, P.getInstance(Activity_MeasureMap.this).getDefaultLocationMode());
        }

        @Override
        public void onLocationResult(LocationInfo locationInfo) {
            dismissSpinnerDialog();
            addPoint(locationInfo.getLocation().getLatitude(), locationInfo.getLocation().getLongitude());
        }

        @Override
        public void onLocationStart() {
            showSpinnerDialog("定位中，请稍等！");
        }

        @Override
        public void catchException(String message) {
            dismissSpinnerDialog();
            showToast("定位异常：" + message);
        }

        @Override
        public void onSingleLocationTimeout(String message) {
            dismissSpinnerDialog();
            showToast("定位超时！");
        }

        @Override
        public void onRealTimeLocationTimeout(LocationInfo locationInfo) {
        }

        @Override
        public void satelliteStatus(int count, String message) {
        }

        @Override
        public boolean useNetwork() {
            return false;
        }

        @Override
        public boolean isFastLocation() {
            return false;
        }

        @Override
        public void onGpsTimeout(String s) {
        }
    }
}
