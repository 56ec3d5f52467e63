/*
 * Stores the instant-messaging account, token, display name and portrait URI as strings in the
 * private SharedPreferences file "im_info". Every read and write fetches that file again through
 * DemoCache.getContext(), so a context must be available there before any call. Getters return
 * null for keys that were never saved.
 */
package com.vallalor.android.mts.client.biz.imyunxin.model.yunbean;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallalor.android.mts.client.biz.imyunxin.model.bean.UserInfo;

public class Preferences {


    private final static String KEY_USER_ACCOUNT = "account";

    private final static String KEY_USER_TOKEN = "token";

    private final static String KEY_USER_INFO_NAME = "name";
    private final static String KEY_USER_INFO_URI = "portraitUri";

    public static void saveUserAccount(String account){
        saveString(KEY_USER_ACCOUNT,account);
    }

    public static String getUserAccount(){
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token){
        saveString(KEY_USER_TOKEN,token);
    }

    public static String getUserToken(){
        return getString(KEY_USER_TOKEN);
    }

    /**
     * userInfo must not be null. The name and URI are written in two separate commits, not in one
     * combined edit.
     */
    public static void saveUserInfo(UserInfo userInfo){
        saveString(KEY_USER_INFO_NAME,userInfo.getName());
        saveString(KEY_USER_INFO_URI,userInfo.getPortraitUri());
    }

    private static void saveString(String key,String value){
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key,value);
        // commit() writes to storage synchronously on the calling thread; its boolean success
        // result is dropped.
        editor.commit();
    }

    private static String getString(String key){
        return getSharedPreferences().getString(key,null);
    }

    static SharedPreferences getSharedPreferences(){
        return DemoCache.getContext().getSharedPreferences("im_info",Context.MODE_PRIVATE);
    }

    public static String getUserUri() {
        return getString(KEY_USER_INFO_URI);
    }

    public static String getUserName(){
        return getString(KEY_USER_INFO_NAME);
    }
}
