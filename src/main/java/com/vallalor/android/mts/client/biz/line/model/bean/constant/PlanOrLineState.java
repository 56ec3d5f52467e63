/*
 * Integer state codes for plans and for lines, each group numbered 0 to 4; the groups overlap, so
 * 3 means a finished plan but a line with a location error.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.constant;

public class PlanOrLineState {
    public static final int PLAN_STATES_DOING = 0;
    public static final int PLAN_STATES_OUTTIME_UNFINISH = 1;
    public static final int PLAN_STATES_UNSTART = 2;
    public static final int PLAN_STATES_FINISHED = 3;
    public static final int PLAN_STATES_OUTTIME_FINISHED = 4;


    public static final int LINE_STATES_UNINSPECTION = 0;
    public static final int LINE_STATES_INSPECTIONING = 1;
    public static final int LINE_STATES_COUNTERING = 2;
    public static final int LINE_STATES_INSPECTIONED_LOCATION_ERROR = 3;
    public static final int LINE_STATES_INSPECTIONED = 4;

}
