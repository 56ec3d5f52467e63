package com.vallalor.android.mts.client.biz.protocal.map;

/** A named place near a position, with its direction and distance. */
public class OffsetLocation {
    private String name;
    private int type;
    private String direction;
    private int distance;

    public String getName() { return name; }
    public int getType() { return type; }
    public String getDirection() { return direction; }
    public int getDistance() { return distance; }
}
