package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Base fields of a customer being added; one shared instance holds the form's values. */
public class CustomerInfoContent implements Parcelable {
    private String customer_id;
    private String customer_name;
    private String customer_type;
    private String customer_code;
    private String group_id;
    private String group_name;
    private String address;
    private Double latitude;
    private Double longitude;
    private String contactPerson;
    private String telephone;
    private String email;
    private String comments;

    private static CustomerInfoContent instance;

    public static synchronized CustomerInfoContent getInstance() {
        if (instance == null) instance = new CustomerInfoContent();
        return instance;
    }

    public String getCustomer_id() { return customer_id; }
    public void setCustomer_id(String customer_id) { this.customer_id = customer_id; }
    public String getCustomer_name() { return customer_name; }
    public void setCustomer_name(String customer_name) { this.customer_name = customer_name; }
    public String getCustomer_type() { return customer_type; }
    public void setCustomer_type(String customer_type) { this.customer_type = customer_type; }
    public String getCustomer_code() { return customer_code; }
    public void setCustomer_code(String customer_code) { this.customer_code = customer_code; }
    public String getGroup_id() { return group_id; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public String getGroup_name() { return group_name; }
    public void setGroup_name(String group_name) { this.group_name = group_name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public String getContactPerson() { return contactPerson; }
    public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }

    public CustomerInfoContent() {
    }

    protected CustomerInfoContent(Parcel in) {
        customer_id = in.readString();
        customer_name = in.readString();
        customer_type = in.readString();
        customer_code = in.readString();
        group_id = in.readString();
        group_name = in.readString();
        address = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        contactPerson = in.readString();
        telephone = in.readString();
        email = in.readString();
        comments = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customer_id);
        dest.writeString(customer_name);
        dest.writeString(customer_type);
        dest.writeString(customer_code);
        dest.writeString(group_id);
        dest.writeString(group_name);
        dest.writeString(address);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(contactPerson);
        dest.writeString(telephone);
        dest.writeString(email);
        dest.writeString(comments);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CustomerInfoContent> CREATOR = new Creator<CustomerInfoContent>() {
        @Override public CustomerInfoContent createFromParcel(Parcel in) { return new CustomerInfoContent(in); }
        @Override public CustomerInfoContent[] newArray(int size) { return new CustomerInfoContent[size]; }
    };
}
