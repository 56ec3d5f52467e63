/*
 * Static entry point that opens the image picker screen for a result, passing the single-selection
 * flag, the limit and the name straight through.
 */
package com.vallalor.android.utils;

import android.app.Activity;

import com.vallalor.android.ImageSelectorActivity;

public class ImageSelectorUtils {
    public static final  String SELECT_RESULT="select_result";


    public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount,String name) {
        ImageSelectorActivity.openActivity(activity, requestCode,isSingle,maxSelectCount,name);
    }
}
