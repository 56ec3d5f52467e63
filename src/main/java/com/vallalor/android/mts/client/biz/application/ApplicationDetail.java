package com.vallalor.android.mts.client.biz.application;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import java.util.ArrayList;

/** Detail of one application, also the body of a new application. */
public class ApplicationDetail {
    private String id;
    private String title;
    private String content;
    private long deadline;
    private long createdTime;
    private String currentHandlerId;
    private String currentHandlerName;
    private String outworkerName;
    private TaskPic attachment;
    private ArrayList<NewFile> pics;
    private ArrayList<ApplicationProcess> handlers;
    private ApplicationEvaluation evaluation;

    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getDeadline() { return deadline; }
    public void setDeadline(long deadline) { this.deadline = deadline; }
    public long getCreatedTime() { return createdTime; }
    public void setCurrentHandlerId(String currentHandlerId) { this.currentHandlerId = currentHandlerId; }
    public String getCurrentHandlerName() { return currentHandlerName; }
    public void setCurrentHandlerName(String currentHandlerName) { this.currentHandlerName = currentHandlerName; }
    public String getOutworkerName() { return outworkerName; }
    public TaskPic getAttachment() { return attachment; }
    public void setAttachment(TaskPic attachment) { this.attachment = attachment; }
    public ArrayList<NewFile> getPics() { return pics; }
    public void setPics(ArrayList<NewFile> pics) { this.pics = pics; }
    public ArrayList<ApplicationProcess> getHandlers() { return handlers; }
    public ApplicationEvaluation getEvaluation() { return evaluation; }
}
