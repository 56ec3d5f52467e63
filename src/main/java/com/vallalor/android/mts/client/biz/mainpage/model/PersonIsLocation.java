/*
 * Plain holder for the isLocation integer that PersonIsLocationDataManager's location requests
 * emit.
 */
package com.vallalor.android.mts.client.biz.mainpage.model;

public class PersonIsLocation {
   private  int isLocation;

    public int getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(int isLocation) {
        this.isLocation = isLocation;
    }
}
