package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;

/** Payload with an inspection. */
public class InspectionResponse {
    private InspectionDetail inspection;

    public InspectionDetail getInspection() { return inspection; }
    public void setInspection(InspectionDetail inspection) { this.inspection = inspection; }
}
