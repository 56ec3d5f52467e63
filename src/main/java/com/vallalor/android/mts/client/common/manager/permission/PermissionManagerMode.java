package com.vallalor.android.mts.client.common.manager.permission;

/**
 * 相关权限进行特殊提示的模型
 */
public enum  PermissionManagerMode {
    /**
     * Order is never used; PermissionManager maps each mode to a request code and a permission by
     * switch.
     */
    MODE_CALL_PHONE,     //电话
    MODE_SEND_MESSAGE,   //短信
    MODE_LOCATION,       //定位
    MODE_RW_SDCARD,      //存储
    MODE_TAKE_PHOTO,     //相机
    MODE_RECORD_SOUND,   //录音
    MODE_CHECK_CONTACTS  //通讯录
}
