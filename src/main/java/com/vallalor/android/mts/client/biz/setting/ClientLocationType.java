/*
 * Integer codes for location modes, per-mode timeouts in milliseconds (15 s fast, 5 min GPS, 50
 * min NFC), and display names listed in code order 0 to 4.
 */
package com.vallalor.android.mts.client.biz.setting;

public interface ClientLocationType {
	/**设置定位网络的类型:快速网络定位*/
    int LOCATIONTYPE_FAST = 0;
    /**设置定位网络的类型:gps定位*/
    int LOCATIONTYPE_GPS = 1;
    /**设置定位网络的类型:中国电信基站定位*/
    int LOCATIONTYPE_CT = 2;
    /**设置定位网络的类型:NFC定位*/
    int LOCATIONTYPE_NFC = 3;
    /**设置定位网络的类型:扫描二维码定位*/
    int LOCATIONTYPE_QRC = 4;
    
    int TIMEOUT_FAST = 15*1000;
    int TIMEOUT_GPS = 5*60*1000;
    int TIMEOUT_NFC = 50*60*1000;
    /**定位网络的名称*/
    String type_text[]={"快速网络定位","精确GPS定位","中国电信基站定位","NFC定位","扫码定位"};
}
