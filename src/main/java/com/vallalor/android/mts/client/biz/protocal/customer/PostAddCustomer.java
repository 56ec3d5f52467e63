package com.vallalor.android.mts.client.biz.protocal.customer;

/** Body of the add-customer request. */
public class PostAddCustomer {
    private String name;
    private String code;
    private String type;
    private String groupId;
    private String contactPerson;
    private String telephone;
    private String email;
    private String businessScope;
    private String country;
    private String province;
    private String city;
    private String address;
    private double lat;
    private double lon;
    private int isOffsetted;

    public void setName(String name) { this.name = name; }
    public void setCode(String code) { this.code = code; }
    public void setType(String type) { this.type = type; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public void setEmail(String email) { this.email = email; }
    public void setBusinessScope(String businessScope) { this.businessScope = businessScope; }
    public void setCountry(String country) { this.country = country; }
    public void setProvince(String province) { this.province = province; }
    public void setCity(String city) { this.city = city; }
    public void setAddress(String address) { this.address = address; }
    public void setLat(double lat) { this.lat = lat; }
    public void setLon(double lon) { this.lon = lon; }
    public void setIsOffsetted(int isOffsetted) { this.isOffsetted = isOffsetted; }
}
