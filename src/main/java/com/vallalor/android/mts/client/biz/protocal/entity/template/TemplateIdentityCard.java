package com.vallalor.android.mts.client.biz.protocal.entity.template;

/** An identity card read into a template item. */
public class TemplateIdentityCard {
    private String name;
    private String sex;
    private String ethnicity;
    private String birth;
    private String address;
    private String cardID;
    private String authority;
    private String collectionTime;
    private NewFile file;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getEthnicity() { return ethnicity; }
    public void setEthnicity(String ethnicity) { this.ethnicity = ethnicity; }
    public String getBirth() { return birth; }
    public void setBirth(String birth) { this.birth = birth; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCardID() { return cardID; }
    public void setCardID(String cardID) { this.cardID = cardID; }
    public String getAuthority() { return authority; }
    public void setAuthority(String authority) { this.authority = authority; }
    public String getCollectionTime() { return collectionTime; }
    public void setCollectionTime(String collectionTime) { this.collectionTime = collectionTime; }
    public NewFile getFile() { return file; }
    public void setFile(NewFile file) { this.file = file; }
}
