/*
 * Wraps the list of LineItem results from an inspection detail search; the list reference is
 * stored and returned as is and may be null.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.LineItem;

import java.util.ArrayList;

public class InspectionDetailSearchResponse {
    private ArrayList<LineItem> lines;


    public void setLines(ArrayList<LineItem> lines) {
        this.lines = lines;
    }

    public ArrayList<LineItem> getLines() {
        return lines;
    }
}
