package com.vallalor.android.mts.client.biz.calendar.model.bean;

/** Caller card of a customer number, stored as json in the CallerDisplay table. */
public class CallerDisplay implements Cloneable {
    private String id;
    private String name;
    private String phone;
    private String address;
    private String group;
    private String visitNote;
    private long visitTime;
    private String lastSale;
    private long lastSaleTime;
    private String totleSale;

    @Override
    public CallerDisplay clone() {
        try {
            return (CallerDisplay) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getVisitNote() { return visitNote; }
    public long getVisitTime() { return visitTime; }
    public String getLastSale() { return lastSale; }
    public long getLastSaleTime() { return lastSaleTime; }
    public String getTotleSale() { return totleSale; }
}
