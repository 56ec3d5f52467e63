/*
 * Static helpers that read device statistics. Network byte counters come from TrafficStats.
 * Battery charging state, level and plug type come from a battery-changed intent cached in the
 * nested BatteryStatus singleton. Available memory comes from ActivityManager, and total memory
 * from the first line of /proc/meminfo. Battery values stay at the snapshot taken when
 * BatteryStatus was created until refleshBatteryStatus clears the cache and the next battery call
 * builds a new one.
 */
package com.vallalor.mdm.device.data;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DeviceDataUtils {

	
	/**
	 * 从开机起所有的网络数据 接收数
	 * @return  字节数 
	 */
	@SuppressLint("NewApi") 
	public static long getTotalReceBytes() {
		long re;
		// These counters are cumulative since boot. A caller wanting a rate must subtract two
		// readings.
		re = TrafficStats.getTotalRxBytes();
		// return -1 if not supported.
		if (re == TrafficStats.UNSUPPORTED) {
			re = -1;
		}
		return re;
	}

	/**
	 * 从开机起所有的网络数据 发送数
	 * @return 字节数
	 */
	@SuppressLint("NewApi") 
	public static long getTotalSentBytes() {
		long re;
		re = TrafficStats.getTotalTxBytes();
		// return -1 if not supported.
		if (re == TrafficStats.UNSUPPORTED) {
			re = -1;
		}
		return re;
	}
	
	/**
	 * 从开机起所有的网络数据包 接收数 (只针对移动网络)
	 * @return  字节数
	 */
	@SuppressLint("NewApi") 
	public static long getMobileTotalReceBytes() {
		long re;
		re = TrafficStats.getMobileRxBytes();
		// return -1 if not supported.
		if (re == TrafficStats.UNSUPPORTED) {
			re = -1;
		}
		return re;
	}

	/**
	 * 从开机起所有的网络除数包 发送数 (只针对移动网络)
	 * @return 字节数
	 */
	@SuppressLint("NewApi") 
	public static long getMobileTotalSentBytes() {
		long re;
		re = TrafficStats.getMobileTxBytes();
		// return -1 if not supported.
		if (re == TrafficStats.UNSUPPORTED) {
			re = -1;
		}
		return re;
	}
	
	/**
	 * 是否充电状态
	 * @param context
	 * @return
	 */
	public static boolean isCharging(Context context){
		Intent intent = BatteryStatus.getInstance(context).getBatteryStatusIntent();
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// A full battery counts as charging along with actively charging.
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
		                     status == BatteryManager.BATTERY_STATUS_FULL;
		return isCharging;
	}
	
	/**
	 * 返回电池电量
	 * @param context
	 * @return
	 */
	public static float batteryPct(Context context){
		Intent batteryStatus = BatteryStatus.getInstance(context).getBatteryStatusIntent();
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// The "#.00" pattern with US symbols always uses '.' as the separator, so Float.valueOf
		// can parse the result in any default locale. For example, level 57 and scale 100 give
		// 0.57, formatted "0.57" and returned as 0.57f. Level 1 and scale 3 give ".33".
		String pct = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format((float) level / scale);
		
		float batteryPct = Float.valueOf(pct);
		return batteryPct;
		
	}
	
	/**
	 * 通过什么电源充电
	 * @param context
	 * @return
	 */
	public static String isChargeBy(Context context){
		Intent intent = BatteryStatus.getInstance(context).getBatteryStatusIntent();
		int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
		boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
		// Any plug value other than USB or AC, including -1 when the extra is absent, yields
		// "Uncharged".
		return (usbCharge ? "USB charge" : (acCharge ? "AC charge" : "Uncharged"));
	}
	
	/**
	 * 刷新BatteryStatus类中的batterystatusIntent
	 */
	public static void refleshBatteryStatus(){
		BatteryStatus.reflesh();
	}
	
	private static class BatteryStatus{
		/**
		 * Snapshot of the sticky battery intent taken once in the constructor and never updated in
		 * place.
		 */
		private Intent batteryStatus;
		private static volatile BatteryStatus batteryStatusIntent;
		/**
		 * Context captured at first creation and used only by the constructor. Contexts passed to
		 * later getInstance calls are ignored while an instance exists.
		 */
		private static Context instanceContext;
		
		private BatteryStatus() {
			IntentFilter ifilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver only returns the current sticky battery broadcast; it
			// registers nothing.
			batteryStatus = instanceContext.registerReceiver(null, ifilter);
		}

		public static BatteryStatus getInstance(Context context) {
			// Double-checked locking on the volatile field, so concurrent first calls build a
			// single instance.
			if (batteryStatusIntent == null) {
				synchronized (BatteryStatus.class){
					if (batteryStatusIntent == null) {
						instanceContext = context;
						batteryStatusIntent = new BatteryStatus();
					}
				}
			}
			return batteryStatusIntent;
		}
		
		public Intent getBatteryStatusIntent() {
			return batteryStatus;
		}
		
		public static void reflesh(){
			// Dropping the instance forces the next getInstance to rebuild it, read a fresh
			// battery intent and take the new caller's context.
			batteryStatusIntent = null;
		}	
		
	}
	
	
	
/**
 * 获取可用内存
 * @param context  传递一个注册的Context
 * @return 可用内存字节
 */
public static  long getAvailMem(Context context) {
	long availableBytes;
	// Returns bytes.
	ActivityManager activityManager = (android.app.ActivityManager) context.getApplicationContext().getSystemService(context.ACTIVITY_SERVICE);
	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	activityManager.getMemoryInfo(mi);
	// availMem is in bytes.
	availableBytes = mi.availMem;	
	return availableBytes;
}

/**
 * 获取总内存数
 * @return 中内存字节
 */
public static long getTotalMem() {		
	long initial_memory = 0;
	String path="/proc/meminfo";
	try {
		
        FileReader fr=new FileReader(path);
        BufferedReader br=new BufferedReader(fr,8192); 
        // Only the first line is read, normally "MemTotal:   N kB". Splitting on whitespace gives
        // ["MemTotal:", "N", "kB"], and the number is converted from kB to bytes.
        String content = br.readLine();
        String[] Arrays = content.split("\\s+");
        for(String str : Arrays){
        	// Each token is logged with the whole line as the log tag.
        	Log.i(content, str+"\t");
        }
        // The int is multiplied by 1024L, so the product is computed as a long. For example,
        // 1843200 kB gives 1887436800 bytes.
        initial_memory=Integer.valueOf(Arrays[1] ).intValue()*1024L;
        br.close();
    } catch (IOException e) {
    	// A read failure reports -1 instead of a size.
    	initial_memory  = -1;
    }
	return initial_memory;
}	

}
