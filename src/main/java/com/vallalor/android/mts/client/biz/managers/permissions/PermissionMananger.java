/*
 * Holds the user's permission strings in memory: the constructor loads them from the default
 * shared preferences, and save() writes a new list there and then replaces the in-memory copy.
 * updatePermissions starts a GetPermissionsThread that is given this manager and the caller's
 * listener. The access checks look for an exact string in the current list, so nothing is granted
 * until a list has been loaded or saved.
 */
package com.vallalor.android.mts.client.biz.managers.permissions;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.protocal.authority.permission.GetPermissionsListener;
import com.vallalor.android.mts.client.biz.protocal.authority.permission.GetPermissionsThread;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PermissionMananger {
    Context context;
    ArrayList<String> permissions;
    /**
     * The stored list lives under this exact key string, so changing the string would leave lists
     * saved earlier unread.
     */
    private static final String PREFERENCE_PERMISSIONS = "PERFERENCE_PERMISSIONS";

    public PermissionMananger(Application app) {
        this.context = app;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String json_permissions = sp.getString(PREFERENCE_PERMISSIONS, "");
        // An absent or empty stored value gives an empty list, and every check then returns false.
        if (TextUtils.isEmpty(json_permissions)) {
            permissions = new ArrayList<>();
        } else {
            permissions = G.fromJson(json_permissions, new TypeToken<ArrayList<String>>() {
            });
        }
    }

    public void updatePermissions(GetPermissionsListener getPermissionsListener) {
        // Returns at once after starting a new thread, and each call starts another one; results
        // reach the caller only through the listener.
        new GetPermissionsThread(this, getPermissionsListener).start();
    }

    public Context getContext() {
        return context;
    }

    public void save(ArrayList<String> permissions) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCE_PERMISSIONS, G.toJson(permissions));
        // commit writes synchronously before the field changes. The field then refers to the
        // caller's own list, so the caller's later edits to that list change later checks.
        editor.commit();
        this.permissions = permissions;
    }

    protected boolean isPermissionAccess(String str) {
        // ArrayList.contains uses equals, so the match is exact and case-sensitive; a null list
        // denies everything.
        if (permissions != null)
            return permissions.contains(str);
        return false;
    }

    public boolean isCustomerRelocationAccess() {
        return isPermissionAccess("client_customerVisit:write:customer_position");
    }

    public boolean isPointLineEditable() {
        return isPermissionAccess("client_lineInspection:write:lineInspection_position");
    }
}
