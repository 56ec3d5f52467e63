// Stand-in for the AMap location SDK (not served): an Android Location, with no address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    AMapLocation(Location location) {
        super(location);
    }

    public String getDistrict() {
        return null;
    }
}
