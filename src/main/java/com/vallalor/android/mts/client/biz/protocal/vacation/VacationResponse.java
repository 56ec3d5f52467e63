package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.entity.biz.LeaveLog;

/** Payload of the leave replies. */
public class VacationResponse {
    private int responseCode;
    private LeaveLog leaveLog;

    public int getResponseCode() { return responseCode; }
    public LeaveLog getLeaveLog() { return leaveLog; }
}
