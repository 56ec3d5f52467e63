/*
 * A dialog whose middle view is an embedded map with a line of text below it, shown through the
 * getters that the Dialog_Base parent calls. The first constructor shows plain text over a map in
 * its default state. The second parses two coordinates out of the text, zooms to level 16, places
 * a marker at the converted point, centres on it and makes the text clickable. In both cases the
 * map view is resumed at once and then paused and resumed as it detaches from and attaches to a
 * window.
 */
package com.vallalor.android.mts.client.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

/**
 * 有地图组成的消息框
 */

public class Dialog_Map extends Dialog_Base {

	public static final int TYPE_ERROR = 1;
	public static final int TYPE_INFO = 2;
	public static final int TYPE_YESNO = 3;
	private int type;
	private TextureMapView mapView;
	/**
	 * A single descriptor is created for each dialog and used for its marker icon.
	 */
	BitmapDescriptor mark_poi = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_poi);
	private View view;
	private RelativeLayout mapView_layout;
	private ScrollView scv;
	private Marker poiOverLayer;
	private TextView txv_msg;

	public Dialog_Map(Context context, int type, String title, String text) {
		super(context, title);

		this.type = type;
		view = View.inflate(context, R.layout.layout_diaog_map, null);
		BaiduMapOptions options=new BaiduMapOptions();
		options.zoomControlsEnabled(false);// 调整地图的缩放按钮是否显示
		options.scaleControlEnabled(false);//调整是否出现缩放的指示

		mapView = new TextureMapView(context,options);
		RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mapView_layout = (RelativeLayout) view.findViewById(R.id.bmapView_layout);
		mapView_layout.addView(mapView, params_map);
		// The map is resumed straight away; the listener added next pauses it whenever the view
		// leaves a window.
		mapView.onResume();
		pauseMapWhenDetached();
		txv_msg = (TextView) view.findViewById(R.id.tv_location);
		txv_msg.setText(text);

	}

	public Dialog_Map(Context context, int type, String title, SpannableString text, View.OnClickListener clickListener) {
		super(context, title);
		// The text is split on the full-width colon, and at least three parts are needed; for
		// example "A：120.15, B：30.28" gives part 1 "120.15, B", which becomes "120.15,B" without
		// spaces and "120.15" after its last two chars are dropped, and part 2 "30.28" as
		// latitude. Fewer parts throw ArrayIndexOutOfBoundsException, and non-numeric text throws
		// NumberFormatException.
		String[] lalo = text.toString().split("：");
		String lon = lalo[1].replace(" ", "");
		double longitude=Double.valueOf(lon.substring(0, lon.length() - 2));
		double latitude=Double.valueOf(lalo[2].trim());

		this.type = type;
		view = View.inflate(context, R.layout.layout_diaog_map, null);
		BaiduMapOptions options=new BaiduMapOptions();
		options.zoomControlsEnabled(false);// 调整地图的缩放按钮是否显示
		options.scaleControlEnabled(false);//调整是否出现缩放的指示
		mapView = new TextureMapView(context,options);
		// Unlike the first constructor, this one removes the map view's child at index 1.
		mapView.removeViewAt(1);

		BaiduMap mBaidumap=mapView.getMap();
		MapStatus mMapStatus=null;
		MapStatusUpdate mMapStatusUpdate=null;
		// The zoom is set before setPoi, so its animation there moves only the centre to the
		// marker.
		mMapStatus=new MapStatus.Builder().zoom(16f).build();//比例
		mMapStatusUpdate= MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaidumap. setMapStatus(mMapStatusUpdate);

		setPoi(latitude,longitude,mBaidumap);
		RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mapView_layout = (RelativeLayout) view.findViewById(R.id.bmapView_layout);
		mapView_layout.addView(mapView, params_map);
		mapView.onResume();
		pauseMapWhenDetached();
		txv_msg = (TextView) view.findViewById(R.id.tv_location);
		txv_msg.setText(text);
		// Only the text line takes the click listener; the map itself does not get one.
		txv_msg.setOnClickListener(clickListener);
	}

	private void pauseMapWhenDetached() {
		mapView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				mapView.onResume();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				mapView.onPause();
			}
		});
	}

	//设置详情内的地图
	private void setPoi(double lat,double lon,BaiduMap map) {
		// The latitude and longitude pass through PositionUtil.gcj02_To_Bd09, and the result is
		// read back with getWgLat/getWgLon.
		Gps gps = PositionUtil.gcj02_To_Bd09(lat, lon);
			LatLng latlng = new LatLng(gps.getWgLat(), gps.getWgLon());
			// The first call adds a non-draggable marker; any later call moves that marker instead
			// of adding another.
			if (poiOverLayer == null) {
				OverlayOptions overlay = new MarkerOptions()
						.position(latlng).icon(mark_poi).draggable(false);
				poiOverLayer = (Marker) map.addOverlay(overlay);
			} else {
				poiOverLayer.setPosition(latlng);
			}
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
			map.animateMapStatus(update);
	}

	@Override
	protected int getTitleIconSrc() {
		return getImageSource(type);
	}

	public void setMessage(String msg) {
		// Only the text changes; the map and the marker stay where they are.
		txv_msg.setText(msg);
	}

	private int getImageSource(int type) {

		// An unknown type leaves -1 as the icon id.
		int result = -1;

		switch (type) {
			// TYPE_ERROR and TYPE_INFO share the same info icon.
			case TYPE_ERROR:
				result = R.drawable.icon_dialog_info;
				break;

			case TYPE_INFO:
				result = R.drawable.icon_dialog_info;
				break;

			case TYPE_YESNO:
				result = R.drawable.icon_dialog_yesno;
				break;

		}

		return result;

	}

	@Override
	public int getWhich() {
		// The whole dialog takes its background from getAllBackground; the section getters and
		// getWhich all return 0.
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
		// The inflated layout, holding the map container and the text line, becomes the dialog's
		// middle section.
		return view;
	}

	@Override
	public int getAllBackground() {
		return R.drawable.bg_dialog_tip;
	}

	protected void setDialogWidth() {
		ViewGroup.LayoutParams lp = dialog_layout_base.getLayoutParams();
		// The width is the client width less 25dp, 5dp narrower than Dialog_FullTips; at density 3
		// that takes 75px off.
		lp.width = UIUtils.GetWidthOfClient((Activity) context) - UIUtils.convertDip2Px(context, 25);
		dialog_layout_base.setLayoutParams(lp);
	}

	protected void setTextViewSize() {
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	}

	protected void setButtonLayoutHeight() {
		ViewGroup.LayoutParams lp = layout_btm.getLayoutParams();
		// The button row is fixed at 55dp, which is 165px at density 3.
		lp.height = UIUtils.convertDip2Px(context, 55);
		layout_btm.setLayoutParams(lp);
	}

	/**
	 * 直接全部设置成黑色
	 */
	protected void setMainBtn(Button btn) {
		// The parent's setMainBtn is not called here, so this button only gets black text.
		int textColor = UIUtils.getColor(context, R.color.mts_black);
		btn.setTextColor(textColor);
	}
}
