/*
 * Holds the InspectionDetail returned when an inspection is started, in a package-private field
 * with a getter and setter.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;

public class InspectionStartResponse {
    InspectionDetail inspection;

    public InspectionDetail getInspection() {
        return inspection;
    }

    public void setInspection(InspectionDetail inspection) {
        this.inspection = inspection;
    }
}
