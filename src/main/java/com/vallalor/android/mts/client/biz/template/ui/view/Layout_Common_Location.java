/*
 * Displays one captured location as text and lets the user open it on a map, delete it after
 * confirming, or request a new fix. setData stores latitude, longitude, accuracy and offset flag,
 * builds the description, and tells the listener whether the description is non-empty. location()
 * asks for confirmation before re-locating when coordinates already exist. tryToLocation creates a
 * CtsiLocationManager in fast mode on first use, and its success callback feeds back into setData.
 * The constructor casts the context, so the host must be a SimpleActivity.
 */
package com.vallalor.android.mts.client.biz.template.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.util.StringUtils;

public class Layout_Common_Location extends FrameLayout {
	
	SimpleActivity activity;
    LayoutInflater mInflater;
    TextView txv;
    View layout_delete;
    View line;
	private CtsiLocationManager ctsiLocationManager;
	CTSIApplication application;

	
	double lat,lon;
	int accuracy;
	boolean editable = false;
	/**
	 * Set to 1 when the reported coordinates are offset and 0 otherwise, as converted in the
	 * success callback.
	 */
	int isOffseted = 0;
	String locationDesc = "";
	
	
	public static final int requestCode = 2000;
	
	Layout_Common_Location view = this;
	public Layout_Common_Location(final Context context,AttributeSet attrs) {
		super(context, attrs);
		
		activity = (SimpleActivity) context;
		mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_common_locationview, this);
		application = (CTSIApplication)activity.getApplicationContext();
		initLayout();
	}


	OnDataChangedListener listener;
	public void setListener(OnDataChangedListener listener){
		this.listener = listener;
	}
	
	private void initLayout() {
		txv = (TextView) findViewById(R.id.txv);
		layout_delete = findViewById(R.id.layout_delete);
		line = findViewById(R.id.line);
	}
	
	
	private OnClickListener onViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
            if (v == txv) {
                // A zero latitude or longitude counts as "no location", so the map does not open.
                // For example, lat 0 with lon 116 opens nothing.
                if (lat != 0 && lon != 0)
                    Activity_Map.ShowPositon(activity, lat, lon);
            } else if (v == layout_delete) {
                activity.getDialogManager().showFullDialog("提示", "确定要删除此次定位？", "删除", "取消",
                        null, onDeleteClickListener, null, null);
            }
		}
	};
	
	
	private DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	// Deleting resets every value to zero with a null description and keeps the current
	    	// editable flag. The listener then gets hasValue false if the rebuilt description is
	    	// empty.
	    	setData(0, 0, 0, 0, null, editable);
	    }
	};
	
	private DialogInterface.OnClickListener relocationClickListener = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	tryToLocation();
	    }
	};

	
	/**
	 * The delete control gets its click handler only when editable and is hidden otherwise. The
	 * text's click handler is attached once a description exists and is not removed when the value
	 * is cleared; the coordinate check in the click handler covers that case.
	 */
	public void setData(double lat,double lon,int accuracy,int isOffseted,String desc,boolean editable){
		this.editable = editable;
		if(editable)
			layout_delete.setOnClickListener(onViewClickListener);
		else
			layout_delete.setVisibility(View.GONE);
		this.lat = lat;
		this.lon = lon;
		this.accuracy = accuracy;
		this.isOffseted = isOffseted;
		// hasValue depends on this description being non-empty, not on the coordinates themselves.
		locationDesc = StringUtils.getLocationDescribe(lon, lat, desc, isOffseted == 1);

		if (!TextUtils.isEmpty(locationDesc)) {
			txv.setText(locationDesc);
			txv.setOnClickListener(onViewClickListener);
			if(listener != null)
				listener.onDataChanged(view, true);
		}else{
			txv.setText("");
			if(listener != null)
				listener.onDataChanged(view, false);
		}
	}
	
	public void location(){
		if(lat != 0 && lon != 0){
			activity.getDialogManager().showFullDialog("提示", "确定要重新进行定位？", "重新定位", "取消",
					null, relocationClickListener, null, null);
		}else{
			tryToLocation();
		}
	}

	
	private void tryToLocation(){
		// The manager is created once and reused, and later calls start it again. Its success
		// callback passes the current editable flag into setData.
		if (ctsiLocationManager == null) {
			ctsiLocationManager = new CtsiLocationManager(activity, new MyLocationListener());
			ctsiLocationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
		}
		ctsiLocationManager.start();

	}
	
	private class MyLocationListener implements CtsiLocationListener {
		@Override
		public void failed(String error) {
			activity.showToast(error);
		}

		@Override
		public void success(double lat, double lon, int accuracy,
				boolean offset, String describe) {
			setData(lat, lon, accuracy, offset ? 1 : 0, describe, editable);
		}
	}
	
	public double getLat() {
		return lat;
	}


	public double getLon() {
		return lon;
	}


	public int getAccuracy() {
		return accuracy;
	}


	public int getIsOffseted() {
		return isOffseted;
	}


	public String getLocationDesc() {
		return locationDesc;
	}


	/**
	 * Stops a location request only if one was ever started.
	 */
	public void cancel() {
		if(ctsiLocationManager != null)
			ctsiLocationManager.cancel();
	}
	
	public interface OnDataChangedListener{
		void onDataChanged(Layout_Common_Location locationView, boolean hasValue);
	}
	
}
