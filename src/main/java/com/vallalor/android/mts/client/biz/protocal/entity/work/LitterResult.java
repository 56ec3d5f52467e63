/*
 * Data record for one litter disposal event. It holds identifiers, a position as two doubles, a
 * location description, state and type codes, several times stored as long values, a weight,
 * pictures, a store name, a description and a phone number. Every setter returns this, so a record
 * can be built in one chain such as new LitterResult().setId(id).setState(1).setWeight(2.5). No
 * value is checked or converted; each field holds exactly what was last set, and is 0, 0.0 or null
 * until then.
 */
package com.vallalor.android.mts.client.biz.protocal.entity.work;

import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;

import java.util.ArrayList;

/**
 * 垃圾处置事件信息
 */
public class LitterResult
{
    private String id;
    private String eventCode;
    /**
     * Longitude and latitude are stored as given, with no range check.
     */
    private double longitude;
    private double latitude;
    private String destLocdesc;
    private int state;
    private long submitTime;
    private ArrayList<TaskPic> pics;
    private int type;
    private long createTime;    //创建时间
    /**
     * Defaults to 0.0, which cannot be told apart from a weight that was never set.
     */
    private double weight;
    private long planTime;    //执行时间
    private String storeName; //门店名称
    private String eventdesc; //事件描述
    /**
     * Kept as a string, so leading zeros or a plus sign stay intact.
     */
    private String mdn;//电话号

    public String getId() {
        return id;
    }

    public LitterResult setId(String id) {
        this.id = id;
        return this;
    }

    public String getEventCode()
    {
        return eventCode;
    }

    public LitterResult setEventCode(final String eventCode)
    {
        this.eventCode = eventCode;
        return this;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public LitterResult setLongitude(final double longitude)
    {
        this.longitude = longitude;
        return this;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public LitterResult setLatitude(final double latitude)
    {
        this.latitude = latitude;
        return this;
    }

    public String getDestLocdesc()
    {
        return destLocdesc;
    }

    public LitterResult setDestLocdesc(final String destLocdesc)
    {
        this.destLocdesc = destLocdesc;
        return this;
    }

    public int getState()
    {
        return state;
    }

    public LitterResult setState(final int state)
    {
        this.state = state;
        return this;
    }

    public long getSubmitTime()
    {
        return submitTime;
    }

    public LitterResult setSubmitTime(final long submitTime)
    {
        this.submitTime = submitTime;
        return this;
    }

    public ArrayList<TaskPic> getPics()
    {
        return pics;
    }

    /**
     * Stores the caller's list itself, so later changes made through that list show here; getPics
     * returns null until this is called.
     */
    public LitterResult setPics(final ArrayList<TaskPic> pics)
    {
        this.pics = pics;
        return this;
    }

    public int getType()
    {
        return type;
    }

    public LitterResult setType(final int type)
    {
        this.type = type;
        return this;
    }

    public double getWeight()
    {
        return weight;
    }

    public LitterResult setWeight(final double weight)
    {
        this.weight = weight;
        return this;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public LitterResult setCreateTime(final long createTime)
    {
        this.createTime = createTime;
        return this;
    }

    public long getPlanTime() {
        return planTime;
    }

    public LitterResult setPlanTime(long planTime) {
        this.planTime = planTime;
        return this;
    }

    public String getEventdesc() {
        return eventdesc;
    }

    public LitterResult setEventdesc(String eventdesc) {
        this.eventdesc = eventdesc;
        return this;
    }

    public String getMdn() {
        return mdn;
    }

    public LitterResult setMdn(String mdn) {
        this.mdn = mdn;
        return this;
    }

    public String getStoreName() {
        return storeName;
    }

    public LitterResult setStoreName(String storeName) {
        this.storeName = storeName;
        return this;
    }

}
