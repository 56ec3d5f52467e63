/*
 * Shows a Baidu map inside a dialog, with a marker at the given point, a text line below it and up
 * to three buttons. The constructor inflates the layout, builds a TextureMapView without zoom or
 * scale controls, converts the coordinates and places the marker, then sets the message and the
 * buttons. Each button is wrapped so that its callback receives this dialog together with the lat,
 * lon, offseted flag and description exactly as they were passed in. The map is resumed once it is
 * added to the layout and destroyed in onStop.
 */
package com.vallalor.android.mts.client.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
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
import com.vallalor.views.utils.UIUtils;

public class Dialog_MapView extends Dialog_Base {
	private View view;
	/**
	 * Loaded once per dialog instance and reused as the marker icon in setPoi.
	 */
	BitmapDescriptor mark_poi = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_poi);
	private TextureMapView mapView;
	private RelativeLayout mapView_layout;
	private TextView txv_msg;	
	/**
	 * Null until setPoi first runs; after that, setPoi moves this marker instead of adding another
	 * one.
	 */
	private Marker poiOverLayer;	
	/**
	 * lat and lon keep the caller's unconverted coordinates. Only the marker position is
	 * converted, so listeners get back the same values that were passed in.
	 */
	private double lat;
	private double lon;
	boolean offseted;
	private String describe;
	
	public interface OnMapButtonClickListener {
		public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe);
	}
	
	public Dialog_MapView(Context context, double lat, double lon, boolean offseted, 
			String describe, String firstText, String secondText, String thirdText,
			OnMapButtonClickListener firstListener, OnMapButtonClickListener secondListener, OnMapButtonClickListener thirdListener) {
		super(context, "");
		view = View.inflate(context, R.layout.layout_diaog_map, null);
		this.lat = lat;
		this.lon = lon;
		this.offseted = offseted;
		this.describe = describe;
		
		// The options go into the TextureMapView constructor, so the controls must be switched off
		// before the view is created.
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		options.scaleControlEnabled(false);
		mapView = new TextureMapView(context, options);
		// 移除地图视图中索引为1的子视图
		mapView.removeViewAt(1);
		
		BaiduMap mBaidumap = mapView.getMap();
		// Zoom is fixed at 16 before the marker is placed, so the animation in setPoi only pans to
		// the point.
		mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));		
		setPoi(this.lat, this.lon, mBaidumap);
		
		RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 		
		mapView_layout = (RelativeLayout) view.findViewById(R.id.bmapView_layout);
		mapView_layout.addView(mapView, params_map);
		// The map view's lifecycle is driven by hand. It is resumed here once attached, and onStop
		// destroys it.
		mapView.onResume();
				
		txv_msg = (TextView)view.findViewById(R.id.tv_location);
		txv_msg.setText(this.describe);
		
		// The dialog starts non-cancelable. The branch is chosen by the last non-empty label. For
		// example, first and second set with third empty fills two slots: firstText goes to
		// setButton2 and secondText to setButton. A non-empty third label fills all three slots
		// even if an earlier label is empty.
		setCancelable(false);
		if(!TextUtils.isEmpty(thirdText)) {
			setButton3(firstText, new MapButtonClickListener(firstListener));
			setButton2(secondText, new MapButtonClickListener(secondListener));
			setButton(thirdText, new MapButtonClickListener(thirdListener));
		} else if(!TextUtils.isEmpty(secondText)) {
			setButton2(firstText, new MapButtonClickListener(firstListener));
			setButton(secondText, new MapButtonClickListener(secondListener));
		} else if(!TextUtils.isEmpty(firstText)){
			setButton(firstText, new MapButtonClickListener(firstListener));
		} else {
			// With no labels there are no buttons, so cancelling is re-enabled to keep the dialog
			// closable.
			setCancelable(true);
		}
	}
	
	/**
	 * Converts with PositionUtil.gcj02_To_Bd09 and reads the result through getWgLat and getWgLon.
	 * It creates the marker on the first call and moves it on later calls, then animates the map
	 * centre to the point.
	 */
	private void setPoi(double lat, double lon, BaiduMap map) {  
        Gps gps = PositionUtil.gcj02_To_Bd09(lat, lon);  
        LatLng latlng = new LatLng(gps.getWgLat(), gps.getWgLon());  
  
		if (poiOverLayer == null) {  
	         OverlayOptions oo= new MarkerOptions()  
	         .position(latlng)  
	         .icon(mark_poi)  
	         .draggable(false);  
	         poiOverLayer = (Marker) (map.addOverlay(oo));  
        } else {  
        	poiOverLayer.setPosition(latlng);  
        }  
		  
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latlng);  
        map.animateMapStatus(status);
    }  
	
	@Override
	protected int getTitleIconSrc() {
		return -1;
	}
	
	public void setMessage(String msg) {
		txv_msg.setText(msg);
	}
	
	/**
	 * Adapts a DialogInterface click to OnMapButtonClickListener; a null listener makes this
	 * handler do nothing.
	 */
	private class MapButtonClickListener implements DialogInterface.OnClickListener {
		OnMapButtonClickListener onMapButtonClickListener;
		
		public MapButtonClickListener(OnMapButtonClickListener onMapButtonClickListener) {
			this.onMapButtonClickListener = onMapButtonClickListener;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(onMapButtonClickListener != null) {
				onMapButtonClickListener.onClick(Dialog_MapView.this, lat, lon, offseted, describe);
			}
		}
	}

	@Override
	public int getWhich() {
		return 0;
	}
	
	@Override
	public int getUpperBackground() {
		return 0;
	}

	@Override
	public int getBodyBackground() {
		return 0;
	}

	@Override
	public int getBottomBackground() {
		return 0;
	}

	@Override
	public View getMidView() {
		return view;
	}
	
	@Override
	public int getAllBackground() {
		return R.drawable.bg_dialog_tip;
	}
	
	@Override
	protected void setDialogWidth() {	
		// The width is the client width minus 20dp, leaving a margin on screen. context must be an
		// Activity, or the cast throws ClassCastException.
		android.view.ViewGroup.LayoutParams lp = dialog_layout_base.getLayoutParams();
		lp.width = UIUtils.GetWidthOfClient((Activity) context) - UIUtils.convertDip2Px(context, 20);
		dialog_layout_base.setLayoutParams(lp);
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		mapView.onDestroy();
	}
}
