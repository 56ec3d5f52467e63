/*
 * Wraps one LineDetail returned by the server; it stays null until setLine is called.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;

public class LineDetailResponse {
    private LineDetail line;

    public LineDetail getLine() {
        return line;
    }

    public void setLine(LineDetail line) {
        this.line = line;
    }
}
