/*
 * Decodes one location policy record from a byte buffer. The record is six 4-byte integers (id,
 * start time, end time, location interval, maximum gap between uploaded records, per-fix timeout)
 * followed by a one-byte option, 25 bytes in all. After construction, index holds the offset just
 * past the record. A caller can therefore parse consecutive records by passing getIndex back in as
 * the next start offset.
 */
package com.vallalor.android.mts.client.biz.background.locationservice;

import com.vallalor.android.mts.client.util.ByteUtil;

/**
 * 定位策略表
 *
 * @ClassName: PolicyItem
 */
public class PolicyItem {

    /***
     * 策略ID
     */
    int id;
    /***
     * 起始日期 在定位起始和定位结束时段之间定位有效
     */
    int stime;
    /***
     * 结束日期 在定位起始和定位结束时段之间定位有效
     */
    int etime;
    /***
     * 定位间隔
     */
    int locinterval;
    /***
     * 每条上行定位信息之间的最大时间间隔
     */
    int subinterval;
    /***
     * 每次定位的超时时间
     */
    int timeout;
    /***
     * 上报时定位数据排列方式
     */
    byte option;
    /**
     * Offset in the source buffer, starting at startIndex and ending 25 bytes later, just past
     * this record.
     */
    int index;

    @Override
    public String toString() {
        return "PolicyItem [" +
                "id=" + id +
                ", stime=" + stime +
                ", etime=" + etime +
                ", locinterval=" + locinterval +
                ", subinterval=" + subinterval +
                ", timeout=" + timeout +
                ", option=" + option +
                "]";
    }

    /**
     * Fields are read strictly in buffer order. For example, startIndex 10 reads id from the four
     * bytes at 10, stime from 14, etime from 18, locinterval from 22, subinterval from 26, timeout
     * from 30 and the option byte at 34, leaving index at 35.
     */
    public PolicyItem(byte[] buffer, int startIndex) {
        this.index = startIndex;
        id = ByteUtil.bytes2Int(buffer, index, index + 4);
        index += 4;
        this.stime = ByteUtil.bytes2Int(buffer, index, index + 4);
        index += 4;
        this.etime = ByteUtil.bytes2Int(buffer, index, index + 4);
        index += 4;
        this.locinterval = ByteUtil.bytes2Int(buffer, index, index + 4);
        index += 4;
        this.subinterval = ByteUtil.bytes2Int(buffer, index, index + 4);
        index += 4;
        this.timeout = ByteUtil.bytes2Int(buffer, index, index + 4);
        index += 4;
        // The option is taken as a raw byte, and reading it needs a buffer length of at least
        // startIndex + 25.
        this.option = buffer[index];
        index += 1;
    }

    public int getId() {
        return id;
    }

    public int getStime() {
        return stime;
    }

    public int getEtime() {
        return etime;
    }

    public int getLocinterval() {
        return locinterval;
    }

    public int getSubinterval() {
        return subinterval;
    }

    public int getTimeout() {
        return timeout;
    }

    public byte getOption() {
        return option;
    }

    public int getIndex() {
        return index;
    }
}
