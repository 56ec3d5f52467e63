/*
 * Reads branding values from a skin object that comes from another package. Each named no-argument
 * method on that object is called by reflection and must return an Integer resource id. That id is
 * either kept as a drawable id or resolved to a string through the skin package's Resources. All
 * lookups happen once in the constructor, and SkinManager in the same package then reads the
 * package-private fields directly.
 */
package com.vallalor.android.mts.client.skin;

import android.content.Context;

public class Skin {

    Context context_skin;
    Object skin;

    String appName;

    //border and background
    int bg_login;
    int img_main_title;
    //title
    String title_main_task;
    String title_main_map;
    String title_main_application;

    String title_main_myworking;
    String title_main_singin;
    String title_main_visitcustomer;
    String title_main_visitcustomer_2;
    String title_main_travel;
    String title_main_travel_2;
    String title_main_notification;
    String title_main_contact;
    String title_main_calendar;
    String title_main_leave;
    String title_main_line;
    String title_main_im;
    String title_main_product;


    protected Skin(Context context_skin, Object skin) {
        this.context_skin = context_skin;
        this.skin = skin;
        // With either argument null nothing is read, and every field keeps its default of null or
        // 0, which SkinManager's getters treat as no value.
        if (this.context_skin != null && this.skin != null) {

            // getString and getDrawableId catch their own exceptions, so this catch is reached
            // only through getAppName. If that throws, every later field stays at its default.
            try {
                //////////////////////////app name/////////////////////////
                appName = getAppName();
                ///////////////////////border and background/////////////////////////
                bg_login = getDrawableId("bg_login");
                img_main_title = getDrawableId("img_main_title");
                //////////////////title/////////////////////
                title_main_task = getString("title_main_task");
                title_main_map = getString("title_main_map");
                title_main_application = getString("title_main_application");
                title_main_myworking = getString("title_main_myworking");
                title_main_singin = getString("title_main_singin");
                title_main_visitcustomer = getString("title_main_visitcustomer");
                title_main_visitcustomer_2 = getString("title_main_visitcustomer_2");
                title_main_travel = getString("title_main_travel");
                title_main_travel_2 = getString("title_main_travel_2");
                title_main_notification = getString("title_main_notification");
                title_main_contact = getString("title_main_contact");
                title_main_calendar = getString("title_main_calendar");
                title_main_leave = getString("title_main_leave");
                title_main_line = getString("title_main_line");
                title_main_im = getString("title_main_im");
                title_main_product = getString("title_main_product");
            } catch (Exception e) {

            }
        }
    }






    ////////////////////////////////////////反射/////////////////////////////////////
    private String getAppName() {
        return context_skin.getApplicationInfo().loadLabel(context_skin.getPackageManager()).toString();
    }

    private String getString(String method) {
        String s = null;
        try {
            // A missing method, a non-Integer return or an unknown id lands in the catch and
            // yields null for that title.
            int resId = (Integer) skin.getClass().getMethod(method).invoke(skin);
            s = context_skin.getResources().getString(resId);
        } catch (Exception e) {

        }
        return s;
    }

    private int getDrawableId(String method) {
        int resId = 0;
        try {
            // Failure yields 0, which SkinManager reads as no skin drawable. The id is only
            // meaningful against the skin package's Resources.
            resId = (Integer) skin.getClass().getMethod(method).invoke(skin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }



}
