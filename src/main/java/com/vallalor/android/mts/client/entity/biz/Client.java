package com.vallalor.android.mts.client.entity.biz;

/** A client collected on site; stored in the local client table. */
public class Client {
    private String id;
    private String name;
    private String code;
    private int type;
    private String clientType;
    private String contact;
    private String phone;
    private String email;
    private String group;
    private String groupId;
    private String dept;
    private String scope;
    private String province;
    private String city;
    private String county;
    private String address;
    private String location;
    private double lat;
    private double lon;
    private boolean isCommit;
    private String modifyDate;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getClientType() { return clientType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getDept() { return dept; }
    public void setDept(String dept) { this.dept = dept; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public boolean getIsCommit() { return isCommit; }
    public void setIsCommit(boolean isCommit) { this.isCommit = isCommit; }
    public String getModifyDate() { return modifyDate; }
    public void setModifyDate(String modifyDate) { this.modifyDate = modifyDate; }
}
