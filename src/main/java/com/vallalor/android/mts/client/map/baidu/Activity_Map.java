/*
 * Shows a Baidu map with two markers: a target point from intent extras or a search result, and
 * the device's own position found by a background locator. Coordinates go through
 * PositionUtil.gcj02_To_Bd09 before a marker is placed or moved and the camera is animated to it.
 * SelfLocationTask accepts fixes and starts an OffsetLocationThread. That thread's listener places
 * the self marker and clears the shared offsetLocationThread field so a later fix can start
 * another. Tapping the info window over the target opens an installed map app, chosen from the app
 * list, a saved preference or a picker dialog. The map center and zoom are saved on destroy and
 * restored when no target is given.
 */
package com.vallalor.android.mts.client.map.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.vallalor.android.location.CTSILocation;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationListener;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationResult;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.map.PoiDetail;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.mdm.device.control.app.AppInfo;
import com.vallalor.mdm.device.control.app.AppManager;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.Utils;

import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

public class Activity_Map extends SimpleActivity
{
   //高德地图包名
  private final static String GAODEMAP_PACKAGENAME="com.autonavi.minimap";
  //百度地图包名
  private final static String BAIDUMAP_PACKAGENAME="com.baidu.BaiduMap";

  private CTSIApplication application;
  /**
   * Preference keys for the last map center and zoom. The center is stored in an int as degrees
   * times 1,000,000, and the zoom is truncated to an int.
   */
  public static final String PREFERENCE_LASTLAT = "preference_lastlat";
  public static final String PREFERENCE_LASTLON = "preference_lastlon";
  public static final String PREFERENCE_LASTZOOM = "preference_lastzoom";
  //百度地图
  private MapView mMapView=null;
  //百度地图
  private BaiduMap map;
  /**
   * Marker for the device's own position, added on the first accepted fix and moved on later ones.
   */
  Marker selfOverlay;
  /**
   * Marker for the target point; it stays null until a target is shown, which the poilocation menu
   * item checks.
   */
  private Marker poiOverLayer;
  private SelfLocationTask selfLocatonTask;

  /**
   * Installed map apps, read once in onCreate. Its size decides how the info window tap picks an
   * app.
   */
  private List<AppInfo> mapList;
  AlertDialog dialog;
  //用计算偏移量的地图上的位置
  OffsetLocationThread offsetLocationThread;

  PoiDetail poi;

  private Handler handler=new Handler ();
  private Dialog mapSelectDialog;
  /**
   * Mirrors the picker's checkbox. NavagationMapClickListener reads it to decide whether to store
   * the tapped package as the preferred map app.
   */
  private boolean isSaveMapSelect=false;

  //地图上使用的标志
  BitmapDescriptor mark_poi = BitmapDescriptorFactory.fromResource ( R.drawable.icon_mark_poi );
  BitmapDescriptor mark_self = BitmapDescriptorFactory.fromResource ( R.drawable.icon_mark_self );
  /**
   * Opens this screen on a target. initMapView only accepts values above zero, so a zero or
   * negative coordinate falls back to the saved view.
   */
  public static void ShowPositon(Activity host, double offsetedlat, double offsetedlgt){
    Intent intent=new Intent ( host,Activity_Map.class );
    intent.putExtra ( "INTENT_MAP_LATITUDE",offsetedlat );

    intent.putExtra ( "INTENT_MAP_LONGITUDE",offsetedlgt );
    host.startActivity ( intent );
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate ( savedInstanceState );
    application=(CTSIApplication) getApplication ();
    disableActionBar ();
    setContentView(R.layout.activity_baidumap);
    setDarkFontStatusBarColor (R.color.mts_statusbarcolor);
    mMapView = (MapView) findViewById ( R.id.bmapView );
    // The map must be fetched before initMapView, which places markers and animates it.
    map=mMapView.getMap ();
    initMapView ();
    // Loaded after the map is set up but before any tap on the info window can read it.
    mapList= AppManager.getMapAppList(this);


  }

  private void initMapView(){
    mMapView.setOnTouchListener(null);
    double lat=getIntent ().getDoubleExtra ( "INTENT_MAP_LATITUDE",0d );
    double lon=getIntent ().getDoubleExtra ( "INTENT_MAP_LONGITUDE",0d );
    // The 0 default stands for a missing extra, so both values must be above zero. A target with a
    // negative coordinate is also treated as absent.
    if(lat > 0 && lon > 0) {
      setPoi(lat,lon,"","",true);
      setPop(lat,lon);
    }else{
      // Saved values are microdegrees, so 31230416 becomes 31.230416. Zoom falls back to 12 when
      // nothing is saved.
      int  late6=getPreference(PREFERENCE_LASTLAT,0);
      int  lone6=getPreference(PREFERENCE_LASTLON,0);
      int zoom=getPreference(PREFERENCE_LASTZOOM,12);
      LatLng latlng=null;
      if(late6>0 && lone6>0) {
        latlng = new LatLng (  late6 / 1000000.0,  lone6 / 1000000.0 );
      }
      // When nothing was saved, latlng is still null here and is passed as the target unchanged.
      MapStatus status=new MapStatus.Builder().zoom ( zoom ).target ( latlng ).build ();
      MapStatusUpdate update= MapStatusUpdateFactory.newMapStatus ( status );
      map.animateMapStatus ( update );

      requestPermission ( PermissionManagerMode.MODE_LOCATION );
    }

  }


  @Override
  protected void onPause() {
    mMapView.onPause();
    // Stops a pending offset request so its listener does not touch the map while paused.
    if(offsetLocationThread!=null){
      offsetLocationThread.cancel ();
    }
    // Only a running task is cancelled; a finished or never started one is left alone.
    if(selfLocatonTask!=null&&selfLocatonTask.getStatus ()== AsyncTask.Status.RUNNING){
      selfLocatonTask.cancel ();
    }
    if (null != dialog && dialog.isShowing ()) {
      dialog.dismiss();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    mMapView.onResume();
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Runs before mMapView.onDestroy so the map status can still be read.
    restoreLastStatus ();
    mMapView.onDestroy();
    super.onDestroy();
  }

  /**
   * 保存当前地图中心点和缩放级别
   */
  private void restoreLastStatus(){
    LatLng lastpoint= map.getMapStatus ().target ;
    // The cast truncates toward zero, so 31.2304169 is saved as 31230416. Even ±180 degrees times
    // 1,000,000 fits in an int.
    int lat=(int)( lastpoint.latitude*1000000 );
    int lon=(int)( lastpoint.longitude*1000000 );
    int zoom=(int)( map.getMapStatus ().zoom );
    setPreference ( PREFERENCE_LASTLAT,lat );
    setPreference ( PREFERENCE_LASTLON,lon );
    setPreference ( PREFERENCE_LASTZOOM,zoom );
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.main_option_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);
    switch (item.getItemId()) {
      case R.id.search:
        onSearchRequested();
        break;
      case R.id.poilocation:
        // Centers on the target marker if one was ever placed; otherwise only a toast is shown.
        if(poiOverLayer==null){
          showToast ( "未记录过位置信息！" );
        }else{
          MapStatusUpdate update=MapStatusUpdateFactory.newLatLng (poiOverLayer.getPosition () );
          map.animateMapStatus ( update );
        }
        break;
      case R.id.mylocation:
        selfLocation ();
        break;
    }
    return true;
  }

  /**
   * Keeps a single target marker: the first call adds it, later calls move it, and each call
   * animates the camera to the converted point.
   */
  private void setPoi(double lat,double lon,String title, String snippet, boolean init){

    Gps gps=PositionUtil.gcj02_To_Bd09( lat,lon );
    LatLng latlng=new LatLng (gps.getWgLat (),gps.getWgLon () );
    if(poiOverLayer==null){
      OverlayOptions overlay= new  MarkerOptions ()
              .position(latlng)
              .icon(mark_poi)
              .draggable(false);
      poiOverLayer= (Marker)map.addOverlay ( overlay );
    }else{
      poiOverLayer.setPosition ( latlng );
    }
    //百度坐标系
    MapStatusUpdate update=MapStatusUpdateFactory.newLatLng (latlng );
    map.animateMapStatus ( update );

  }

  private void setPop(double lat,double lon){
    // 创建InfoWindow展示的view
    LayoutInflater factory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, because the InfoWindow below takes the view itself.
    View view=factory.inflate(R.layout.layout_map_navi, null);
    // Converted the same way as in setPoi, so the window sits over the target marker. The same gps
    // object is later handed to navigation.
    Gps gps=PositionUtil.gcj02_To_Bd09(lat,lon);
// 定义用于显示该InfoWindow的坐标点
    LatLng pt = new LatLng(gps.getWgLat (), gps.getWgLon ());
// 创建InfoWindow
    InfoWindow mInfoWindow = new InfoWindow( view, pt, -50);
    // 显示InfoWindow
    map.showInfoWindow(mInfoWindow);
    view.findViewById ( R.id.ll_map_navi ).setOnClickListener ( new View.OnClickListener ( ) {
      @Override
      public void onClick(View v) {


        // Three cases: no app gives a toast, one app launches directly, and two or more use the
        // saved choice or the picker. If mapList is null, nothing happens.
        if (mapList != null && mapList.isEmpty()) {
          showToast("您的手机没有安装任何地图软件，安装后即可使用导航功能。");
        } else if (mapList != null && mapList.size() == 1) {//如果手机上安装了一种地图软件
            // A null package tells setNavagation to use the only entry in the list.
            setNavagation(mapList, gps, null);
        } else if (mapList != null && mapList.size() >= 2) {//如果手机上有安装两种或两种以上地图
          //读取用户保存的首选地图软件
          String pckName = P.getInstance ( Activity_Map.this ).getMapTypeSelect ();
          // An empty stored value means no preference was saved, so the picker is shown instead.
          if (!pckName.equals (""))
            setNavagation(mapList, gps, pckName);
          else//如果手机上的地图软件有两种以上，手机上没有上次选择的地图软件则弹出对话框选择地图
            showMapSingleChoiceDialog(mapList, gps);

        }
      }
    });
  }

  /**
   * Builds a launch intent for the chosen map app and starts it. Any exception in the body ends in
   * the generic toast of the outer catch, including a version part that is not a number or a
   * failed launch.
   */
  private void setNavagation(List<AppInfo> list, Gps gps, String packageName)
  {
    try
    {
      Intent it=null;
      // A package passed in by the caller always wins; the single-entry fallback only applies when
      // none is given.
      if(packageName==null&&list.size ()==1){
        packageName=list.get ( 0 ).getPackageName ();
      }
      if(packageName.equals(GAODEMAP_PACKAGENAME))
      {
        //如果选中高德地图，为兼容之前版本如果高德地图的版本不是最新版本就提示并退出
        for (AppInfo appinfo : list)
        {
          if (appinfo.getPackageName().equals(GAODEMAP_PACKAGENAME))
          {
            String[] version = appinfo.getVersionName ().split("\\.");
            // The first three version parts are joined as digits and compared as a number. "7.5.4"
            // gives 754 and passes, while "4.1.2" gives 412 and shows the toast. A name with fewer
            // than three parts skips the check.
            if (version.length >= 3 && Integer.valueOf(version[0] + version[1] + version[2]) < 413)
            {
              showToast("您手机上的高德地图版本过低,请安装最新版本后重试!");
              return;
            }
          }
        }
        try {
          String url="androidamap://route?sourceApplication=示例企业|外勤助手&poiname=地图位置&lat=" +
                  gps.getWgLat() + "&lon=" + gps.getWgLon() +  "&dev=0" +
                  "pkg=com.autonavi.minimap";
          // If the URI cannot be parsed, it stays null and only the specific toast is shown before
          // the launch attempt.
          it = Intent.getIntent(url);
        } catch (URISyntaxException e) {
          Logcat.e (e.getMessage () );
          showToast("您的手机没有安装高德地图，安装后即可使用导航功能。");
        }

      } else if(packageName.equals(BAIDUMAP_PACKAGENAME)) {
        try {
          it = Intent.getIntent("intent://map/marker?location=" + gps.getWgLat() + "," + gps.getWgLon() +
                  "&title=地图位置&content=地图位置&src=示例企业|外勤助手" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        } catch (URISyntaxException e) {
          Logcat.e(e.getMessage());
          showToast("您的手机没有安装百度地图，安装后即可使用导航功能。");
        }
      }

      // Closes the picker, if one was shown, before handing off to the other app.
      if(mapSelectDialog !=null)
        mapSelectDialog.cancel();
      startActivity(it);
    }
    catch(Exception e)
    {
      showToast("您的手机没有安装地图导航软件，安装后即可使用导航功能。");
    }

  }

  /**
   * Builds a custom picker with one tappable row per installed map app. Each row calls
   * setNavagation with its own package through NavagationMapClickListener.
   */
  private void showMapSingleChoiceDialog(List<AppInfo> list, Gps gps)
  {
    LayoutInflater inflater = LayoutInflater.from (this);
    View view = inflater.inflate(R.layout.dialog_select_map, null);
    mapSelectDialog=new AlertDialog.Builder ( this ).create ();
    mapSelectDialog.setCanceledOnTouchOutside(false);
    // The custom view is set after show(), replacing the dialog's content with the inflated
    // layout.
    mapSelectDialog.show();
    mapSelectDialog.setTitle ( "请选择地图" );
    mapSelectDialog.getWindow().setContentView(view);
    LinearLayout layout=(LinearLayout)view.findViewById(R.id.layout_maps);
    CheckBox checkBox=(CheckBox)view.findViewById(R.id.checkbox_map);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored in a field because the row click listener reads it later.
        isSaveMapSelect=isChecked;
      }
    });
    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT );
    params.leftMargin=Utils.dip2px ( this, 10);
    params.topMargin=Utils.dip2px ( this, 5);
    params.bottomMargin=Utils.dip2px ( this, 5);
    // One-pixel-density divider added under each row, including the last.
    LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT,Utils.dip2px ( this, 1) );
    for(int i=0;i<list.size ();i++)
    {
      TextView tv=new TextView ( this );
      tv.setGravity ( Gravity.CENTER_VERTICAL );
      tv.setCompoundDrawablePadding ( Utils.dip2px ( this, 15 ) );
      tv.setTextSize (Utils.sp2px(this,10));
      View line=new View(this);
      line.setBackgroundColor ( Color.LTGRAY );
      String pckName=list.get ( i ).getPackageName();
      Drawable drawable=null;
      try
      {
         // If the package is not found, drawable stays null and the row is added without an icon.
         drawable=AppManager.getDrawableByPackageInfo(this,pckName);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      } catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
      tv.setOnClickListener(new NavagationMapClickListener(list,gps,pckName));
      // Only the two known packages get a label; any other package gets a row with no text.
      if(pckName.equals(BAIDUMAP_PACKAGENAME))
        tv.setText("百度地图");
      else if(pckName.equals(GAODEMAP_PACKAGENAME))
        tv.setText("高德地图");
      tv.setCompoundDrawables(drawable, null, null, null);
      layout.addView ( tv , params);
      layout.addView ( line,lineParams);
    }
  }

  @Override
  public void onNewIntent(Intent newIntent) {
    super.onNewIntent ( newIntent );
    // Replaces the stored intent so getIntent below returns the new search result, not the one the
    // screen was opened with.
    setIntent(newIntent);

    poi=null;
    // The poi field is rebuilt from the JSON extra on every new intent.
    poi= G.fromJson (  getIntent().getStringExtra("SEARCHRESULTJSON_STRING"), PoiDetail.class );

    if( poi!=null){
      // The runnable reads the poi field when it runs, 500 ms later. A newer intent arriving in
      // between decides which point is shown.
      handler.postDelayed ( new Runnable ( ) {
        @Override
        public void run() {
          setPoi ( poi.getLat(),poi.getLng(),poi.getName(),poi.getName(),false );
        }
      },500 );
    }

  }


  @Override
  public boolean onSearchRequested() {
    startSearch ( "", false, null, false);
    // The reflection reads private fields of the framework search dialog. If any field is missing,
    // the exception is written by MTSUtils.write and the dialog keeps its icon and label.
    if(Utils.GetAndroidSDKVersionCode() > 7) {
      //通过反射隐藏搜索框的应用图标和标签
      try {
        Class classs = Class.forName("android.app.Activity");
        Field activityClassf = classs.getDeclaredField("mSearchManager");
        activityClassf.setAccessible(true);
        Object mSearchManager = activityClassf.get(this);
        Class classSearchManager = Class.forName("android.app.SearchManager");
        Field mSearchDialogf = classSearchManager.getDeclaredField("mSearchDialog");
        mSearchDialogf.setAccessible(true);
        Object mSearchDialog = mSearchDialogf.get(mSearchManager);
        Class searchDialog = Class.forName("android.app.SearchDialog");
        Field mAppIcon = searchDialog.getDeclaredField("mAppIcon");
        mAppIcon.setAccessible(true);
        ImageView imageView = (ImageView) mAppIcon.get(mSearchDialog);
        imageView.setVisibility(View.GONE);
        Field mAppLabel = searchDialog.getDeclaredField("mBadgeLabel");
        mAppLabel.setAccessible(true);
        TextView textView = (TextView) mAppLabel.get(mSearchDialog);
        textView.setVisibility(View.GONE);
      }catch (Exception e){
        MTSUtils.write(e);
      }
    }
    // Always reports the search as handled, even when hiding the icon fails.
    return true;
  }


  /**
   * Same add-once-then-move pattern as setPoi, but for the self marker, followed by a camera move
   * to the converted point.
   */
  private synchronized void setSelfLocation(double lat,double lon, float accuracy) throws Exception{

    Gps gps=PositionUtil.gcj02_To_Bd09( lat,lon );
    LatLng latlng=new LatLng (gps.getWgLat (),gps.getWgLon () );
    if(selfOverlay==null){
      OverlayOptions overlay= new  MarkerOptions ()
              .position(latlng)
              .icon(mark_self)
              .draggable(false);
      selfOverlay=(Marker)map.addOverlay ( overlay );
    }else{
      selfOverlay.setPosition ( latlng );
    }
    //百度坐标系
    MapStatusUpdate update=MapStatusUpdateFactory.newLatLng (latlng );
    map.animateMapStatus ( update );

  }



  private void selfLocation(){
    // A running task means a fix is pending. The user gets a toast, and the camera returns to the
    // last self marker if one exists.
    boolean log_loading=selfLocatonTask!=null&&selfLocatonTask.getStatus ()== AsyncTask.Status.RUNNING;
    if(log_loading){
      showToast ( "定位中，请稍等！" );
      if( selfOverlay!=null){
        MapStatusUpdate update=MapStatusUpdateFactory.newLatLng (selfOverlay.getPosition () );
        map.animateMapStatus ( update );
      }
    }else{
      boolean networkAvaliable = Utils.IsNetworkAvailable ( this );
      boolean gspLocationAvaliable = Utils.IsGPSAvailable ( this );
      boolean networkLocationAvaliable = Utils.IsGPS_NetworkAvailable ( this );
      // Network is checked first, so with GPS on but no data connection the network dialog is
      // shown, not a location run.
      if( !networkAvaliable ) {
        ShowNetworkSettingDialog ();
      }
      else if(!gspLocationAvaliable && !networkLocationAvaliable ) {
        ShowGpsSettingDialog ();

      }else  {
        // Each run gets a new task; the previous one is not reused.
        selfLocatonTask = new SelfLocationTask ( gspLocationAvaliable,networkAvaliable );
        selfLocatonTask.execute ( 1 );
      }
    }
  }


  private void ShowNetworkSettingDialog(){

    getDialogManager ().showFullDialog (
            "网络连接",
            "您的定位需要网络支持,请检查您的网络配置",
            "设置",
            "关闭",
            null,
            settingTimeoutlistener,
            closeDialoglistener,
            null
    );
  }
  private void ShowGpsSettingDialog(){

    getDialogManager ().showFullDialog (
            "定位能力",
            "您的定位请求需要手机定位能力,请检查您的手机配置",
            "设置",
            "关闭",
            null,
            settingGpslistener,
            closeDialoglistener,
            null
    );
  }

  /**
   * Opens wireless settings from the network dialog's settings button.
   */
  private DialogInterface.OnClickListener  settingTimeoutlistener=new DialogInterface.OnClickListener () {
    @Override
    public void onClick(DialogInterface dialog, int which) {


      startToWirelessSettingsActivity ();
    }
  };

  /**
   * Opens location settings from the location dialog's settings button.
   */
  private DialogInterface.OnClickListener  settingGpslistener=new DialogInterface.OnClickListener () {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      startToOpenGpsActivity ();
    }
  };

  private DialogInterface.OnClickListener  closeDialoglistener=new DialogInterface.OnClickListener () {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss ();
    }
  };

  /**
   * Same path as the mylocation menu item.
   */
  @Override
  public void doLocation() {
    selfLocation();
  }



  /**
   * Handles the outcome of one OffsetLocationThread. Every callback except OnPrev sets
   * offsetLocationThread to null, which is what allows SelfLocationTask to start the next thread.
   */
  class OffsetSelfLocationListener implements OffsetLocationListener {
    String uuid;
    long timestamp;
    float accuracy;
    public OffsetSelfLocationListener(String uuid,long timestamp,float accuracy){
      this.uuid=uuid;
      this.timestamp=timestamp;
      this.accuracy=accuracy;
    }
    @Override
    public void OnSuccess(OffsetLocationResult result) {
      try {
        setSelfLocation(result.getLatitude(),result.getLongitude(),accuracy);
        // The default city is filled from the result's province only when none is set; an existing
        // value is kept.
        if(TextUtils.isEmpty ( P.getInstance ( Activity_Map.this ).getDefaultCity () )){
          P.getInstance ( Activity_Map.this ).setDefaultCity ( result.getProvince () );
        }
      } catch (Exception e) {
        MTSUtils.write ( e );
      }
      offsetLocationThread=null;
    }
    @Override
    public void OnAddressedFailed(OffsetLocationResult result) {
      try {
        // Address lookup failed but coordinates came back, so the self marker is still placed.
        setSelfLocation(result.getLatitude(),result.getLongitude(),accuracy);
      } catch (Exception e) {
        MTSUtils.write ( e );
      }
      offsetLocationThread=null;
    }
    @Override
    public void OnOffsetFailed() {
      offsetLocationThread=null;
    }



    @Override
    public void OnPrev() {

    }


    @Override
    public void OnTimeout() {
      offsetLocationThread=null;
    }



    @Override
    public void OnProtocolError() {
      offsetLocationThread=null;
    }



  }

  /**
   * Location run started by selfLocation. It keeps the best accuracy seen so far and sends
   * accepted fixes through OffsetLocationThread before they reach the map.
   */
  class SelfLocationTask extends CTSILocation {
    String province;
    float accuracy;
    public SelfLocationTask(boolean gps_available, boolean network_available) {
      // The stored location time is scaled by 1000 before being passed, so a stored 30 becomes
      // 30000.
      super ( Activity_Map.this, P.getInstance(Activity_Map.this).getLocationTime() * 1000, P.getInstance(Activity_Map.this).getDefaultLocationMode());
      // Snapshot of the default city, compared at the end of the run to report a change.
      province=P.getInstance(Activity_Map.this).getDefaultCity ();
      // Starts at the largest float so the first fix is always accepted.
      accuracy=Float.MAX_VALUE;
    }
    @Override
    public void catchException(String message) {
      showToast("定位失败," + message);
    }

    @Override
    public void onGpsTimeout(String message) {
    }

    @Override
    public void onLocationResult(LocationInfo loc) {
      // A larger accuracy value is a worse fix. With fixes of 50, then 80, then 30, the 80 is
      // dropped and the 30 replaces the 50. An equal value is accepted.
      if(loc.getLocation().getAccuracy() > accuracy)
        return;
      accuracy=loc.getLocation().getAccuracy();
      //定位成功
      Date date = new Date ();
      final String uuid = DataUtil.getUUID ();
      OffsetSelfLocationListener listner = new OffsetSelfLocationListener ( uuid, date.getTime (), accuracy);
      boolean hasOffset=false;
      // Fixes from the "basestate" provider are sent with flag 1; all others are sent with 0.
      if(loc.getLocation().getProvider ().equals ( "basestate" )){
        hasOffset=true;
      }
      // Only one offset request runs at a time. A fix arriving while one is pending is dropped,
      // although its accuracy has already been recorded as the new best.
      if ( offsetLocationThread==null ) {
        offsetLocationThread = new OffsetLocationThread (
                Activity_Map.this,
            loc.getLocation ().getLatitude (),
            loc.getLocation ().getLongitude (),
                3,
                hasOffset?1:0,
                listner
        );

        offsetLocationThread.start ();
      }
    }

    @Override
    public void onLocationStart() {
    }

    @Override
    public void onRealTimeLocationTimeout(LocationInfo loc) {

      // A null result means the run produced no fix.
      if(loc!=null){
        showToast("定位结束");
        // A differing value means OnSuccess filled the default city during this run.
        if(!province.equals ( P.getInstance(Activity_Map.this).getDefaultCity () )){
          showToast ( "您的默认省市已经改变为:"+P.getInstance(Activity_Map.this).getDefaultCity () );
        }

      }else{
        showToast("定位失败");
      }
    }

    @Override
    public void onSingleLocationTimeout(String message) {
    }

    @Override
    public void satelliteStatus(int status, String info) {

    }

    @Override
    public boolean useNetwork() {

      return true;
    }



    @Override
    public boolean isFastLocation() {

      return false;
    }
  }

  /**
   * Row click handler in the map picker. It remembers which package its row launches.
   */
  private class NavagationMapClickListener implements View.OnClickListener
  {
    private List<AppInfo> mMaplist;
    private Gps mGps;
    private String mPackageName;

    public NavagationMapClickListener(List<AppInfo> list,Gps gps,String packageName)
    {
      mMaplist = list;
      mGps = gps;
      mPackageName = packageName;
    }
    @Override
    public void onClick(View v)
    {
      setNavagation(mMaplist,mGps,mPackageName);
      // The package is stored after the launch attempt. Later taps on the info window then go
      // straight to it through the saved preference.
      if(isSaveMapSelect)
      {
        //将用户选择的地图软件设置为首选地图
        P.getInstance(Activity_Map.this).putMapTypeSelect(mPackageName);
      }

    }
  }


} // class
