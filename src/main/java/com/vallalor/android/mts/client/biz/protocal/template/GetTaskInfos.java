package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import java.util.ArrayList;

/** Payload of the task list. */
public class GetTaskInfos {
    private int taskNum;
    private ArrayList<TaskInfo> tasks;

    public int getTaskNum() { return taskNum; }
    public ArrayList<TaskInfo> getTasks() { return tasks; }
}
