package com.vallalor.android.location;

import android.location.Location;

import java.util.List;

/**
 * One position fix with where it came from (1 Gaode, 2 Baidu, 4 GPS) and the cells and Wi-Fi
 * access points seen at that moment.
 */
public class LocationInfo {
    private Location location;
    private int locationType;
    private String cellType;
    private List<BaseInfo_Cells> cells;
    private List<WifiInfo> wifis;
    private boolean isCorrect;

    public LocationInfo(Location location, int locationType, String cellType,
                        List<BaseInfo_Cells> cells, List<WifiInfo> wifis) {
        this.location = location;
        this.locationType = locationType;
        this.cellType = cellType;
        this.cells = cells;
        this.wifis = wifis;
    }

    public Location getLocation() {
        return location;
    }

    public int getLocationType() {
        return locationType;
    }

    /**
     * True when the coordinates are already in the map's offset system (network sources).
     */
    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }
}
