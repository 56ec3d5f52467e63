/*
 * Holds one contact: a name, an organization, a title, two lists of phone numbers (cell and
 * other), an address, an email, a home page and a remark. It carries this data between Android
 * components as a Parcelable. The fields are package-private, so code in the same package can
 * assign them directly, as CREATOR does. writeToParcel and createFromParcel must handle the fields
 * in the same order. The helper methods join the phone lists into comma-separated strings, some
 * with a trailing comma and some without.
 */
package com.vallalor.mts.ctsiscanner.qrcode.zxing.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactInfo implements Parcelable {

    String name;
    String organization;
    String title;
    /**
     * May be null until a setter or a parser fills it; every helper below checks for null before
     * reading it.
     */
    List<String> cellPhones;
    /**
     * Numbers other than cell numbers; the same null rule as cellPhones applies.
     */
    List<String> telePhones;
    String address;
    String eMail;
    String mainpage;
    String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getCellPhones() {
        return cellPhones;
    }

    public void setCellPhones(List<String> cellPhones) {
        this.cellPhones = cellPhones;
    }

    public List<String> getTelePhones() {
        return telePhones;
    }

    public void setTelePhones(List<String> telePhones) {
        this.telePhones = telePhones;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public String getMainpage() {
        return mainpage;
    }

    public void setMainpage(String mainpage) {
        this.mainpage = mainpage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Puts a comma after every entry, so ["a","b"] gives "a,b,". A null or empty list gives an
     * empty string. getCellPhoneString is the form without the trailing comma.
     */
    public String getStringCellPhone() {
        StringBuffer stringBuffer = new StringBuffer();
        if (cellPhones != null) {
            for (String cellPhone : cellPhones) {
                stringBuffer.append(cellPhone).append(",");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Same joining as getStringCellPhone, applied to telePhones: every entry is followed by a
     * comma.
     */
    public String getStringTelePhone() {
        StringBuffer stringBuffer = new StringBuffer();
        if (telePhones != null) {
            for (String telePhone : telePhones) {
                stringBuffer.append(telePhone).append(",");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Each label is followed directly by its value with no separator. Null fields print as the
     * text null, and the lists print in List.toString brackets, e.g. "name" + "A" + "cellPhones" +
     * "[1, 2]".
     */
    @Override
    public String toString() {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("name").append(name);
        stringBuffer.append("company").append(organization);
        stringBuffer.append("title").append(title);
        stringBuffer.append("cellPhones").append(cellPhones);
        stringBuffer.append("telePhones").append(telePhones);
        stringBuffer.append("address").append(address);
        stringBuffer.append("eMail").append(eMail);
        stringBuffer.append("web").append(mainpage);
        stringBuffer.append("note").append(remark);

        return stringBuffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A Parcel stores no field names, so this write order must match the read order in
        // createFromParcel exactly.
        dest.writeString(name);
        dest.writeString(organization);
        dest.writeString(title);
        // writeList records each element with its type, and readArrayList in CREATOR reads the
        // lists back in this same position; a list written as null is read back as null.
        dest.writeList(cellPhones);
        dest.writeList(telePhones);
        dest.writeString(address);
        dest.writeString(eMail);
        dest.writeString(mainpage);
        dest.writeString(remark);

    }

    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {

        @Override
        public ContactInfo createFromParcel(Parcel source) {

            // Reads the fields in the order writeToParcel wrote them, assigning the
            // package-private fields directly instead of going through the setters.
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.name = source.readString();
            contactInfo.organization = source.readString();
            contactInfo.title = source.readString();
            contactInfo.cellPhones = source.readArrayList(new ClassLoader() {
            });
            contactInfo.telePhones = source.readArrayList(new ClassLoader() {
            });
            contactInfo.address = source.readString();
            contactInfo.eMail = source.readString();
            contactInfo.mainpage = source.readString();
            contactInfo.remark = source.readString();
            return contactInfo;
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return null;
        }
    };

    /**
     * Joins both groups with a single comma between them, e.g. cell [a,b] and other [c] give
     * "a,b,c". If either list is empty or null, the result starts or ends with a lone comma.
     */
    public String getPhoneString() {

        return getCellPhoneString() + "," + getTelePhoneString();
    }

    /**
     * A comma is appended after every index except the last. For [a,b,c], commas follow indexes 0
     * and 1 but not 2, giving "a,b,c". A null or empty list gives an empty string.
     */
    public String getCellPhoneString() {

        StringBuffer phoneNumberStringBuffer = new StringBuffer();

        if (cellPhones != null && cellPhones.size() != 0) {

            for (int i = 0; i < cellPhones.size(); i++) {

                phoneNumberStringBuffer.append(cellPhones.get(i));

                if (i != cellPhones.size() - 1) {
                    phoneNumberStringBuffer.append(",");
                }
            }
        }

        return phoneNumberStringBuffer.toString();

    }


    /**
     * Same joining as getCellPhoneString, applied to telePhones.
     */
    public String getTelePhoneString() {

        StringBuffer phoneNumberStringBuffer = new StringBuffer();

        if (telePhones != null && telePhones.size() != 0) {

            for (int i = 0; i < telePhones.size(); i++) {

                phoneNumberStringBuffer.append(telePhones.get(i));

                if (i != telePhones.size() - 1) {
                    phoneNumberStringBuffer.append(",");
                }
            }
        }

        return phoneNumberStringBuffer.toString();
    }

}
