package com.vallalor.android.mts.client.biz.line.model.bean;

import java.util.ArrayList;

/** Lines and the running inspection. */
public class LineInspectInfo {
    private Inspection current;
    private ArrayList<Line> lines;

    public Inspection getCurrent() { return current; }
    public ArrayList<Line> getLines() { return lines; }
}
