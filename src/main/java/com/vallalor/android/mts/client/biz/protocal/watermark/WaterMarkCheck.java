/*
 * App-wide cache of the watermark settings plus four switches derived from them. getWaterMarkInfo
 * loads the settings once from the default shared preferences, or starts from an all-zero
 * WaterMarkInfo, and recomputes the switches on every call. The boolean getters therefore reflect
 * the latest settings only after getWaterMarkInfo has run. initWaterMarkInfo swaps in new settings
 * without recomputing anything; the next getWaterMarkInfo call does that.
 */
package com.vallalor.android.mts.client.biz.protocal.watermark;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vallalor.android.mts.client.global.G;

/**
 * 水印校检管理类<br>
 */

public class WaterMarkCheck {
    private static volatile WaterMarkCheck mInstance = null;

    private WaterMarkInfo waterMarkInfo;

    private boolean isNeedLoaction = false; // 地址、经纬度同时关闭，不需要定位获取经纬度

    private boolean isNeedAddTime = true; // 添加时间角标

    /**
     * Stays false until initNoSignalTakePhotoState takes one of its branches.
     */
    private boolean isDoubleLLAndroidAddressChecked = false;// 经纬度和地址信息校验

    private boolean isNoSignalAllowTakePhoto = false;// 无信号允许拍照

    private WaterMarkCheck() {
        // 私有化构造函数

    }

    public static WaterMarkCheck getInstance() {
        if (mInstance == null) {
            synchronized (WaterMarkCheck.class) {
                if (mInstance == null) {
                    mInstance = new WaterMarkCheck();
                }
            }
        }
        return mInstance;
    }

    public WaterMarkInfo getWaterMarkInfo(Context context) {
        // Preferences are read only while nothing is cached. Once this load or initWaterMarkInfo
        // has set a value, later calls reuse it and ignore the context.
        if (waterMarkInfo == null) {
            String waterMark = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("PREFERENCE_WATERMARKCUSTOM", "");
            if (!TextUtils.isEmpty(waterMark)) {
                waterMarkInfo = G.fromJson(waterMark, WaterMarkInfo.class);
            } else {
                // With no stored string every flag is 0, so the location and time switches both
                // come out false.
                waterMarkInfo = new WaterMarkInfo();
            }
        }

        initNoSignalTakePhotoState();
        return waterMarkInfo;
    }

    /**
     * Combinations not matched below, such as both location flags off, leave
     * isDoubleLLAndroidAddressChecked and isNoSignalAllowTakePhoto at their last values. Example:
     * both flags 1, coordinate allow flag 1 and address allow flag 0 gives false for both
     * switches.
     */
    private void initNoSignalTakePhotoState() {
        // 地址、经纬度选项开关的变化监听，涉及多个开关的联动
        // 地址和经纬度同时关闭，不需要定位
        isNeedLoaction = waterMarkInfo.getBaseLLFlag() == 1 ? true : waterMarkInfo.getBaseAddressFlag() == 1;

        isNeedAddTime = waterMarkInfo.getBaseDateFlag() == 1 ? true : false;
        // 经纬度和地址存在选中的情况下，是否允许无网络或无GPS拍照
        if (waterMarkInfo.getBaseLLFlag() == 1 && waterMarkInfo.getBaseAddressFlag() == 1) {
            boolean isDoubleLLAndAddressAllowPhoto = waterMarkInfo.getBaseLlTureNoGpsOrSingalAllowPhotoFlag() != 1
                    || waterMarkInfo.getBaseAddressTureNoGpsOrSingalAllowPhotoFlag() != 1 ? false : true;

            // 经纬度和地址信息校验结果
            isDoubleLLAndroidAddressChecked = isDoubleLLAndAddressAllowPhoto;
            isNoSignalAllowTakePhoto = isDoubleLLAndroidAddressChecked;

        }
        // 经纬度选中开关打开，地址选中开关关闭
        else if (waterMarkInfo.getBaseLLFlag() == 1 && waterMarkInfo.getBaseAddressFlag() == 0) {
            isDoubleLLAndroidAddressChecked = false;
            boolean isLLAllowPhoto = waterMarkInfo.getBaseLlTureNoGpsOrSingalAllowPhotoFlag() != 1 ? false
                    : true;
            isNoSignalAllowTakePhoto = isLLAllowPhoto;
        } else if (waterMarkInfo.getBaseAddressFlag() == 1 && waterMarkInfo.getBaseLLFlag() == 0) {
            isDoubleLLAndroidAddressChecked = false;
            // 地址信息选中开关打开，经纬度选中开关关闭
            boolean isAddressAllowPhoto = waterMarkInfo.getBaseAddressTureNoGpsOrSingalAllowPhotoFlag() != 1 ? false : true;
            isNoSignalAllowTakePhoto = isAddressAllowPhoto;
        }
    }

    /**
     * 更新缓存的水印选项，传入为空时保持原值<br>
     */
    public WaterMarkInfo initWaterMarkInfo(WaterMarkInfo waterMarkInfo) {
        if (waterMarkInfo != null) {
            this.waterMarkInfo = waterMarkInfo;
        }
        return this.waterMarkInfo;

    }

    /**
     * 是否需要定位（经纬度或地址开关任一打开）<br>
     */
    public boolean isNeedLocation() {
        return isNeedLoaction;
    }

    /**
     * 水印时间信息是否开启<br>
     */
    public boolean isNeedAddTime() {
        return isNeedAddTime;
    }

    /**
     * 是否允许无网络无GPS直接拍照<br>
     */
    public boolean isNoNetWorkOrGPSAllowTakePhoto() {
        return isNoSignalAllowTakePhoto;
    }

    /**
     * 经纬度和地址开关是否都选中且都允许无网络无GPS拍照<br>
     */
    public boolean checkDoubleLlAndAddressChecked() {
        return isDoubleLLAndroidAddressChecked;
    }
}
