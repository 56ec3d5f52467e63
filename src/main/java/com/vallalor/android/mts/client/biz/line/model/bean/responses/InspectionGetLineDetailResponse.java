package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;

/** Payload with the running inspection of a line. */
public class InspectionGetLineDetailResponse {
    private int status;
    private InspectionDetail inspectionDetail;

    public void setStatus(int status) { this.status = status; }
    public InspectionDetail getInspectionDetail() { return inspectionDetail; }
    public void setInspectionDetail(InspectionDetail inspectionDetail) { this.inspectionDetail = inspectionDetail; }
}
