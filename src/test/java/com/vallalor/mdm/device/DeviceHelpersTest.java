package com.vallalor.mdm.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.vallalor.mdm.device.control.sensor.OnDeviceMoveListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** J-LIB-10: the device helpers: the motion sensor that the photo screen listens to. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    @Test
    public void motionIsReportedOncePerChange() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        final List<String> seen = new ArrayList<>();
        OnDeviceMoveListener motion = new OnDeviceMoveListener(app);
        motion.setOnFocusListener(new OnDeviceMoveListener.OnFocusListener() {
            public void onDeviceBeginMove() {
                seen.add("move");
            }

            public void onDeviceStopMove() {
                seen.add("still");
            }
        });
        float[][] samples = {{0, 0, 9.8f}, {0, 0, 9.8f}, {0, 0, 9.8f}, {4, 3, 9.8f}, {-4, 2, 9.8f}, {-4, 2, 9.8f}};
        for (float[] s : samples) {
            motion.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(s).build());
            Thread.sleep(210); // samples closer than 200 ms are skipped
        }
        assertEquals(List.of("move", "still"), seen); // at rest from the start: nothing until it moves
    }
}
