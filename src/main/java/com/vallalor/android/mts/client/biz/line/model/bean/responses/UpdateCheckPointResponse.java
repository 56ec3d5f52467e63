/*
 * Holds the CheckPoint returned after a check point update, exposed through a getter and setter
 * under the field name checkPointCi.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;

public class UpdateCheckPointResponse {
    private CheckPoint checkPointCi;

    public CheckPoint getCheckPointCi() {
        return checkPointCi;
    }

    public void setCheckPointCi(CheckPoint checkPointCi) {
        this.checkPointCi = checkPointCi;
    }
}
