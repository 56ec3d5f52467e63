package com.vallalor.android.mts.client.biz.protocal.entity.task;

import android.os.Parcel;
import android.os.Parcelable;
import com.vallalor.android.mts.client.biz.collectiontask.model.CollectionTaskProsess;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import java.util.ArrayList;

/** A task given to the user, or a collection task. */
public class TaskInfo implements Parcelable {
    private String id;
    private String name;
    private String descr;
    private String templateId;
    private String createrName;
    private long editTime;
    private long endTime;
    private long rendTime;
    private double latitude;
    private double longitude;
    private String destLocdesc;
    private int distance;
    private int locationFlag;
    private int faceRecognize;
    private int transferFlag;
    private String eventId;
    private String litterEventId;
    private int collectionType;
    private String businessContent;
    private String businessPhoneNumber;
    private ArrayList<NewFile> attachments;
    private ArrayList<CollectionTaskProsess> processes;
    private RelativeReference relativeReference;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescr() { return descr; }
    public String getTemplateId() { return templateId; }
    public String getCreaterName() { return createrName; }
    public long getEditTime() { return editTime; }
    public long getEndTime() { return endTime; }
    public long getRendTime() { return rendTime; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getDestLocdesc() { return destLocdesc; }
    public int getDistance() { return distance; }
    public int getLocationFlag() { return locationFlag; }
    public int getFaceRecognize() { return faceRecognize; }
    public int getTransferFlag() { return transferFlag; }
    public String getEventId() { return eventId; }
    public String getLitterEventId() { return litterEventId; }
    public int getCollectionType() { return collectionType; }
    public String getBusinessContent() { return businessContent; }
    public String getBusinessPhoneNumber() { return businessPhoneNumber; }
    public ArrayList<NewFile> getAttachments() { return attachments; }
    public ArrayList<CollectionTaskProsess> getProcesses() { return processes; }
    public RelativeReference getRelativeReference() { return relativeReference; }

    public TaskInfo() {
    }

    protected TaskInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        descr = in.readString();
        templateId = in.readString();
        createrName = in.readString();
        editTime = in.readLong();
        endTime = in.readLong();
        rendTime = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        destLocdesc = in.readString();
        distance = in.readInt();
        locationFlag = in.readInt();
        faceRecognize = in.readInt();
        transferFlag = in.readInt();
        eventId = in.readString();
        litterEventId = in.readString();
        collectionType = in.readInt();
        businessContent = in.readString();
        businessPhoneNumber = in.readString();
        attachments = in.createTypedArrayList(NewFile.CREATOR);
        processes = in.createTypedArrayList(CollectionTaskProsess.CREATOR);
        relativeReference = in.readParcelable(RelativeReference.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(descr);
        dest.writeString(templateId);
        dest.writeString(createrName);
        dest.writeLong(editTime);
        dest.writeLong(endTime);
        dest.writeLong(rendTime);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(destLocdesc);
        dest.writeInt(distance);
        dest.writeInt(locationFlag);
        dest.writeInt(faceRecognize);
        dest.writeInt(transferFlag);
        dest.writeString(eventId);
        dest.writeString(litterEventId);
        dest.writeInt(collectionType);
        dest.writeString(businessContent);
        dest.writeString(businessPhoneNumber);
        dest.writeTypedList(attachments);
        dest.writeTypedList(processes);
        dest.writeParcelable(relativeReference, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override public TaskInfo createFromParcel(Parcel in) { return new TaskInfo(in); }
        @Override public TaskInfo[] newArray(int size) { return new TaskInfo[size]; }
    };
}
