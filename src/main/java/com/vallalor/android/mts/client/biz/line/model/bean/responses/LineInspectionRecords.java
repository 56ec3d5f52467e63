/*
 * Holds a list of Inspection records for a line, stored and returned as the same reference.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.Inspection;

import java.util.List;

public class LineInspectionRecords {
    private List<Inspection> records;

    public List<Inspection> getRecords() {
        return records;
    }

    public void setRecords(List<Inspection> records) {
        this.records = records;
    }
}
