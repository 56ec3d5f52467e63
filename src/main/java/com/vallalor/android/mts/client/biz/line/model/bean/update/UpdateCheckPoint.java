/*
 * A plain bean describing one check point: the inspection and line it belongs to, its position in
 * the point sequence, its name, and an old and a new coordinate pair. Getters and setters only
 * store and return fields, with no checks or conversion. The order is a boxed Integer and can be
 * null, while the four coordinates are primitive doubles that read as 0.0 until set.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.update;

public class UpdateCheckPoint {
    /**
     * 巡检id
     */
    private String inspectionId;

    /**
     * 线路id
     */
    private String lineId;
    /**
     * 巡检点次序
     */
    private Integer order;
    /**
     * 巡检点名称
     */
    private String pointName;
    /**
     * 巡检点新经度
     */
    private double newLongitude;
    /**
     * 巡检点新纬度
     */
    private double newLatitude;
    /**
     * 巡检点的原经度
     */
    private double oldLongitude;
    /**
     * 巡检点原纬度
     */
    private double oldLatitude;

    public String getInspectionId() {
        return inspectionId;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * Returns null if setOrder was never called, so unboxing the result into an int would throw.
     */
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    /**
     * Coordinates default to 0.0, so an unset coordinate cannot be told apart from a real zero
     * value.
     */
    public double getNewLongitude() {
        return newLongitude;
    }

    public void setNewLongitude(double newLongitude) {
        this.newLongitude = newLongitude;
    }

    public double getNewLatitude() {
        return newLatitude;
    }

    public void setNewLatitude(double newLatitude) {
        this.newLatitude = newLatitude;
    }

    public double getOldLongitude() {
        return oldLongitude;
    }

    public void setOldLongitude(double oldLongitude) {
        this.oldLongitude = oldLongitude;
    }

    public double getOldLatitude() {
        return oldLatitude;
    }

    public void setOldLatitude(double oldLatitude) {
        this.oldLatitude = oldLatitude;
    }
}
