/*
 * Location helpers: an inclusive latitude/longitude bounding-box test, and reads of the current
 * cell ID and signal strength from the shared BaseInfo_Cells and BaseInfo_Dbm singletons.
 */
package com.vallalor.android.location;

import java.util.List;

public class LocationUtils {

    /**
     * Degree bounds, public and non-final, so other code can change them at runtime and alter
     * isInChina.
     */
    public static double MAX_LAT_CHINA = 54;
    public static double MIN_LAT_CHINA = 3;
    public static double MAX_LON_CHINA = 136;
    public static double MIN_LON_CHINA = 73;


    public static boolean isInChina(LocationInfo loc) {
        boolean isInChina = true;
        double lat = loc.getLocation().getLatitude();
        double lon = loc.getLocation().getLongitude();

        // Both bounds are inclusive: lat 54 passes, 54.1 fails. For example, lat 30, lon 100 gives
        // true, while lat 30, lon 140 fails on longitude.
        boolean lat_in = (lat >= MIN_LAT_CHINA && lat <= MAX_LAT_CHINA) ? true : false;
        boolean lon_in = (lon >= MIN_LON_CHINA && lon <= MAX_LON_CHINA) ? true : false;
        isInChina = (lat_in && lon_in == true) ? true : false;
        return isInChina;
    }

    public static int getCellId() {
        // getCellsList always puts the singleton first, so this returns the singleton's cell ID,
        // which is 0 before any snapshot has been set.
        List<BaseInfo_Cells> cellList = BaseInfo_Cells.getCellInfo().getCellsList();
        if (cellList != null) {
            BaseInfo_Cells cell = cellList.get(0);

            int cid = cell.getCid();
            return cid;
        }
        return 0;
    }

    public static int getSignalStrengths() {
        // Returns whatever the signal-strength listener last stored in the BaseInfo_Dbm singleton.
        int signalStrengths = BaseInfo_Dbm.getDBM().getValue();
        return signalStrengths;
    }


}
