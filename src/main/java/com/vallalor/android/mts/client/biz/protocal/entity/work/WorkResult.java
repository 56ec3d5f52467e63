package com.vallalor.android.mts.client.biz.protocal.entity.work;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.entity.biz.AdminInfo;
import java.util.ArrayList;
import java.util.List;

/** A work report; stored as json in the work result tables, also built from a supervision or litter event. */
public class WorkResult {
    private String id;
    private String name;
    private String templateId;
    private String workCode;
    private int type;
    private String content;
    private String remind;
    private long addTime;
    private long editTime;
    private long planTime;
    private String actualLocdesc;
    private double rlatitude;
    private double rlongitude;
    private int accuracy;
    private int isOffsetted;
    private ArrayList<TaskPic> pics;
    private List<ItemContent> contents;
    private List<ItemRepeatedContent> repeatedContents;
    private ArrayList<WorkFlowTag> selectedTags;
    private ArrayList<AdminInfo> atAdmins;
    private int replyNumber;
    private int isTransfer;
    private int transferNum;
    private String storeName;
    private double weight;
    private String mdn;

    public WorkResult() {
    }

    public WorkResult(EventResult event) {
        id = event.getId();
        workCode = event.getEventCode();
        content = event.getEventdesc();
        rlatitude = event.getLatitude();
        rlongitude = event.getLongitude();
        actualLocdesc = event.getDestLocdesc();
        addTime = event.getSubmitTime();
        editTime = event.getSubmitTime();
        pics = event.getPics();
    }

    public WorkResult(LitterResult litter) {
        id = litter.getId();
        workCode = litter.getEventCode();
        content = litter.getEventdesc();
        type = litter.getType();
        rlatitude = litter.getLatitude();
        rlongitude = litter.getLongitude();
        actualLocdesc = litter.getDestLocdesc();
        addTime = litter.getSubmitTime();
        editTime = litter.getSubmitTime();
        planTime = litter.getPlanTime();
        storeName = litter.getStoreName();
        weight = litter.getWeight();
        mdn = litter.getMdn();
        pics = litter.getPics();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public String getWorkCode() { return workCode; }
    public int getType() { return type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setRemind(String remind) { this.remind = remind; }
    public long getAddTime() { return addTime; }
    public void setAddTime(long addTime) { this.addTime = addTime; }
    public long getEditTime() { return editTime; }
    public long getPlanTime() { return planTime; }
    public String getActualLocdesc() { return actualLocdesc; }
    public void setActualLocdesc(String actualLocdesc) { this.actualLocdesc = actualLocdesc; }
    public double getRlatitude() { return rlatitude; }
    public void setRlatitude(double rlatitude) { this.rlatitude = rlatitude; }
    public double getRlongitude() { return rlongitude; }
    public void setRlongitude(double rlongitude) { this.rlongitude = rlongitude; }
    public int getAccuracy() { return accuracy; }
    public void setAccuracy(int accuracy) { this.accuracy = accuracy; }
    public int getIsOffsetted() { return isOffsetted; }
    public void setIsOffsetted(int isOffsetted) { this.isOffsetted = isOffsetted; }
    public ArrayList<TaskPic> getPics() { return pics; }
    public void setPics(ArrayList<TaskPic> pics) { this.pics = pics; }
    public List<ItemContent> getContents() { return contents; }
    public void setContents(List<ItemContent> contents) { this.contents = contents; }
    public List<ItemRepeatedContent> getRepeatedContents() { return repeatedContents; }
    public void setRepeatedContents(List<ItemRepeatedContent> repeatedContents) { this.repeatedContents = repeatedContents; }
    public ArrayList<WorkFlowTag> getSelectedTags() { return selectedTags; }
    public void setSelectedTags(ArrayList<WorkFlowTag> selectedTags) { this.selectedTags = selectedTags; }
    public ArrayList<AdminInfo> getAtAdmins() { return atAdmins; }
    public void setAtAdmins(ArrayList<AdminInfo> atAdmins) { this.atAdmins = atAdmins; }
    public int getReplyNumber() { return replyNumber; }
    public int getIsTransfer() { return isTransfer; }
    public int getTransferNum() { return transferNum; }
    public String getStoreName() { return storeName; }
    public double getWeight() { return weight; }
    public String getMdn() { return mdn; }
}
