package com.vallalor.android.mts.client.biz.work.model.protocal;

import java.util.ArrayList;

/** Payload of the work task list. */
public class TaskDetailResponse {
    private ArrayList<TaskDetail> taskDetails;

    public ArrayList<TaskDetail> getTaskDetails() { return taskDetails; }
}
