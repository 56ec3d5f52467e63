/*
 * Turns accelerometer samples into one-shot "began moving" and "stopped moving" callbacks. The
 * constructor calls start(), which registers this object with the accelerometer. onSensorChanged
 * then handles at most one sample per 200 ms. For each sample it measures how far the three axis
 * readings moved since the last handled sample, scaled by the elapsed time, and compares that with
 * a threshold. Two flags make each callback fire once per transition instead of on every sample.
 * The callbacks go to onFocusListener, which must be set before the first state change arrives.
 */
package com.vallalor.mdm.device.control.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OnDeviceMoveListener implements SensorEventListener {

	private final static String TAG = OnDeviceMoveListener.class.getName();

	/**
	 * Minimum gap in milliseconds between handled samples; samples arriving sooner are dropped.
	 */
	private static final int UPTATE_INTERVAL_TIME = 200;
	/**
	 * Scaled speed at or above this value counts as moving.
	 */
	private static final int SPEED_SHRESHOLD = 40;

	private float lastX;
	private float lastY;
	private float lastZ;
	private int mMoveStatus = 0;
	private long lastUpdateTime;

	private Sensor sensor;
	private SensorManager sensorManager;
	private Context mContext;
	private OnFocusListener onFocusListener;
	private boolean beginMove;
	/**
	 * beginMove arms the begin-move callback and beginMoveLess arms the stop-move callback. Each
	 * is set while the opposite state holds and cleared once its callback fires.
	 */
	private boolean beginMoveLess;

	private static final int MOVE_STATE_INIT = 0;
	private static final int MOVE_STATE_MOVE = 1;
	private static final int MOVE_STATE_MOVELESS = 2;

	public void start() {
		// The sensor is looked up only once; later calls to start() reuse it.
		sensorManager = (SensorManager) mContext.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			if (sensor == null) {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
		}

		if (sensor != null) {
			// Unregistering first means repeated start() calls leave exactly one registration
			// rather than stacking duplicate listeners.
			sensorManager.unregisterListener(this, sensor);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this, sensor);
	}

	public OnDeviceMoveListener(Context context) {
		this.mContext = context;
		// Listening begins as soon as the object is built, before any OnFocusListener can be set.
		start();
	}

	public interface OnFocusListener {
		public void onDeviceBeginMove();

		public void onDeviceStopMove();
	}

	public void setOnFocusListener(OnFocusListener onFocusListener) {
		this.onFocusListener = onFocusListener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// On the first sample lastUpdateTime is 0, so the interval is the whole epoch time in ms
		// and the computed speed is close to zero.
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;

		lastUpdateTime = currentUpdateTime;

		// 获取三个方向值
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// Distance between successive readings divided by elapsed ms, then times 10000. For
		// example, a change of (3,4,0) over 250 ms gives 5/250*10000 = 200, which is at least 40,
		// so the state is move. The first sample compares against (0,0,0).
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD) {
			mMoveStatus = MOVE_STATE_MOVE;
			beginMoveLess = true;
		} else {
			mMoveStatus = MOVE_STATE_MOVELESS;
			beginMove = true;
		}

		// The first still sample does not fire, because beginMoveLess starts false. It becomes
		// true only after a moving sample, so stop-move follows a begin-move.
		if (mMoveStatus == MOVE_STATE_MOVELESS && beginMoveLess) {
			onFocusListener.onDeviceStopMove();
			beginMoveLess = false;
		}

		if (mMoveStatus == MOVE_STATE_MOVE && beginMove) {
			onFocusListener.onDeviceBeginMove();
			beginMove = false;
		}
	}
}
