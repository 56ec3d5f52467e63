package com.vallalor.android.mts.client.biz.protocal.entity.task;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import java.util.ArrayList;
import java.util.List;

/** Result of a task; stored as json in the task result tables. */
public class TaskResult {
    private String id;
    private String content;
    private String remark;
    private int important;
    private String actualLocdesc;
    private double rlatitude;
    private double rlongitude;
    private int accuracy;
    private int isOffsetted;
    private ArrayList<TaskPic> pics;
    private List<ItemContent> contents;
    private List<ItemRepeatedContent> repeatedContents;
    private int faceRecognize;
    private FaceRecognizeResult faceRecognizeResult;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getRemark() { return remark; }
    public int getImportant() { return important; }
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
    public void setFaceRecognize(int faceRecognize) { this.faceRecognize = faceRecognize; }
    public void setFaceRecognizeResult(FaceRecognizeResult faceRecognizeResult) { this.faceRecognizeResult = faceRecognizeResult; }
}
