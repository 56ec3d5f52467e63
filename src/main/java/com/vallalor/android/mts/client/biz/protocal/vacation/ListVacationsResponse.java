package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import java.util.List;

/** Payload of the leave list. */
public class ListVacationsResponse {
    private List<LeaveLog> leaveLogs;

    public List<LeaveLog> getLeaveLogs() { return leaveLogs; }
}
