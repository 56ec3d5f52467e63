/*
 * One attendance record: a SignInfo for sign-in and one for sign-out, a work-time string and an
 * int photoSign value. The accessors store and return values without checks. photoSign is 0 and
 * the other fields null until set.
 */
package com.vallalor.android.mts.client.entity.biz;

public class Attendance {
    private String id;
    private SignInfo signIn;
    private SignInfo signOut;
    private String workTime;// 工时
    private int photoSign;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SignInfo getSignIn() {
        return signIn;
    }

    public void setSignIn(SignInfo signIn) {
        this.signIn = signIn;
    }

    public SignInfo getSignOut() {
        return signOut;
    }

    public void setSignOut(SignInfo signOut) {
        this.signOut = signOut;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public int getPhotoSign() {
        return photoSign;
    }

    public void setPhotoSign(int photoSign) {
        this.photoSign = photoSign;
    }

}
