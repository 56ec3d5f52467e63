/*
 * Holds a server reply listing collection tasks as TaskInfo objects, with getters and setters for
 * the list and a task count.
 */
package com.vallalor.android.mts.client.biz.collectiontask.model;

import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;

import java.util.ArrayList;

/**
 * 从服务端取到采集任务model(包含任务的具体信息)
 */
public class GetCollectionTaskInfos {
    int taskNum;                            //任务数量
    ArrayList<TaskInfo> collectionTaskInfo; //采集任务信息

    /**
     * The count comes from the list size, not from the taskNum field; a null list throws
     * NullPointerException.
     */
    public int getTaskNum() {
        return collectionTaskInfo.size();
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public ArrayList<TaskInfo> getTasks() {
        return collectionTaskInfo;
    }

    public void setTasks(ArrayList<TaskInfo> info) {
        this.collectionTaskInfo = info;
    }
}
