/*
 * Holds one nullable Integer, permissionLogin, with a plain getter and setter; it stays null until
 * it is set.
 */
package com.vallalor.android.mts.client.biz.login.model.entity;

public class OfflineConfig {
    private Integer permissionLogin;

    public Integer getPermissionLogin() {
        return permissionLogin;
    }

    public void setPermissionLogin(Integer permissionLogin) {
        this.permissionLogin = permissionLogin;
    }
}
