/*
 * Shows an inspection in progress on a Baidu map: numbered check-point markers and track markers
 * taken from the InspectionDetail in the launching intent. Bottom buttons upload the current
 * position, create work, open the line or work screens, toggle the two marker layers and reload
 * check points. onCreate runs initView, initData, initMap and the first addMapMark in that order,
 * because drawing needs both the data lists and mBaiduMap. Fixes from LineLocationClient, which is
 * created only when doLocation runs, fill the mCur fields that createRequest copies. Presenter
 * callbacks show and dismiss the spinner dialog, and an event-bus listener moves single check
 * points as they change. Ending the inspection or an OK child result finishes with a code chosen
 * by isStartFromLineDetail.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.location.LineLocationClient;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPointShot;
import com.vallalor.android.mts.client.biz.line.model.bean.Inspection;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.location.LocationItem;
import com.vallalor.android.mts.client.biz.line.model.bean.location.LocationUploadRequest;
import com.vallalor.android.mts.client.biz.line.model.bean.location.LocationUploadResponse;
import com.vallalor.android.mts.client.biz.line.presenter.InspectionPlanReportPresenter;
import com.vallalor.android.mts.client.biz.line.presenter.InspectionRecordPresenter;
import com.vallalor.android.mts.client.biz.line.presenter.LocationPresenter;
import com.vallalor.android.mts.client.biz.line.ui.layout.BitmapUtil;
import com.vallalor.android.mts.client.biz.line.ui.rxbus.UpdateMapRxBus;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateLine;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_CreateWork;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_InspectionMap extends SimpleActivity implements LocationPresenter.OnUploadLocationView,InspectionPlanReportPresenter.OnEndInspectionView,View.OnClickListener, LineLocationClient.OnGPSLocationListner,InspectionRecordPresenter.OnInspectionRecordView{
    @BindView(R.id.tvt_inspection_location)
    LinearLayout tvtInspectionLocation;
    @BindView(R.id.tvt_inspection_addWork)
    LinearLayout tvtInspectionAddWork;
    @BindView(R.id.tvt_checkLine)
    LinearLayout tvtCheckLine;
    @BindView(R.id.tvt_checkWork)
    LinearLayout tvtCheckWork;
    @BindView(R.id.tvt_line_state)
    TextView tvtLineState;
    @BindView(R.id.tvt_track_state)
    TextView tvtTrackState;
    @BindView(R.id.bmapView)
    MapView mMapView;
    @BindView(R.id.tvt_refresh)
    TextView tvtRefresh;
    /**
     * Passed on to the line and work screens; add-work presets TemplateLine only when this is
     * non-null.
     */
    private String lineId;
    private String planId;
    private String inspectionId;
    private InspectionDetail inspectionDetail;
    /**
     * Check points in order, indexed by pointOrder minus one; replaced wholesale on reload or by a
     * child result.
     */
    private ArrayList<CheckPointShot> listCheckPointShot;
    /**
     * Never null after initData, and grows by one entry after each successful upload, so later
     * redraws keep uploaded points.
     */
    private ArrayList<com.vallalor.android.mts.client.biz.line.model.bean.Location> listLocation;
    private LineLocationClient lineLocationClient;
    private InspectionPlanReportPresenter mReportPresenter;
    private LocationPresenter locationPresenter;
    private BaiduMap mBaiduMap;

    private BitmapDescriptor bitmap_location;
    private boolean isStartFromLineDetail;

    private View location_toast_view;
    /**
     * Latest fix from onLocationLatLongChange; both fields stay 0 until the first fix, which
     * onClick treats as no fix yet.
     */
    private double mCurLatitude;
    private double mCurLongtitude;
    /**
     * Snapshot taken in createRequest, so the marker added on success shows the position that was
     * sent even if a newer fix arrived meanwhile.
     */
    private double mUploadLatitude;
    private double mUploadLongtitude;
    private int altitude;
    private int direction;
    private int speed;
    /**
     * Layer visibility flags; both start true, matching the addMapMark(true,true) call in
     * onCreate.
     */
    private boolean isLineStateOpen=true;
    private boolean isTrackStateOpen=true;
    /**
     * Set only by the refresh button; picks the spinner text in onPreExecute and is cleared on
     * failure or after a successful reload.
     */
    private boolean isRefreshPoint=false;
    private BaseBusAction mBaseBusAction;
    private BitmapUtil bitmapUtil;
    /**
     * Sends the title back button through onBackPressed so setResult runs before the screen
     * closes.
     */
    public View.OnClickListener onBackClickListener =new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private InspectionRecordPresenter mIRecordPresenter;

    /**
     * Uses request code 3000, the same code onActivityResult checks, and marks the start as coming
     * from line detail so the result is RESULT_CANCELED with the detail attached.
     */
    public static final void startInspectionMap(BaseUIActivity activity,String lineId,String planId,InspectionDetail detail){
        Intent intent =new Intent(activity, Activity_InspectionMap.class);
        intent.putExtra("lineId",lineId);
        intent.putExtra("planId",planId);
        intent.putExtra("INTENT_FRAGMENT_VALUE",detail);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN",true);
        activity.startActivityForResult(intent,3000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_map,R.layout.layout_line_map_bottom);
        setTitle("巡检中...",R.drawable.icon_title_inspection);
        setRightButton("结束巡检",onRightButtonOnClickListener);
        initView();
        initData();
        initMap();
        // Draws both layers once, matching the default flags.
        addMapMark(true,true);
        registerRxBus();
        // The location client is not built here; it is created in doLocation via initMyLocation.
        requestPermission(PermissionManagerMode.MODE_LOCATION);
    }

    private void initData() {
        lineId = getIntent().getStringExtra("lineId");
        planId = getIntent().getStringExtra("planId");
        // Must be non-null: the following lines call methods on it without a check.
        inspectionDetail =getIntent().getParcelableExtra("INTENT_FRAGMENT_VALUE");
        // Defaults to false when the extra is missing; then the default back handling is kept and
        // finishActivity returns RESULT_OK.
        isStartFromLineDetail =getIntent().getBooleanExtra("INTENT_FRAGMENT_BOOLEAN",false);
        if(isStartFromLineDetail) {
            setOnBackButtonClickListener(onBackClickListener);
        }
        listCheckPointShot = inspectionDetail.getCheckPointShots();
        // A null list is replaced by an empty one so addCurrentLocationMarker can always append.
        listLocation = inspectionDetail.getLocations()==null? new ArrayList<com.vallalor.android.mts.client.biz.line.model.bean.Location>():inspectionDetail.getLocations();
        inspectionId = inspectionDetail.getId();
        // One descriptor is shared by every track marker.
        bitmap_location = BitmapDescriptorFactory.fromResource(R.drawable.icon_inspection_location_point);
        // Each presenter gets this activity both as context and as the view that receives its
        // callbacks.
        mReportPresenter =new InspectionPlanReportPresenter(this,this);
        locationPresenter=new LocationPresenter(this,this);
        mIRecordPresenter=new InspectionRecordPresenter(this,this);
    }

    private void initView() {
       ViewUtils.clicks(tvtInspectionLocation,this);
        ViewUtils.clicks(tvtInspectionAddWork,this);
        ViewUtils.clicks(tvtCheckLine,this);
        ViewUtils.clicks(tvtCheckWork,this);
        ViewUtils.clicks(tvtLineState,this);
        ViewUtils.clicks(tvtTrackState,this);
        ViewUtils.clicks(tvtRefresh,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvt_inspection_location:
                // Exact 0/0 means no fix has arrived yet, since the fields start at 0; the upload
                // is skipped and a toast is shown.
                if(mCurLatitude==0&&mCurLongtitude==0){
                    showToast("暂未获取到定位,请稍后再试");
                    break;
                }
                locationPresenter.upLoadLocation(createRequest());
               break;
            case R.id.tvt_inspection_addWork:
                // The TemplateLine singleton is preset only when both name and id are known;
                // onDestroy resets its name.
                if(inspectionDetail.getLineName()!=null&&lineId!=null) {
                    TemplateLine.getInstance().setName(inspectionDetail.getLineName());
                    TemplateLine.getInstance().setLineId(lineId);
                    TemplateLine.getInstance().setWork(true);
                }
                startActivity(Activity_CreateWork.class, true);
                break;
            case R.id.tvt_checkLine:
               Activity_InspectionRun.start(this,inspectionDetail,lineId);
               break;
            case R.id.tvt_checkWork:
                // Shares request code 3000 with startInspectionMap; onActivityResult handles
                // RESULT_OK and 5001 coming back from this screen.
                Intent intent_work =new Intent(this, Activity_InspectionWork.class);
                intent_work.putExtra("planId",planId);
                intent_work.putExtra("INTENT_FRAGMENT_BOOLEAN",true);
                intent_work.putExtra("INTENT_FRAGMENT_VALUE_ID",inspectionDetail.getId());
                startActivityForResult(intent_work,3000);
                break;
            case R.id.tvt_line_state:
                // Each toggle flips its flag, swaps the icon, then redraws the whole map. Example:
                // track on to off calls addMapMark(false, isLineStateOpen), which clears the map
                // and redraws only check points.
                isLineStateOpen=!isLineStateOpen;
                changeLineState(isLineStateOpen);
                changeLineOpenOrCloseState(isLineStateOpen);
                break;
            case R.id.tvt_track_state:
                isTrackStateOpen=!isTrackStateOpen;
                changeTrackState(isTrackStateOpen);
                changeTrackOpenOrCloseState(isTrackStateOpen);
                break;
            case R.id.tvt_refresh:
                // The flag is set before the load starts so onPreExecute shows the reload message
                // rather than the submit one.
                isRefreshPoint=true;
                mIRecordPresenter.loadInspectionDetailByInspectionId(inspectionId,false);
                break;
        }

    }
    /**
     * true selects the open icon, false the closed one.
     */
    private void changeLineState(boolean isClose){
        setTextViewDrawable(tvtLineState,isClose?R.drawable.icon_inspection_line_open:R.drawable.icon_inspection_line_close);
    }

    private void changeTrackState(boolean isClose){
        setTextViewDrawable(tvtTrackState,isClose?R.drawable.icon_inspection_track_open:R.drawable.icon_inspection_track_close);
    }

    private void changeTrackOpenOrCloseState(boolean isClose){
        addMapMark(isClose,isLineStateOpen);
    }
    private void changeLineOpenOrCloseState(boolean isClose){
        addMapMark(isTrackStateOpen,isClose);
    }

    private void setTextViewDrawable(TextView tv,int resId){
        Drawable img = UIUtils.getDrawable(this,resId);
        // setCompoundDrawables draws nothing without bounds, so the minimum size is set first; the
        // icon goes in the top slot.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tv.setCompoundDrawables(null,img,null,null);
    }


    private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the yes button ends the inspection; no does nothing.
            getDialogManager().showYesNoDialog("结束巡检","确定结束巡检当前线路？",onEndInspectLineListener,null);
        }
    };

    private DialogInterface.OnClickListener onEndInspectLineListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The presenter reports back through onPreExecute, onFailed and
            // onEndInspectionSuccess.
            mReportPresenter.endInspection(inspectionId,planId);
        }
    };

    @Override
    public void onPreExecute() {
        // isRefreshPoint tells a check-point reload apart from other submissions sharing this
        // callback.
        if(isRefreshPoint){
            showSpinnerDialog("更新巡检点中，请稍后...");
        }else{
            showSpinnerDialog("提交数据,请稍候...");
        }

    }

    @Override
    public void onFailed(String message) {
        // Reset so a later submission shows the submit message instead of the reload one.
        isRefreshPoint=false;
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onEndInspectionSuccess(boolean isLineDeleted) {
        dismissSpinnerDialog();
        showToast("结束巡检成功");
        // When the line was deleted, the screen closes only after the user confirms the dialog.
        if(isLineDeleted) {
            showLineDeletedDialog();
        }else{
            finishActivity();
        }

    }

    private void showLineDeletedDialog() {
        getDialogManager().showSimpleDialog("提示", getString(R.string.inspect_status_line_deleted_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishActivity();
            }
        });
    }

    @Override
    public void onUploadPreExecute() {
        showSpinnerDialog("定位中,请稍候..");
    }

    @Override
    public void onUploadFailed(String message) {
        showToast(message);
        dismissSpinnerDialog();
    }

    @Override
    public void onUploadSuccess(LocationUploadResponse response) {
        dismissSpinnerDialog();
        showLocationSuccessToast();
        // The marker is added only once the server has accepted the upload.
        addCurrentLocationMarker();
    }

    private LocationUploadRequest createRequest(){
        // The snapshot is taken here, before the request is built, so success can draw exactly
        // what was sent.
        mUploadLatitude=mCurLatitude;
        mUploadLongtitude=mCurLongtitude;
        LocationUploadRequest  request = new LocationUploadRequest();
        String imsi = MTSUtils.GetPhoneIMSI(this);
        String mdn = C.GetInstance().getPhoneNumber(this);
        request.setImsi(imsi);
        request.setMdn(mdn);
        LocationItem locationItem = new LocationItem();
        locationItem.setTime(0L);
        locationItem.setDeviation(1);
        // The request carries converted coordinates, while addCurrentLocationMarker plots the
        // unconverted mUpload pair. onClick calls this only after a fix has arrived.
        Gps gps = PositionUtil.bd09_To_Gcj02(mUploadLatitude, mUploadLongtitude);
        locationItem.setLatitude(gps.getWgLat());
        locationItem.setLongitude(gps.getWgLon());
        locationItem.setSource(203);
        locationItem.setAltitude(altitude);
        locationItem.setDirection(direction);
        locationItem.setSpeed(speed);
        // The request always carries exactly one location item.
        List<LocationItem> list =new ArrayList<>();
        list.add(locationItem);
        request.setLocations(list);
        return request;
    }

    private void  initMap(){
        bitmapUtil =new BitmapUtil(this);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(true);
        mMapView.removeViewAt(1);
        mBaiduMap = mMapView.getMap();
        // The map starts at zoom 18 and is centred later by initMyLocation.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18.0F).build()));

    }

    /**
     * Builds one marker per stored track location in list order, all with the same icon; an empty
     * or null list yields an empty result.
     */
    private ArrayList<OverlayOptions> createLocationMark(){
        ArrayList<OverlayOptions> listOptions =new ArrayList<>();
        if(listLocation !=null&&!listLocation.isEmpty()) {
            for (int i = 0; i < listLocation.size(); i++) {
                com.vallalor.android.mts.client.biz.line.model.bean.Location  location =listLocation.get(i);
                double latitude = location.getLat();
                double longitude = location.getLon();
                LatLng  point =new LatLng(latitude,longitude);
                OverlayOptions option =new MarkerOptions().position(point)
                        .icon(bitmap_location);
                listOptions.add(option);
            }
        }
        return  listOptions;
    }

    /**
     * Redraws from the lists only, so overlays not backed by the lists are dropped; check points
     * are added before track points.
     */
    private void addMapMark(boolean isTrackOpen,boolean isLineOpen){

        // Clearing first keeps repeated toggles from stacking duplicate markers.
        mBaiduMap.clear();
        if(isLineOpen) {
            ArrayList<OverlayOptions> listCheckPointShot = createCheckPointShotMark();
            for (OverlayOptions option : listCheckPointShot) {
                mBaiduMap.addOverlay(option);
            }
        }
        if(isTrackOpen) {
            ArrayList<OverlayOptions> listLocation = createLocationMark();
            for (OverlayOptions option : listLocation) {
                mBaiduMap.addOverlay(option);
            }
        }


    }

    /**
     * One marker per check point, each icon showing that point's location index.
     */
    private ArrayList<OverlayOptions> createCheckPointShotMark(){
        ArrayList<OverlayOptions> listOptions =new ArrayList<>();
        if(listCheckPointShot !=null&&!listCheckPointShot.isEmpty()) {
            for (int i = 0; i < listCheckPointShot.size(); i++) {
                CheckPointShot  checkPointShot =listCheckPointShot.get(i);
                double latitude = checkPointShot.getLatitude();
                double longitude = checkPointShot.getLongitude();
                LatLng  point =new LatLng(latitude,longitude);
                OverlayOptions option =new MarkerOptions().position(point)
                        .icon(bitmapUtil.createRedNumBitmapDescriptor(checkPointShot.getLocationIndex()));
                listOptions.add(option);
            }
        }
        return  listOptions;
    }

    /**
     * Centres on the first check point when there is one, then creates the location client and
     * registers this activity for fixes.
     */
    private void initMyLocation(){
        if(listCheckPointShot!=null&&!listCheckPointShot.isEmpty()) {
            CheckPointShot  checkPointShot =listCheckPointShot.get(0);
            double latitude = checkPointShot.getLatitude();
            double longitude = checkPointShot.getLongitude();
            LatLng  mylocation =new LatLng(latitude,longitude);
            MapStatusUpdate msu =  MapStatusUpdateFactory.newLatLng(mylocation);
            mBaiduMap.animateMapStatus(msu);
        }
        lineLocationClient =new LineLocationClient(this,mBaiduMap);
        //定位监听
        lineLocationClient.setOnGPSLocationListner(this);
    }

    private void addCurrentLocationMarker(){
        // Appending to listLocation keeps this point when the map is later cleared and redrawn.
        listLocation.add(new com.vallalor.android.mts.client.biz.line.model.bean.Location(mUploadLatitude,mUploadLongtitude));
        LatLng  point =new LatLng(mUploadLatitude,mUploadLongtitude);
        OverlayOptions option =new MarkerOptions().position(point)
                .icon(bitmap_location);
        mBaiduMap.addOverlay(option);
        MapStatusUpdate msu =  MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(msu);
    }

    private void showLocationSuccessToast(){
        Toast  toast  = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The toast view is inflated once and reused on later toasts.
        if(location_toast_view==null) {
            location_toast_view = getLayoutInflater().inflate(R.layout.layout_toast_location, null);
        }
        toast.setView(location_toast_view);
        toast.show();
    }

    @Override
    public void onLocationLatLongChange(double latitude, double longtitude, int altitude, int direction, int speed) {
        mCurLatitude=latitude;
        mCurLongtitude=longtitude;
        this.altitude=altitude;
        this.direction=direction;
        this.speed=speed;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super, which finishes the activity.
        setResult();
        super.onBackPressed();
    }

    /**
     * Sets a result only when launched from line detail; otherwise back leaves the result
     * unchanged.
     */
    private void setResult(){
      if(isStartFromLineDetail){
          Intent  intent =new Intent();
          intent.putExtra("INTENT_FRAGMENT_VALUE",inspectionDetail);
          setResult(RESULT_CANCELED,intent);
      }
    }

    private void registerRxBus(){
       // The returned action is kept so onDestroy can unregister the listener.
       mBaseBusAction = UpdateMapRxBus.listen(new BaseBusCallback<CheckPoint>() {
            @Override
            public void callback(CheckPoint checkPoint) {
                updateCheckPoint(checkPoint);
            }
        });
    }

    /**
     * Moves one check point to its actual coordinates and redraws with the current layer flags; an
     * empty list ignores the event.
     */
    private void updateCheckPoint(CheckPoint checkPoint){
        try {
            if (listCheckPointShot == null || listCheckPointShot.isEmpty()) {
                return;
            }
             //index_start from 1
            CheckPointShot  checkPointShot =listCheckPointShot.get(checkPoint.getPointOrder()-1);
            checkPointShot.setLatitude(checkPoint.getActualLatitude());
            checkPointShot.setLongitude(checkPoint.getActualLongitude());
            listCheckPointShot.set(checkPoint.getPointOrder()-1,checkPointShot);
            addMapMark(isTrackStateOpen,isLineStateOpen);
        }catch (Exception e) {
            MTSUtils.write(e);
        }
    }


    @Override
    public void onLoadInspectionRecordSuccess(List<Inspection> list) {

    }

    @Override
    public void onLoadInspectionDetailSuccess(InspectionDetail detail) {
        dismissSpinnerDialog();
        // The reloaded detail replaces both the check-point list and the stored detail, which
        // setResult later returns.
        listCheckPointShot=detail.getCheckPointShots();
        inspectionDetail=detail;
        refreshPoint();
        isRefreshPoint=false;
        showToast("巡检点更新成功");
    }

    /**
     * Unlike addMapMark, draws check points whatever isLineStateOpen is, and track points only
     * when the track layer is on.
     */
    private void refreshPoint(){
        mBaiduMap.clear();
        ArrayList<OverlayOptions> listCheckPointShot = createCheckPointShotMark();
        for (OverlayOptions option : listCheckPointShot) {
            mBaiduMap.addOverlay(option);
        }

        if(isTrackStateOpen) {
            ArrayList<OverlayOptions> listLocation = createLocationMark();
            for (OverlayOptions option : listLocation) {
                mBaiduMap.addOverlay(option);
            }
        }

    }

    @Override
     protected void onStart(){
        //开启定位
        if(lineLocationClient!=null){
            lineLocationClient.start();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        // The client is stopped while paused and started again in onStart.
        if(lineLocationClient!=null){
            lineLocationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the line name that add-work may have put in the TemplateLine singleton.
        TemplateLine.getInstance().setName("");
        mMapView.onDestroy();
        if(mBaseBusAction!=null) {
            mBaseBusAction.unregister();
        }
        super.onDestroy();
    }

    private void finishActivity(){
        // Same result rule as the child OK path: RESULT_CANCELED when launched from line detail,
        // otherwise RESULT_OK.
        setResult(isStartFromLineDetail?RESULT_CANCELED:RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from a child started with code 3000 closes this screen too.
        if(requestCode== 3000&&resultCode==RESULT_OK){
            setResult(isStartFromLineDetail?RESULT_CANCELED:RESULT_OK);
            finish();
        }else if(requestCode== 3000&&resultCode==5001){
            inspectionDetail=data.getParcelableExtra("inspectionDetail");
            listCheckPointShot=inspectionDetail.getCheckPointShots();
            boolean isModify =data.getBooleanExtra("isModify",false);
            if(isModify) {
                showToast("巡检点更新成功");
                refreshPoint();
            }
        }
    }

    @Override
    public void doLocation() {
        initMyLocation();
    }
}
