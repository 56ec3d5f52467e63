/*
 * Gates seven device actions behind Android runtime permissions and calls back the
 * IPermissionManager implementation to run them. A caller asks through requestPermission(boolean,
 * mode). If no check is wanted, or the permissions are already granted, the matching do-method
 * runs at once; otherwise the system request is sent with that action's code. The result comes
 * back through onRequestPermissionsResult, which on a full grant runs the action and on denial
 * either shows a dialog leading to the app's settings page or reports the failure text and asks
 * again. The activity and callback fields are shared by all these steps.
 */
package com.vallalor.android.mts.client.common.manager.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.util.MTSUtils;

/**
 * 功能:权限申请管理类
 *
 */
public class PermissionManager {
  /**
   * Receives every action and failure callback. It can be replaced through setIPermissionManager,
   * and because the field is read at call time, results that arrive later go to whichever
   * implementation is current then.
   */
  private IPermissionManager mIPermissionManager;
  /**
   * Used for permission checks, the system request, the prompt dialog, toasts and launching the
   * settings page.
   */
  private BaseLogicActivity mActivity;


  public PermissionManager(BaseLogicActivity activity, IPermissionManager mIPermissionManager) {
    this.mActivity = activity;
    this.mIPermissionManager = mIPermissionManager;
  }

  //更换接口实现类
  public void setIPermissionManager(IPermissionManager permissionManager) {
    this.mIPermissionManager = permissionManager;
  }


  //全部权限已授予时返回true（空列表也视为已授予）
  private boolean checkPermission(String... permissions) {
    // Stops at the first permission not granted, so for the phone action both CALL_PHONE and
    // READ_PHONE_STATE must be held to return true.
    for (String permission : permissions) {
      int result = ContextCompat.checkSelfPermission(mActivity, permission);
      if (result != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }

    return true;
  }

  //是否有打电话的权限
  private boolean hasCallPhonePermission() {
    return checkPermission(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
  }

  //是否有发短信的权限
  private boolean hasSendMessagePermission() {
    return checkPermission(Manifest.permission.SEND_SMS);
  }

  //是否有存储的权限
  private boolean hasRWSdcardPermission() {
    return checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  //是否有定位的权限
  private boolean hasLocationPermission() {
    return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
  }

  //是否有相机的权限
  private boolean hasCameraPermission() {
    return checkPermission(Manifest.permission.CAMERA);
  }

  //是否有录音的权限
  private boolean hasRecordSoundPermission() {
    return checkPermission(Manifest.permission.RECORD_AUDIO);
  }

  //是否有通讯录的权限
  private boolean hasContactsPermission() {
    return checkPermission(Manifest.permission.READ_CONTACTS);
  }

  /**
   * The code is passed through unchanged so that onRequestPermissionsResult can tell which action
   * the answer belongs to.
   */
  private void requestPermission(int code, String... permissions) {
    ActivityCompat.requestPermissions(mActivity, permissions, code);
  }

  //请求打电话权限
  private void requestCallPhonePermission() {
    requestPermission(IPermissionManager.CODE_CALL_PHONE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
  }

  //请求发短信权限
  private void requestSendMessagePermission() {
    requestPermission(IPermissionManager.CODE_SEND_MESSAGE, Manifest.permission.SEND_SMS);
  }

  private void requestRWSdcardPermission() {
    requestPermission(IPermissionManager.CODE_RW_SDCARD, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  private void requestLocationPermission() {
    requestPermission(IPermissionManager.CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
  }

  //请求相机权限
  private void requestTakePhotoPermission() {
    requestPermission(IPermissionManager.CODE_TAKE_PHOTO, Manifest.permission.CAMERA);
  }

  //请求录音权限
  private void requestRecordSoundPermission() {
    requestPermission(IPermissionManager.CODE_RECORD_SOUND, Manifest.permission.RECORD_AUDIO);
  }

  //请求通讯录权限
  private void requestContactsPermission() {
    requestPermission(IPermissionManager.CODE_CHECK_CONTACTS, Manifest.permission.READ_CONTACTS);
  }


  //判断操作是否需要申请权限
  public void requestPermission(boolean isNeedRequestPermission, PermissionManagerMode mode) {
    // With false the action runs with no check at all; the result path uses this after a grant so
    // the permissions are not checked a second time.
    if (isNeedRequestPermission)
      needRequestPermission(mode);
    else
      notNeedRequestPermission(mode);


  }

  //保持原有的逻辑
  private void notNeedRequestPermission(PermissionManagerMode mode) {
    // Each mode maps to exactly one callback. A null mode throws NullPointerException from the
    // switch.
    switch (mode) {
      case MODE_CALL_PHONE:
        mIPermissionManager.doCallPhone();
        break;
      case MODE_SEND_MESSAGE:
        mIPermissionManager.doSendMessage();
        break;
      case MODE_LOCATION:
        mIPermissionManager.doLocation();
        break;
      case MODE_RW_SDCARD:
        mIPermissionManager.doRWSDcard();
        break;
      case MODE_TAKE_PHOTO:
        mIPermissionManager.doTakePicture();
        break;
      case MODE_RECORD_SOUND:
        mIPermissionManager.doRecordSound();
        break;
      case MODE_CHECK_CONTACTS:
        mIPermissionManager.doCheckContacts();
        break;
    }
  }

  //对权限进行申请
  private void needRequestPermission(PermissionManagerMode mode) {
    // If the permissions are granted the action runs right away. If not, only the request is sent,
    // and the action waits for onRequestPermissionsResult, so nothing runs here on denial.
    switch (mode) {
      case MODE_CALL_PHONE:
        if (hasCallPhonePermission()) {
          mIPermissionManager.doCallPhone();
        } else {
          requestCallPhonePermission();
        }
        break;

      case MODE_SEND_MESSAGE:
        if (hasSendMessagePermission()) {
          mIPermissionManager.doSendMessage();
        } else {
          requestSendMessagePermission();
        }
        break;
      case MODE_LOCATION:
        if (hasLocationPermission()) {
          mIPermissionManager.doLocation();
        } else {
          requestLocationPermission();
        }
        break;
      case MODE_RW_SDCARD:
        if (hasRWSdcardPermission()) {
          mIPermissionManager.doRWSDcard();
        } else {
          requestRWSdcardPermission();
        }
        break;
      case MODE_TAKE_PHOTO:
        if (hasCameraPermission()) {
          mIPermissionManager.doTakePicture();
        } else {
          requestTakePhotoPermission();
        }
        break;
      case MODE_RECORD_SOUND:
        if (hasRecordSoundPermission()) {
          mIPermissionManager.doRecordSound();
        } else {
          requestRecordSoundPermission();
        }
        break;
      case MODE_CHECK_CONTACTS:
        if (hasContactsPermission()) {
          mIPermissionManager.doCheckContacts();
        } else {
          requestContactsPermission();
        }
        break;
    }
  }


  //对不同的操作进行自定义提示
  private TwoTuple<String, PermissionManagerMode> coustomMessageByMode(int code) {
    // Defaults cover request codes outside 1 to 7: an empty name and MODE_CALL_PHONE. With such a
    // code, the failure path could therefore re-request the phone permissions.
    String message = "";
    PermissionManagerMode mode = PermissionManagerMode.MODE_CALL_PHONE;

    switch (code) {
      case IPermissionManager.CODE_CALL_PHONE:
        message = "电话";
        mode = PermissionManagerMode.MODE_CALL_PHONE;
        break;
      case IPermissionManager.CODE_SEND_MESSAGE:
        message = "短信";
        mode = PermissionManagerMode.MODE_SEND_MESSAGE;
        break;
      case IPermissionManager.CODE_TAKE_PHOTO:
        mode = PermissionManagerMode.MODE_TAKE_PHOTO;
        message = "相机";
        break;
      case IPermissionManager.CODE_RW_SDCARD:
        mode = PermissionManagerMode.MODE_RW_SDCARD;
        message = "存储";
        break;
      case IPermissionManager.CODE_LOCATION:
        mode = PermissionManagerMode.MODE_LOCATION;
        message = "定位";
        break;
      case IPermissionManager.CODE_CHECK_CONTACTS:
        mode = PermissionManagerMode.MODE_CHECK_CONTACTS;
        message = "通讯录";
        break;
      case IPermissionManager.CODE_RECORD_SOUND:
        mode = PermissionManagerMode.MODE_RECORD_SOUND;
        message = "麦克风";
        break;

    }
    return new TwoTuple<>(message, mode);
  }


  //成功获取相应的权限
  private void onRequestPermissionsResultSuccess(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {

    // Every result was granted, so the action is run without checking again; an unknown code runs
    // nothing.
    switch (requestCode) {
      case IPermissionManager.CODE_CALL_PHONE:
        requestPermission(false, PermissionManagerMode.MODE_CALL_PHONE);
        break;

      case IPermissionManager.CODE_SEND_MESSAGE:
        requestPermission(false, PermissionManagerMode.MODE_SEND_MESSAGE);
        break;

      case IPermissionManager.CODE_TAKE_PHOTO:
        requestPermission(false, PermissionManagerMode.MODE_TAKE_PHOTO);
        break;

      case IPermissionManager.CODE_RW_SDCARD:
        requestPermission(false, PermissionManagerMode.MODE_RW_SDCARD);
        break;

      case IPermissionManager.CODE_LOCATION:
        requestPermission(false, PermissionManagerMode.MODE_LOCATION);
        break;

      case IPermissionManager.CODE_CHECK_CONTACTS:
        requestPermission(false, PermissionManagerMode.MODE_CHECK_CONTACTS);
        break;

      case IPermissionManager.CODE_RECORD_SOUND:
        requestPermission(false, PermissionManagerMode.MODE_RECORD_SOUND);
        break;
    }
  }

  //失败，对相应的操作进行提示
  private void onRequestPermissionsResultFailed(int requestCode) {
    // Example: code 5 gives the location name and MODE_LOCATION, which feed the prompt text and a
    // possible repeat request.
    TwoTuple<String, PermissionManagerMode> coustomMessage = coustomMessageByMode(requestCode);
    //提示
    String messsage = "请开启" + coustomMessage.msg + "权限,否则应用无法正常使用！";
    // True here means the system advises no rationale. After a denial this usually means the user
    // chose not to be asked again, so only the settings page can grant the permission.
    boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(requestCode);
    if (shouldShowRequestPermissionRationale) {
      // The dialog's button sends the user to the app's system settings page; this class does not
      // retry the action afterwards.
      mActivity.getDialogManager().showSimpleDialog("提示", messsage, permissionSettingOnClickListener);
    } else {
      // Only here is the callback checked for null. The message is reported before the permission
      // is asked for again.
      if (mIPermissionManager != null)
        mIPermissionManager.doRequestPermissionFailed(messsage);
      //处理下次弹出提示框
      requestPermission(true, coustomMessage.mode);
    }
  }

  /**
   * Opens the system's application details screen for this package through its action string. If
   * no activity can handle that intent, startActivity throws and a toast asks the user to open
   * settings manually.
   */
  private DialogInterface.OnClickListener permissionSettingOnClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      try {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        mActivity.startActivity(intent);
      } catch (Exception e) {
        mActivity.showToast("请您前往系统设置界面，开启应用权限");
      }
    }

  };

  /**
   * Small holder for the two values returned by coustomMessageByMode: msg is the permission's
   * display name and mode is the action to retry.
   */
  private class TwoTuple<T, M> {
    protected T msg;
    protected M mode;

    public TwoTuple(T msg, M mode) {
      this.msg = msg;
      this.mode = mode;
    }

  }

  //能够动态的根据操作实际进行申请
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // Any exception from the callbacks or dialogs is caught and passed to MTSUtils.write, so it
    // does not propagate to the caller.
    try {
      // One denied entry makes the whole request a failure. For the phone action, granting
      // CALL_PHONE but not READ_PHONE_STATE still goes down the failure path.
      boolean result = checkRequestPermissionResult(grantResults);
      if (result) {
        onRequestPermissionsResultSuccess(requestCode, permissions,
                grantResults);
      } else {
        onRequestPermissionsResultFailed(requestCode);
      }
    } catch (Exception ex) {
      MTSUtils.write(ex);
    }
  }

  //判断是否展示下次不在提示的按钮
  private boolean shouldShowRequestPermissionRationale(int requestCode) {
    // Unknown codes fall back to CALL_PHONE. For the phone action only CALL_PHONE is checked, not
    // READ_PHONE_STATE.
    boolean isShow = false;
    String permission = Manifest.permission.CALL_PHONE;
    switch (requestCode) {
      case IPermissionManager.CODE_CALL_PHONE:
        permission = Manifest.permission.CALL_PHONE;
        break;
      case IPermissionManager.CODE_SEND_MESSAGE:
        permission = Manifest.permission.SEND_SMS;
        break;
      case IPermissionManager.CODE_TAKE_PHOTO:
        permission = Manifest.permission.CAMERA;
        break;
      case IPermissionManager.CODE_RW_SDCARD:
        permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        break;
      case IPermissionManager.CODE_LOCATION:
        permission = Manifest.permission.ACCESS_FINE_LOCATION;
        break;
      case IPermissionManager.CODE_CHECK_CONTACTS:
        permission = Manifest.permission.READ_CONTACTS;
        break;
      case IPermissionManager.CODE_RECORD_SOUND:
        permission = Manifest.permission.RECORD_AUDIO;
        break;

    }
    isShow = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
            permission);
    // The result is inverted. It returns true when the system says no rationale is needed, which
    // selects the settings dialog in onRequestPermissionsResultFailed. It returns false when a
    // rationale applies, which selects reporting and re-requesting.
    return !isShow;
  }


  //是否成功获取相应的权限（空结果也视为成功）
  private boolean checkRequestPermissionResult(@NonNull int[] grantResults) {
    // Only the results array is checked, not the permission names, so the order of names does not
    // matter.
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED)
        return false;
    }
    return true;
  }

}
