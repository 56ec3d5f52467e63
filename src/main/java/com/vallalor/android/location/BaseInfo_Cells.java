/*
 * Describes a cell: country, network, area and cell codes, signal strength, coordinates, type and
 * GSM neighbours. One instance is held as a process-wide singleton, which other code replaces with
 * fresh snapshots through setCellInfo. getCellsList turns that state into a flat list. It puts the
 * receiving cell first and, for GSM, adds one entry per neighbouring cell, with each neighbour's
 * signal converted from ASU to dBm.
 */
package com.vallalor.android.location;

import android.telephony.NeighboringCellInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseInfo_Cells {
    // 移动国家代码
    private int mobile_country_code;
    // 移动网络代码
    private int mobile_network_code;
    // 位置区域码
    private int location_area_code;
    // 信号强度
    private int signal_strength;
    // 移动基站ID
    private int cell_id;
    // 为0时基站信息无效
    private int age = 0;
    // 基站经度
    private int cell_longitude;
    // 基站纬度
    private int cell_latitude;
    // 基站类型(cdma,gsm)
    private String type;
    // 基站定位精度 默认为7777(int)
    private int timing_advance = 7777;
    // 临近的一些cell
    private List<NeighboringCellInfo> gsmCellList;

    /**
     * 获取Cid 移动基站ID
     *
     * @return
     */
    public int getCid() {
        return cell_id;
    }

    /**
     * 设置Cid 移动基站ID
     *
     * @param cid
     */
    public void setCid(int cid) {
        this.cell_id = cid;
    }

    /**
     * 获Lac 位置区域码
     *
     * @return
     */
    public int getLac() {
        return location_area_code;
    }

    /**
     * 设置Lac 位置区域码
     *
     * @param lac
     */
    public void setLac(int lac) {
        this.location_area_code = lac;
    }

    /**
     * 获取Mcc 移动国家代码
     *
     * @return
     */
    public int getMcc() {
        return mobile_country_code;
    }

    /**
     * 获取Mnc 移动网络代码
     *
     * @return
     */
    public int getMnc() {
        return mobile_network_code;
    }

    /**
     * 设置Mnc 移动网络代码
     *
     * @param mnc
     */
    public void setMnc(int mnc) {
        this.mobile_network_code = mnc;
    }

    /**
     * 获取Age 当age=0时，即字段的默认值，该MCC-MNC-LAC-CID字段组合无效
     *
     * @return
     */
    public int getAge() {
        // The age field has no setter and starts at 0, so this returns 0 for every instance.
        return age;
    }

    /**
     * 获取signal_strength 信号强度
     *
     * @return
     */
    public int getSignal_strength() {
        return signal_strength;
    }

    /**
     * 设置signal_strength 信号强度
     *
     * @param sinr
     */
    public void setSignal_strength(int sinr) {
        this.signal_strength = sinr;
    }

    /**
     * 设置Mcc 移动国家代码
     *
     * @param mcc
     */
    public void setMcc(int mcc) {
        this.mobile_country_code = mcc;
    }

    /**
     * 获取基站定位精度
     *
     * @return
     */
    public int getTiming_advance() {
        // timing_advance is only set by its initializer, so this returns 7777 for every instance.
        return timing_advance;
    }

    /**
     * 设置基站类型(cdma,gsm...)
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取基站类型(cdma,gsm...)
     *
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * 设置基站的经度
     *
     * @param lng
     */
    public void setLng(int lng) {
        this.cell_longitude = lng;
    }

    /**
     * 获取基站的经度
     *
     * @return
     */
    public int getLng() {
        return cell_longitude;
    }

    /**
     * 设置基站的纬度
     *
     * @param lat
     */
    public void setLat(int lat) {
        this.cell_latitude = lat;
    }

    /**
     * 获取基站的纬度
     *
     * @return
     */
    public int getLat() {
        return cell_latitude;
    }

    /**
     * 设置临近的基站
     *
     * @param gsmCellList
     */
    public void setGsmCellList(List<NeighboringCellInfo> gsmCellList) {
        this.gsmCellList = gsmCellList;
    }

    /**
     * 获取临近的基站
     *
     * @return
     */
    public List<NeighboringCellInfo> getGsmCellList() {
        return gsmCellList;
    }

    /**
     * Shared current cell. It is read and replaced only through the two synchronized static
     * methods below.
     */
    private static BaseInfo_Cells mCellInfo = null;

    /**
     * 单例获取CellInfo类
     *
     * @return
     */
    public static synchronized BaseInfo_Cells getCellInfo() {
        // Lazy creation inside a synchronized method, so concurrent first callers get one
        // instance. That instance has all fields at their defaults: type null, codes 0.
        if (mCellInfo == null) {
            mCellInfo = new BaseInfo_Cells();
        }
        return mCellInfo;
    }

    /**
     * 设置单例CellInfo，传入null时保持不变
     *
     * @param celllnfo
     */
    public static synchronized void setCellInfo(BaseInfo_Cells celllnfo) {
        // A null argument is ignored, so callers can never clear the singleton, only swap it for
        // another record.
        if (celllnfo != null) {
            mCellInfo = celllnfo;
        }

    }


    /**
     * 获取基站列表
     * 列表中自动包含当前的基站信息（以list中第一条为准）
     *
     * @return
     */
    public List<BaseInfo_Cells> getCellsList() {
        // The receiving instance is always element 0, so the list is never empty; callers that
        // read get(0) rely on this.
        List<BaseInfo_Cells> cellList = new ArrayList<>();
        cellList.add(this);
        // isEmpty guards a null type. The match is case-sensitive, so only the exact string "gsm"
        // adds neighbours.
        if (!TextUtils.isEmpty(type) && type.equals("gsm")) {
            // Neighbours come from the singleton's list, not this instance's own gsmCellList, so
            // calling this on a non-singleton object still lists the singleton's neighbours.
            List<NeighboringCellInfo> neiborlist = BaseInfo_Cells.getCellInfo().getGsmCellList();
            if (neiborlist != null) {
                for (NeighboringCellInfo neiborCell : neiborlist) {
                    BaseInfo_Cells cell = new BaseInfo_Cells();
                    cell.setCid(neiborCell.getCid());
                    cell.setLac(neiborCell.getLac());
                    cell.setSignal_strength(getGsmDbm(neiborCell.getRssi()));
                    // Neighbours carry no operator codes of their own, so each inherits this
                    // cell's MCC and MNC.
                    cell.setMcc(getMcc());
                    cell.setMnc(getMnc());
                    cellList.add(cell);
                }
            }
        }
        return cellList;
    }


    /**
     * Linear ASU-to-dBm mapping: asu 0 gives -113, asu 10 gives 20 - 113 = -93, asu 31 gives -51.
     */
    private int getGsmDbm(int asu) {
        return (asu * 2) - 113;
    }
}
