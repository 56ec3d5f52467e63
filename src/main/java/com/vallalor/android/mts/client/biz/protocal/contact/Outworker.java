package com.vallalor.android.mts.client.biz.protocal.contact;

/** A colleague as listed by the contacts download; status 1 adds or updates, 2 deletes. */
public class Outworker {
    private String id;
    private String name;
    private String number;
    private String sortId;
    private int status;
    private String departmentId;
    private String departmentName;
    private String duty;
    private String email;
    private String enterpriseId;
    private int mobileType;
    private int talkStatus;

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNumber() { return number; }
    public String getSortId() { return sortId; }
    public int getStatus() { return status; }
    public String getDepartmentId() { return departmentId; }
    public String getDepartmentName() { return departmentName; }
    public String getDuty() { return duty; }
    public String getEmail() { return email; }
    public String getEnterpriseId() { return enterpriseId; }
    public int getMobileType() { return mobileType; }
    public int getTalkStatus() { return talkStatus; }
}
