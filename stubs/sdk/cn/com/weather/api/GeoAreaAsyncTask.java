// Stand-in for the cn.com.weather SDK (not served).
package cn.com.weather.api;

import android.content.Context;
import android.os.AsyncTask;

// Finds the weather area of a position through GET <server>/weather/geo?lon=&lat=, whose reply text
// ({"data":{"areaId":…}}) is the result.
public class GeoAreaAsyncTask extends AsyncTask<String, Void, String> {
    public GeoAreaAsyncTask(Context context) {
    }

    /** params: longitude, latitude (and two more the server does not need). */
    @Override
    protected String doInBackground(String... params) {
        return WeatherServer.get("/weather/geo", "lon", params[0], "lat", params[1]);
    }
}
