// Stand-in for the Senter ID-card reader SDK (not served): the fields read from an ID card.
package cn.com.senter.model;

public class IdentityCardZ {
    public String name;
    public String sex;
    public String ethnicity;
    public String birth;
    public String cardNo;
    public String authority;
    public String address;
    public byte[] avatar;
}
