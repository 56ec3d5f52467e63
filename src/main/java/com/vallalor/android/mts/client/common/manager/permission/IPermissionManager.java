/*
 * Callback contract for a permission manager: one do-method per guarded action, run when its
 * permissions are held or no check is wanted, plus a failure hook that receives the prompt text.
 */
package com.vallalor.android.mts.client.common.manager.permission;

/**
 * 权限管理回调接口
 */
public interface IPermissionManager {

  /**
   * Codes 1 to 7 also serve as Android request codes and are mapped back to actions when the
   * permission results arrive.
   */
  static final public int CODE_CALL_PHONE = 1;  //电话
  static final public int CODE_SEND_MESSAGE = 2;  //短信
  static final public int CODE_TAKE_PHOTO = 3;  //相机
  static final public int CODE_RW_SDCARD = 4;   //存储
  static final public int CODE_LOCATION = 5;   //定位
  static final public int CODE_CHECK_CONTACTS = 6;   //通讯录
  static final public int CODE_RECORD_SOUND = 7;   //录音


  public void doCallPhone() ;

  public void doSendMessage();

  public void doTakePicture();

  public void doRWSDcard();

  public void doLocation();

  public void doRequestPermissionFailed(String msg) ;

  public void doRecordSound();

  public void doCheckContacts();

}
