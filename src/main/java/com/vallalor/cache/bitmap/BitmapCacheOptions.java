package com.vallalor.cache.bitmap;

public class BitmapCacheOptions {
    public enum ScaleType_BitmapCacheOptions {
        Normal, // 原始比例
        FitCenter,// 适中
        CenterCrop, // 裁剪
    }

    /**
     * Used only when both are greater than 0; otherwise the size is left to Glide.
     */
    public int targetWidth, targetHeight;
    /**
     * 设置图片放大或者缩小的适应方式
     */
    public ScaleType_BitmapCacheOptions scaleType = ScaleType_BitmapCacheOptions.Normal; // 默认原图
    /**
     * 加载时是否使用渐变动画
     */
    public boolean isCrossFade = false;
    /**
     * 加载出来的过程中图片  res类型
     */

    public int res_placeholder;
    /**
     * 加载错误 的时候的图片  res类型
     */
    public int res_error;

}
