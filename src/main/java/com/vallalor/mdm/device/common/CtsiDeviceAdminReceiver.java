package com.vallalor.mdm.device.common;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator component through which DeviceControlUtils applies its policies.
 */
public class CtsiDeviceAdminReceiver extends DeviceAdminReceiver {
}
