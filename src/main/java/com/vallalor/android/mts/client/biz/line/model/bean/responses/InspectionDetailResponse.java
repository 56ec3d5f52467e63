/*
 * Wraps a single InspectionDetail returned by the server; the field stays null until the setter
 * runs, so callers must allow for null.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;

public class InspectionDetailResponse {
    private InspectionDetail inspectionDetail;

    public InspectionDetail getInspectionDetail() {
        return inspectionDetail;
    }

    public void setInspectionDetail(InspectionDetail inspectionDetail) {
        this.inspectionDetail = inspectionDetail;
    }
}
