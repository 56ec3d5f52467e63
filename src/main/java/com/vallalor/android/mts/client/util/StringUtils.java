/*
 * Builds a display string for a location, preferring the given address and falling back to
 * coordinates cut to two decimals, with an extra marker when they are uncorrected.
 */
package com.vallalor.android.mts.client.util;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 返回位置描述：有地址时返回地址，否则显示经纬度，未纠偏时加标注
     */
    public static String getLocationDescribe(double longitude,double latitude,
                                             String address,boolean fixed){
        // A null address becomes an empty string, which is also the result when no usable
        // coordinates exist.
        String describe = address;
        if(TextUtils.isEmpty(describe)){
            describe = "";
        }
        //有位置信息，解析失败的情况
        if(TextUtils.isEmpty(describe)&&longitude>0&&latitude>0){
            String lon = String.valueOf(longitude);
            String lat = String.valueOf(latitude);
            int dotindex_lon = lon.indexOf(".");
            int dotindex_lat = lat.indexOf(".");
            //---------------------将经纬保留2位为小数-----------------------
            int end_lon = lon.length();
            // Truncates rather than rounds: 116.40739 becomes 116.40, while 116.4 has fewer than
            // two decimals and is kept whole.
            if(end_lon-dotindex_lon>=3){
                end_lon = lon.indexOf(".")+3;
            }
            int end_lat = lat.length();
            if(end_lat-dotindex_lat>=3){
                end_lat = lat.indexOf(".")+3;
            }
            describe = "东经"+lon.substring(0,end_lon)+"  北纬"+lat.substring(0,end_lat);
            // When fixed is false, the marker is appended to show the coordinates have not been
            // corrected.
            if (!fixed) {
                describe += " (未纠偏)";
            }
        }
        return describe;
    }
}
