// Stand-in for the cn.com.weather SDK (not served).
package cn.com.weather.api;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

// Fetches the weather of an area through GET <server>/weather?areaId=&lang=; null when the call or
// its JSON fails.
public class WeatherAsyncTask extends AsyncTask<Object, Void, Weather> {
    public WeatherAsyncTask(Context context) {
    }

    /** params: area id, language. */
    @Override
    protected Weather doInBackground(Object... params) {
        String reply = WeatherServer.get("/weather", "areaId", String.valueOf(params[0]),
                "lang", String.valueOf(params[1]));
        try {
            return reply == null ? null : new Weather(new JSONObject(reply));
        } catch (Exception e) {
            return null;
        }
    }
}
