package com.vallalor.android.mts.client.entity.biz;

import com.vallalor.android.mts.client.biz.protocal.contact.ContactTreeNode;
import com.vallalor.android.mts.client.util.ptt.PTTAble;

/** A colleague of the contacts list; stored in the ContactInfo table. */
public class ContactInfo implements ContactTreeNode, PTTAble {
    private String id;
    private String name;
    private String telephone;
    private String pinyin;
    private String sortId;
    private String type;
    private String departmentId;
    private String departmentName;
    private String duty;
    private String email;
    private String enterpriseId;
    private int mobileType;
    private int ptt;

    @Override
    public String number() { return telephone; }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public void setSortId(String sortId) { this.sortId = sortId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDepartmentId() { return departmentId; }
    public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
    public String getDuty() { return duty; }
    public void setDuty(String duty) { this.duty = duty; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public void setEnterpriseId(String enterpriseId) { this.enterpriseId = enterpriseId; }
    public int getMobileType() { return mobileType; }
    public void setMobileType(int mobileType) { this.mobileType = mobileType; }
    public int getPtt() { return ptt; }
    public void setPtt(int ptt) { this.ptt = ptt; }
}
