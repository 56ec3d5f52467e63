/*
 * Gives data-layer classes shared helpers over one Context: typed reads and writes of stored
 * preferences through SPUtils, JSON conversion through one Gson instance, and a database helper
 * built on first use. fromJsonToList joins these by reading a JSON string from preferences and
 * parsing it as an ArrayList of a given element type. Each preference getter casts the stored
 * value to the type of its default, so the default chosen picks both the overload and the expected
 * type.
 */
package com.vallalor.android.mts.client.common.mvp.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.util.SPUtils;
import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * description: base data manager, contains some reusable components
 */

public class BaseDataManager {
    protected Context context;

    /**
     * Built on the first getDbHelper call and reused afterwards.
     */
    private IndsDBHelper dbHelper;
    Gson gson;
    SPUtils mSPUtils;

    /**
     * constructor
     *
     * @param context Context
     */
    public BaseDataManager(Context context) {
        this.context = context;
        this.gson = new Gson();
        mSPUtils = new SPUtils(context);

    }

    /**
     * 数据库帮助类
     */
    public IndsDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new IndsDBHelper(context);
        }
        return dbHelper;
    }

    /**
     * get application resources
     */
    protected Resources getResources() {
        return context.getResources();
    }

    /**
     * return string value of specified preference
     */
    protected String getPreference(String strKey, String strDefault) {
        // The returned Object is cast to String here; if SPUtils returned another type for this
        // key, the cast would throw ClassCastException.
        return (String) mSPUtils.get(strKey, strDefault);
    }

    /**
     * return int value of specified preference
     */
    protected int getPreference(String strKey, int nDefault) {
        // Casting Object to int goes through Integer and unboxes it, so a null result from SPUtils
        // would throw NullPointerException; the boolean, float and long getters unbox the same
        // way.
        return (int) mSPUtils.get(strKey, nDefault);
    }

    /**
     * return boolean value of specified preference
     */
    protected boolean getPreference(String strKey, boolean bDefault) {

        return (boolean) mSPUtils.get(strKey, bDefault);
    }

    /**
     * return float value of specified preference
     */
    protected float getPreference(String strKey, float fDefault) {
        return (float) mSPUtils.get(strKey, fDefault);
    }

    /**
     * return long value of specified preference
     */
    protected long getPreference(String strKey, long lDefault) {
        return (long) mSPUtils.get(strKey, lDefault);
    }

    /**
     * save value to shared preference
     */
    protected synchronized void setPreference(String strKey,
                                              Object strValue) {
        mSPUtils.put(strKey, strValue);
    }

    /**
     * delete specified preference
     */
    protected void removePreference(String strKey) {
        mSPUtils.remove(strKey);
    }

    protected boolean containKey(String strKey) {
        return mSPUtils.contains(strKey);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> tclass) {
        return gson.fromJson(json, tclass);
    }

    public <T> T fromJson(Reader reader, Class<T> tClass) {
        return gson.fromJson(reader, tClass);
    }

    /**
     * Returns null for a null or empty string instead of handing it to Gson; the two overloads
     * above have no such guard.
     */
    public <T> T fromJson(String json, Type typeLists) {
        T t = null;
        if (!TextUtils.isEmpty(json)) {
            t = gson.fromJson(json, typeLists);
        }
        return t;
    }

    /**
     * Example: a key holding a JSON array of two objects with tClass Foo gives an ArrayList of two
     * Foo; a missing key falls back to "" and yields null, not an empty list.
     */
    public <T> ArrayList<T> fromJsonToList(String key, Class<T> tClass) {
        String json = getPreference(key, "");
        ArrayList<T> ts = null;
        if (!TextUtils.isEmpty(json)) {
            // Builds the type ArrayList<tClass> at runtime, because ArrayList.class alone carries
            // no element type and Gson would then fill the list with generic maps instead of
            // tClass objects.
            Type typeLists = type(ArrayList.class, tClass);
            // Parses through G rather than this class's own gson field.
            ts = G.fromJson(json, typeLists);
        }
        return ts;
    }

    /**
     * Minimal ParameterizedType with no owner; for example type(ArrayList.class, Foo.class)
     * describes ArrayList<Foo>. It defines no equals or hashCode of its own.
     */
    private static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }
}
