/*
 * Plain holder for the onlineState integer emitted by both PersonStateDataManager requests.
 */
package com.vallalor.android.mts.client.biz.mainpage.model;

public class PersonStateInfo {

    private int onlineState;

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }
}
