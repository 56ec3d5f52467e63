// Stand-in for the AMap location SDK (not served).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

// Hands a listener Android's LocationManager positions (network and GPS): the newest last-known
// one, then each update, on the main thread.
public class LocationManagerProxy {
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> requests = new HashMap<>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        final LocationListener updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (requests.get(listener) == this) {
                    listener.onLocationChanged(new AMapLocation(location));
                }
            }
        };
        requests.put(listener, updates);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Location best = null;
                for (String p : PROVIDERS) {
                    try {
                        Location l = manager.getLastKnownLocation(p);
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    } catch (SecurityException | IllegalArgumentException e) {
                        // no permission or no such provider: nothing from it
                    }
                }
                if (best != null) {
                    updates.onLocationChanged(best);
                }
            }
        });
        for (String p : PROVIDERS) {
            try {
                manager.requestLocationUpdates(p, minTime, minDistance, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no updates from it
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener updates = requests.remove(listener);
        if (updates != null) {
            manager.removeUpdates(updates);
        }
    }

    public void destroy() {
        for (LocationListener updates : requests.values()) {
            manager.removeUpdates(updates);
        }
        requests.clear();
    }
}
