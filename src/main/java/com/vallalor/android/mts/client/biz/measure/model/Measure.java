/*
 * Plain record for one area measurement: its name, start and end times, area, mu, perimeter, the
 * measured points and a finished flag. Every setter returns the same instance, so a record can be
 * built in one chained expression. No field is checked or derived from another here;
 * MeasureAdapter, for example, shows the area, mu and perimeter exactly as they were set.
 */
package com.vallalor.android.mts.client.biz.measure.model;

import com.vallalor.android.mts.client.biz.line.model.bean.Location;
import com.vallalor.android.mts.client.entity.biz.SimpleBo;

import java.util.ArrayList;

public class Measure extends SimpleBo<String> {
    private String id;

    /**
     * Defaults to false until setFinished(true) is called.
     */
    private boolean isFinished;

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Chained use, for example new Measure().setName(n).setFinished(true), keeps returning this
     * same object.
     */
    public Measure setFinished(boolean finished) {
        isFinished = finished;
        return this;
    }

    /**
     * 标题
     */
    private String name;

    /**
     * 测量开始时间
     */
    private long startTime;
    /**
     * 测量结束时间
     */
    private long endTime;

    /**
     * 测量面积
     */
    private double area;

    /**
     * 亩数
     */
    private double mu;

    /**
     * 周长
     */
    private double perimeter;

    /**
     * 测量点坐标
     */
    private ArrayList<Location> locations;

    public String getName() {
        return name;
    }

    public Measure setName(String name) {
        this.name = name;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public Measure setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public Measure setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public double getArea() {
        return area;
    }

    public Measure setArea(double area) {
        this.area = area;
        return this;
    }

    public double getMu() {
        return mu;
    }

    public Measure setMu(double mu) {
        this.mu = mu;
        return this;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public Measure setPerimeter(double perimeter) {
        this.perimeter = perimeter;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null until setLocations is called.
     */
    public ArrayList<Location> getLocations() {
        return locations;
    }

    public Measure setLocations(ArrayList<Location> locations) {
        this.locations = locations;
        return this;
    }

}
