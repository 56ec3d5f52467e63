package com.vallalor.android.mts.client.entity.biz;

/** A customer; stored in the Customer table. */
public class Customer {
    private String id;
    private String name;
    private String code;
    private String pinyin;
    private String type;
    private String groupName;
    private String dept;
    private String businessScope;
    private String contactPerson;
    private String telephone;
    private String email;
    private String address;
    private Double latitude;
    private Double longitude;
    private long editTime;
    private String enterpriseName;
    private String outworkId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getDept() { return dept; }
    public void setDept(String dept) { this.dept = dept; }
    public String getBusinessScope() { return businessScope; }
    public void setBusinessScope(String businessScope) { this.businessScope = businessScope; }
    public String getContactPerson() { return contactPerson; }
    public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public long getEditTime() { return editTime; }
    public void setEditTime(long editTime) { this.editTime = editTime; }
    public String getEnterpriseName() { return enterpriseName; }
    public String getOutworkId() { return outworkId; }
}
