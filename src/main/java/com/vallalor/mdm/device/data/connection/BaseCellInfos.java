/*
 * Single shared holder for the latest cell location and signal strength.
 * PhoneStateContentProvider's telephony listener writes it through the protected setters. Each
 * setter also stamps the detect time, so getDetectTime reports the most recent update of either
 * field. Both fields are null until the first callback.
 */
package com.vallalor.mdm.device.data.connection;

import android.telephony.CellLocation;
import android.telephony.SignalStrength;

import java.util.Date;

/**
 * @ClassName: BaseCellInfos
 * @Description: 基站信息
 */
public class BaseCellInfos extends ConnectionInfos{
	private static BaseCellInfos instance = null;
	
	CellLocation location;
	SignalStrength signalStrength;
	
	/**
	 * Synchronized lazy creation, so all callers share one instance.
	 */
	public static synchronized BaseCellInfos getInstance(){
		if(instance == null){
			instance = new BaseCellInfos();
		}
		return instance;
	}
	
	private BaseCellInfos(){
	
	}

	public CellLocation getLocation() {
		return location;
	}

	public SignalStrength getSignalStrength() {
		return signalStrength;
	}

	protected void setLocation(CellLocation location) {
		this.location = location;
		setDetectTime(new Date().getTime());
	}

	protected void setSignalStrength(SignalStrength signalStrength) {
		this.signalStrength = signalStrength;
		setDetectTime(new Date().getTime());
	}
	
	
}
