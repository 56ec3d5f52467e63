package com.vallalor.android.mts.client.biz.calendar.model.bean;

/** One call of the call log, shown with its caller. */
public class CallRecord {
    private String number;
    private String name;
    private int flag;
    private String date;
    private String type;
    private String duration;
    private String customerAddress;
    private String department;

    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getCustomerAddress() { return customerAddress; }
    public void setCustomerAddress(String customerAddress) { this.customerAddress = customerAddress; }
    public void setDepartment(String department) { this.department = department; }
}
