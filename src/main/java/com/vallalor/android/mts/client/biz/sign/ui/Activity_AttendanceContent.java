/*
 * Shows one attendance sign item: its location as a marker on a Baidu map, its place description,
 * an optional photo and a text note. The user can submit a note when the item has none yet. start
 * packs the item, its id and the photo as JSON into an Intent. onCreate reads them in intiView,
 * which sets up the photo and the map, and then initData picks read-only or editable mode.
 * Submitting goes through SignEntityContentPresenter, whose callbacks this activity implements to
 * show a spinner and toasts and to close on success.
 */
package com.vallalor.android.mts.client.biz.sign.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.sign.model.bean.CommitResult;
import com.vallalor.android.mts.client.biz.sign.model.bean.SignEntityContent;
import com.vallalor.android.mts.client.biz.sign.presenter.SignEntityContentPresenter;
import com.vallalor.android.mts.client.biz.template.ui.view.PhotoItemView;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.FileUtil;
import com.vallalor.views.edittext.limit.EditText_Limit;
import com.vallalor.views.edittext.limit.TextLengthIndicator;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Activity_AttendanceContent extends SimpleActivity implements  SignEntityContentPresenter.CommitSignEntity{

    private TextureMapView mMapView;
    private BaiduMap mBaidumap;
    private RelativeLayout photo_layout;
    private PhotoItemView photoView;
    private TextView txv_describe;
    private EditText_Limit edt_content;
    private SignEntityContentPresenter contentPresenter;
    private SignEntityContent signEntityContent;
    private TextLengthIndicator indicator_length;
    /**
     * Photo attached to the item, decoded from the picFile extra; null means there is no photo,
     * and the photo area is then hidden.
     */
    private NewFile mPicFile=null;
    private String signEntityId;
    private RelativeLayout layout_location;
    private String lon,lat;
    private File file;
    /**
     * The item is added only when non-null, and the new screen finishes itself without it. A null
     * photo is still passed through G.toJson, and intiView treats a null decode as no photo.
     */
    public static void start(SimpleActivity activity,boolean isSignContent,SignEntityContent signEntityContent,String Id,NewFile picFile) {
        Intent intent = new Intent(activity, Activity_AttendanceContent.class);
        intent.putExtra("isSignContent",isSignContent);
        if (signEntityContent!=null){
            intent.putExtra("signEntityContent",signEntityContent);}
        intent.putExtra("Id",Id);
        String json_picFile=G.toJson(picFile);
        intent.putExtra("picFile",json_picFile);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_content);
        // intiView may call finish and leave signEntityContent null, so the null check below keeps
        // initData from running on a closing activity.
        intiView();
        if (signEntityContent == null) {
            return;
        }
        initData();
    }

    CTSIApplication application;

    private void intiView() {
        setTitle("打卡详情");
        application =(CTSIApplication)getApplicationContext();
        mMapView=(TextureMapView) findViewById(R.id.bmapView);
        txv_describe=(TextView)findViewById(R.id.txv_describe);
        edt_content=(EditText_Limit)findViewById(R.id.edt_content);
        photo_layout=(RelativeLayout)findViewById(R.id.photo_layout);
        photoView =(PhotoItemView)findViewById(R.id.content_photoView);
        indicator_length=(TextLengthIndicator)findViewById(R.id.indicator_length);
        layout_location=(RelativeLayout)findViewById(R.id.layout_location);
        edt_content.init(50,indicator_length);
//1.获取数据
        signEntityContent= getIntent().getParcelableExtra("signEntityContent");
        // Without the parcelled item nothing can be shown, so the screen reports an error and
        // closes before any map or photo setup.
        if (signEntityContent==null){
            showToast("数据异常");
            finish();
            return;
        }
        signEntityId=getIntent().getStringExtra("Id");
        String json_picFile=getIntent().getStringExtra("picFile");
        mPicFile=G.fromJson(json_picFile,NewFile.class);
        // The activity implements only CommitSignEntity, so this call resolves to the commit
        // constructor and the presenter's load callback stays null.
        contentPresenter=new SignEntityContentPresenter(this,this);
        if (mPicFile==null) {
            photo_layout.setVisibility(View.GONE);
        }else {
            // setData picks a local file, a download button or an empty picture, and the listener
            // then handles clicks, downloads and adds.
            setData(mPicFile);
            photoView.init(0,new MyPhoneItemListener());
        }
        //2.加载百度地图
        if (mMapView != null) {
            mBaidumap = mMapView.getMap();
        }
        // The location block is hidden when either coordinate is null or empty.
        if (TextUtils.isEmpty(signEntityContent.getLon())||TextUtils.isEmpty(signEntityContent.getLat())){
            // Both the location row and the map are hidden, so no marker is placed.
            layout_location.setVisibility(View.GONE);
            mMapView.setVisibility(View.GONE);
        }else{
            // setPoi takes latitude first, so the order here is swapped from the getter order.
            // Both strings must parse as numbers, because Double.parseDouble throws on anything
            // else.
            setPoi(Double.parseDouble(signEntityContent.getLat()),Double.parseDouble(signEntityContent.getLon()), mBaidumap);
        }
    }


    /**
     * A note that is already present is shown read-only. Otherwise the field becomes editable and
     * gets focus, and a submit button appears in the title bar. Only null selects edit mode; an
     * empty string is still shown read-only.
     */
    private void initData() {
        txv_describe.setText(signEntityContent.getLoncationDesc());
        if(signEntityContent.getSignEntityContent()!=null){
            edt_content.setText(signEntityContent.getSignEntityContent());
            edt_content.setFocusable(false);
            edt_content.setFocusableInTouchMode(false);
        }
        else{
            setRightButton("提交", OnRightButtonClickListener);
            edt_content.setEnabled(true);
            edt_content.setFocusableInTouchMode(true);
            edt_content.requestFocus();
        }
    }

    private  View.OnClickListener OnRightButtonClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            String mString_content=edt_content.getText().toString();
            // Only an empty string is rejected; a note made of spaces passes and is submitted as
            // it is.
            if (mString_content.isEmpty()){
                showToast("请填写备注");
            }else {
                contentPresenter.commitSignEntity(signEntityId,mString_content);
            }
        }
    };


    private Marker poiOverLayer;
    /**
     * Created when the activity instance is constructed and reused for the single marker that
     * setPoi places.
     */
    BitmapDescriptor  mark_poi= BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_poi);
    /**
     * The coordinates go through PositionUtil.gcj02_To_Bd09, and the returned Gps values become
     * the marker position. The marker is added on the first call and only moved afterwards, so
     * repeated calls never stack markers. The map is then animated twice: first to centre on the
     * point, then to a status with the same target and zoom level 16.
     */
    private void setPoi(double lat,double lon, BaiduMap mBaidumap) {
        Gps gps= PositionUtil.gcj02_To_Bd09(lat,lon);
        LatLng latlng=new LatLng(gps.getWgLat(),gps.getWgLon());
        if(poiOverLayer==null){
            OverlayOptions overlay=new MarkerOptions().position(latlng).icon(mark_poi).draggable(false);
            poiOverLayer = (Marker)mBaidumap.addOverlay(overlay);
        }
        else {
            poiOverLayer.setPosition(latlng);
        }
        //图标移动到中间
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
        mBaidumap.animateMapStatus(update);
        MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(16).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaidumap.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * Called by the presenter when a request is subscribed; the spinner stays until onFailed or
     * CommitSignEntitySuccess dismisses it.
     */
    @Override
    public void onPreExecute() {
        showSpinnerDialog("请求数据中,请稍候..");
    }

    @Override
    public void onFailed(String message) {
        showToast(message);
        dismissSpinnerDialog();
    }


    /**
     * Only status 1 closes the screen. Any other value keeps it open with the note still editable
     * and the submit button in place.
     */
    @Override
    public void CommitSignEntitySuccess(CommitResult commitResult) {
        dismissSpinnerDialog();
        if(commitResult.getSignEntityCommitRuslt()==1){
            showToast("提交成功");
            finish();
        }//提交状态：1为成功
        else {
            // 显示数据异常
            showToast("数据异常,提交失败");
        }
    }

    /**
     * Checks run in this order: an existing local or cached file is shown directly; with no file
     * but a server URL, the view offers a download; with neither, it shows an empty picture. A
     * null argument switches the view to add mode.
     */
    private void setData(NewFile newFile) {
        if (newFile == null) {
            photoView.addMode();
        } else {
            file = getLocalFile(newFile);
            if (file != null) {
                photoView.loadPic(file);
            } else if (isUploadToServer(newFile)) {
                photoView.downloadMode();
            } else {
                photoView.loadPic(null);
            }
        }
    }
    /**
     * For uploaded files, the cache path built from the URL and name replaces the stored local
     * path. Null is returned when the path is empty or no file exists there.
     */
    private File getLocalFile(NewFile newFile) {
        String filePath = newFile.getLocalFilePath();
        if (isUploadToServer(newFile)) {
            filePath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(newFile.getFile_url(), newFile.getFile_name());
        }
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    private boolean isUploadToServer(NewFile file) {
        return !TextUtils.isEmpty(file.getFile_url());
    }

    private class MyPhoneItemListener implements PhotoItemView.PhotoItemListener{
        @Override
        public void onClick(int postion) {
            // getLocalFile can return null here. Any exception from FileUtil.openFile is reported
            // with the same message as having no image viewer.
            if (mPicFile != null) {
                File file = getLocalFile(mPicFile);
                try {
                    FileUtil.openFile(Activity_AttendanceContent.this, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("没有可以浏览图片的软件");
                }
            } else {
                showToast("没有可以浏览图片的软件");
            }
        }

        @Override
        public void onDownload(int postion) {
            download();
        }

        @Override
        public void onAdd() {
            // The activity is registered as permission manager before requestPermission is called
            // for taking a photo.
            setIPermissionManager(Activity_AttendanceContent.this);
            requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
        }

        @Override
        public void onDelete(int postion) {
            getDialogManager().showFullDialog("提示", "您确认要删除这张照片吗?", "删除", "取消",
                    null, null, null, null);
        }
    }
    /**
     * Reached only from download mode, which setData sets for a non-null mPicFile with a URL, so
     * mPicFile is set here.
     */
    private void download() {
        Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(this,mPicFile.getFile_url(),mPicFile.getFile_name(),new AttachmentOnFileDownloadListener());
        dialog.show();
    }

    private class AttachmentOnFileDownloadListener implements Dialog_FileDownload.OnFileDownLoadListener {
        @Override
        public void OnTimeOut() {
            showToast("附件下载失败");

        }

        @Override
        public void OnFailed(int responseCode, String errorMsg) {
            showToast("附件下载失败:" + errorMsg);
        }

        /**
         * The filePath argument is not read. setData runs again, and getLocalFile looks for the
         * file at the cache path built from its URL and name.
         */
        @Override
        public void Success(String filePath, Map<String, List<String>> header) {
            setData(mPicFile);
        }

        @Override
        public void OnCancel(String filePath) {
            showToast("已取消附件下载");
        }
    }

    /**
     * The map is made visible and resumed before the base class resumes; onPause hides and pauses
     * it again.
     */
    @Override
    protected void onResume() {
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
        super.onResume();
    }
    @Override
    protected void onPause() {

        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
        super.onPause();
    }

    /**
     * mMapView is found at the top of intiView, before the early finish, so it is set even when
     * the activity closes during onCreate.
     */
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

}
