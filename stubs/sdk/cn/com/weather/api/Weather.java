// Stand-in for the cn.com.weather SDK (not served).
package cn.com.weather.api;

import org.json.JSONArray;
import org.json.JSONObject;

// One area's weather as the server sent it:
// {"cityInfo":{…},"weatherFactInfo":{…},"airQualityInfo":{…},"forecast":[{…} per day]}.
public class Weather {
    private final JSONObject data;

    public Weather(JSONObject data) {
        this.data = data;
    }

    public JSONObject getCityInfo() {
        return data.optJSONObject("cityInfo");
    }

    public JSONObject getWeatherFactInfo() {
        return data.optJSONObject("weatherFactInfo");
    }

    /** Null when the area has no air-quality data. */
    public JSONObject getAirQualityInfo() {
        return data.optJSONObject("airQualityInfo");
    }

    /** Every forecast day, today first; the callers pass 0. */
    public JSONArray getWeatherForecastInfo(int day) {
        return data.optJSONArray("forecast");
    }
}
