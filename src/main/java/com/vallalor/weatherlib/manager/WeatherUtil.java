/*
 * Fetches weather from the cn.com.weather API and turns it into display values: a position is
 * resolved to an area id, that id is used to fetch a Weather object, and both results reach the
 * caller through one IPositionningWeatherListener. ParseWeather flattens a Weather into a
 * WeatherEntity holding today's and four following days' codes and temperature strings. The Parse*
 * mappers then turn the numeric weather codes and air-quality value into text or drawable ids.
 * importCityDB separately copies a bundled city-id database to disk on a background thread and
 * records in shared preferences that it has done so.
 */
package com.vallalor.weatherlib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.weather.api.GeoAreaAsyncTask;
import cn.com.weather.api.Weather;
import cn.com.weather.api.WeatherAsyncTask;
import cn.com.weather.constants.Constants;

import com.vallalor.esl.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtil {

    /**
     * Two chained async steps. On success the listener's onFail is never called here; control
     * passes to getWeatherById, which fires onSuccess or onFail on the same listener.
     */
    public static void getCityIdByPositionning(final Context context, double latitude, double Longitude,
                                               final IPositionningWeatherListener listener) {

        // The task receives longitude first and latitude second, followed by two nulls, so the
        // argument order differs from this method's parameter order.
        new GeoAreaAsyncTask(context) {
            @Override
            protected void onPostExecute(String s) {
                // An empty or null response reports a generic failure message instead of trying to
                // parse it.
                if (TextUtils.isEmpty(s)) {
                    Log.w("WeatherInfo", "天气字符串" + s);
                    listener.onFail("天气查询失败");
                } else {
                    try {
                        // Expects a body like {"data":{"areaId":...}}. A missing key or a
                        // non-integer value throws JSONException, and the listener receives that
                        // exception's message.
                        int areaId = new JSONObject(s).getJSONObject("data").getInt("areaId");
                        Log.w("WeatherInfo", "城市id--" + areaId);
                        getWeatherById(context, String.valueOf(areaId), listener);
                    } catch (JSONException e) {
                        listener.onFail(e.getMessage());
                    }

                }
            }
        }.execute(String.valueOf(Longitude), String.valueOf(latitude), null, null);
    }

    public static void getWeatherById(Context context, final String areaId, final IPositionningWeatherListener listener) {
        // The area id is always requested with the ZH_CN language constant. A null Weather in
        // onPostExecute is the only failure signal handled here.
        new WeatherAsyncTask(context) {
            @Override
            protected void onPostExecute(Weather weather) {
                if (weather != null) {
                    listener.onSuccess(weather);
                    Log.w("WeatherId", "weather---不为空" + areaId);

                } else {
                    Log.w("WeatherId", "weather为空，天气查询失败" + areaId);
                    listener.onFail("天气查询失败");
                }
            }
        }.execute(areaId, Constants.Language.ZH_CN);
    }

    /**
     * Builds a WeatherEntity from one Weather. It reads forecast entries 0 to 4 of
     * getWeatherForecastInfo(0), so it needs at least five entries, and any missing key or
     * non-numeric code throws.
     */
    public static WeatherEntity ParseWeather(Weather weather) throws JSONException {
        WeatherEntity weatherEntity = new WeatherEntity();
        weatherEntity.setCity(weather.getCityInfo().getString("c5"));
        weatherEntity.setCityNum(weather.getCityInfo().getString("c1"));
        // Stamps the entity with the current wall-clock time in epoch milliseconds, not with a
        // time taken from the data.
        weatherEntity.setLastUpdateTime(new Date().getTime());
        JSONArray jsonArray = weather.getWeatherForecastInfo(0);
        String dayWeatherCode = jsonArray.getJSONObject(0).getString("fa");
        String nightWeatherCode = jsonArray.getJSONObject(0).getString("fb");
        // The regex also matches the empty string, so the isEmpty check is what rejects "". When
        // the daytime code "fa" is empty or non-numeric, the nighttime code "fb" is used instead.
        if (!TextUtils.isEmpty(dayWeatherCode) && dayWeatherCode.matches("^[0-9]*$")) {
            weatherEntity.setWeatherCode(Integer.valueOf(dayWeatherCode));
        } else {
            weatherEntity.setWeatherCode(Integer.valueOf(nightWeatherCode));
        }
        String maxTemp = jsonArray.getJSONObject(0).getString("fc");
        // The fallback triggers when "fc" is empty or the day code is not all digits. In those
        // cases the maximum is recomputed from recent hourly readings.
        if (TextUtils.isEmpty(maxTemp) || !dayWeatherCode.matches("^[0-9]*$")) {
            maxTemp = getTodayMaxTemp(weather);
        }
        String minTemp = jsonArray.getJSONObject(0).getString("fd");
        // Produces strings such as "28°C/19°C", with the maximum always first.
        weatherEntity.setTemp(maxTemp + "°C/" + minTemp + "°C");
        // Air quality is set only when that block exists. Otherwise the entity keeps whatever
        // default WeatherEntity has.
        if (weather.getAirQualityInfo() != null) {
            // Takes the last "|"-separated value of "k3" as the air-quality number. For example,
            // "30|45|62" gives 62.
            String[] aireQualitys = weather.getAirQualityInfo().getString("k3").split("\\|");
            weatherEntity.setAirQuality(Integer.valueOf(aireQualitys[aireQualitys.length - 1]));
        }
        // Days 1 to 4 use "fa" directly, with no empty check and no fallback to "fb" as there is
        // for today.
        weatherEntity.setDay1WeatherCode(Integer.valueOf(jsonArray.getJSONObject(1).getString("fa")));
        maxTemp = jsonArray.getJSONObject(1).getString("fc");
        minTemp = jsonArray.getJSONObject(1).getString("fd");
        weatherEntity.setDay1Temp(maxTemp + "°C/" + minTemp + "°C");
        weatherEntity.setDay2WeatherCode(Integer.valueOf(jsonArray.getJSONObject(2).getString("fa")));
        maxTemp = jsonArray.getJSONObject(2).getString("fc");
        minTemp = jsonArray.getJSONObject(2).getString("fd");
        weatherEntity.setDay2Temp(maxTemp + "°C/" + minTemp + "°C");
        weatherEntity.setDay3WeatherCode(Integer.valueOf(jsonArray.getJSONObject(3).getString("fa")));
        maxTemp = jsonArray.getJSONObject(3).getString("fc");
        minTemp = jsonArray.getJSONObject(3).getString("fd");
        weatherEntity.setDay3Temp(maxTemp + "°C/" + minTemp + "°C");
        weatherEntity.setDay4WeatherCode(Integer.valueOf(jsonArray.getJSONObject(4).getString("fa")));
        maxTemp = jsonArray.getJSONObject(4).getString("fc");
        minTemp = jsonArray.getJSONObject(4).getString("fd");
        weatherEntity.setDay4Temp(maxTemp + "°C/" + minTemp + "°C");
        // Stores the raw "l1" fact string unchanged. It is the same series that getTodayMaxTemp
        // scans.
        weatherEntity.setTemperature4Day(weather.getWeatherFactInfo().getString("l1"));
        return weatherEntity;
    }

    /**
     * Returns the highest of the last twelve "|"-separated "l1" entries as a string. For example,
     * with a tail of "20|23|||22", blanks are skipped and the result is "23". If no entry
     * qualifies, it returns "-100".
     */
    private static String getTodayMaxTemp(Weather weather) throws JSONException {
        int maxTemp = -100;
        String[] lastTemps = weather.getWeatherFactInfo().getString("l1").split("\\|");
        // Walks backward from the end of the array, so the array must hold at least twelve
        // entries.
        for (int i = 0; i < 12; i++) {
            // Only digit-only strings count, so entries with a minus sign or a decimal point are
            // skipped along with blanks.
            if (!TextUtils.isEmpty(lastTemps[lastTemps.length - 1 - i]) &&
                    lastTemps[lastTemps.length - 1 - i].matches("^[0-9]*$")) {
                int temp = Integer.valueOf(lastTemps[lastTemps.length - 1 - i]);
                if (temp > maxTemp) {
                    maxTemp = temp;
                }
            }
        }
        return String.valueOf(maxTemp);
    }

    /**
     * Maps a weather code to a Chinese description. Codes not listed here, 99 included, give an
     * empty string.
     */
    public static String ParseWeatherCode(int code) {
        String weatherText = "";
        switch (code) {
            case 0:
                weatherText = "晴";
                break;
            case 1:
                weatherText = "多云";
                break;
            case 2:
                weatherText = "阴";
                break;
            case 3:
                weatherText = "阵雨";
                break;
            case 4:
                weatherText = "雷阵雨";
                break;
            case 5:
                weatherText = "雷阵雨伴有冰雹";
                break;
            case 6:
                weatherText = "雨夹雪";
                break;
            case 7:
                weatherText = "小雨";
                break;
            case 8:
                weatherText = "中雨";
                break;
            case 9:
                weatherText = "大雨";
                break;
            case 10:
                weatherText = "暴雨";
                break;
            case 11:
                weatherText = "大暴雨";
                break;
            case 12:
                weatherText = "特大暴雨";
                break;
            case 13:
                weatherText = "阵雨";
                break;
            case 14:
                weatherText = "小雪";
                break;
            case 15:
                weatherText = "中雪";
                break;
            case 16:
                weatherText = "大雪";
                break;
            case 17:
                weatherText = "暴雪";
                break;
            case 18:
                weatherText = "雾";
                break;
            case 19:
                weatherText = "冰雨";
                break;
            case 20:
                weatherText = "沙尘暴";
                break;
            case 21:
                weatherText = "小到中雨";
                break;
            case 22:
                weatherText = "中到大雨";
                break;
            case 23:
                weatherText = "大到暴雨";
                break;
            case 24:
                weatherText = "暴雨到大暴雨";
                break;
            case 25:
                weatherText = "大暴雨到特大暴雨";
                break;
            case 26:
                weatherText = "小到中雪";
                break;
            case 27:
                weatherText = "中到大雪";
                break;
            case 28:
                weatherText = "大到暴雪";
                break;
            case 29:
                weatherText = "浮尘";
                break;
            case 30:
                weatherText = "扬尘";
                break;
            case 31:
                weatherText = "强沙尘暴";
                break;
            case 53:
                weatherText = "霾";
                break;
            case 99:
                weatherText = "";
                break;
        }
        return weatherText;
    }

    /**
     * Groups codes into one of six icon families: sunny, cloudy, overcast, rain, snow, sand or
     * dust, and haze. ParseWeatherDiv and ParseWeatherLayoutBg use the same grouping, so a code
     * moved in one should be moved in all three.
     */
    public static int ParseWeatherIcon(int code) {
        // Any code not matched below falls back to the sunny icon.
        int weatherIcon = R.drawable.ic_sunny;
        switch (code) {
            case 0:
                weatherIcon = R.drawable.ic_sunny;
                break;
            case 1:
                weatherIcon = R.drawable.ic_cloudy;
                break;
            case 2:
                weatherIcon = R.drawable.ic_overcast;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                weatherIcon = R.drawable.ic_rain;
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                weatherIcon = R.drawable.ic_snow;
                break;
            // Code 18 is grouped with the dust codes here, so it shares the sand icon.
            case 18:
            case 20:
            case 29:
            case 30:
            case 31:
                weatherIcon = R.drawable.ic_sand;
                break;
            case 53:
                weatherIcon = R.drawable.ic_haze;
                break;
        }
        return weatherIcon;
    }

    /**
     * Same code grouping as ParseWeatherIcon, returning the div_ drawable family with div_sunny as
     * the default.
     */
    public static int ParseWeatherDiv(int code) {
        int weatherIcon = R.drawable.div_sunny;
        switch (code) {
            case 0:
                weatherIcon = R.drawable.div_sunny;
                break;
            case 1:
                weatherIcon = R.drawable.div_cloudy;
                break;
            case 2:
                weatherIcon = R.drawable.div_overcast;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                weatherIcon = R.drawable.div_rain;
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                weatherIcon = R.drawable.div_snow;
                break;
            case 18:
            case 20:
            case 29:
            case 30:
            case 31:
                weatherIcon = R.drawable.div_sand;
                break;
            case 53:
                weatherIcon = R.drawable.div_haze;
                break;
        }
        return weatherIcon;
    }

    /**
     * Buckets the air-quality value into a label: 1–50, 51–100, 101–200, 201–300, and everything
     * above 300. For example, 120 falls in the 101–200 bucket, and 350 falls in the last branch.
     */
    public static String ParseAirQualityLevel(int airQuality) {
        String airQualityLevel = "";
        // A value of 0 is treated as "no data" and yields an empty label. This matches an entity
        // whose air quality was never set.
        if (airQuality == 0) {
            airQualityLevel = "";
        } else if (airQuality < 51) {
            airQualityLevel = "空气质量：优";
        } else if (airQuality < 101 && airQuality > 50) {
            airQualityLevel = "空气质量：良";
        } else if (airQuality < 201 && airQuality > 100) {
            airQualityLevel = "轻度污染";
        } else if (airQuality < 301 && airQuality > 200) {
            airQualityLevel = "中度污染";
        } else {
            airQualityLevel = "重度污染";
        }
        return airQualityLevel;
    }
    
    /**
     * Same code grouping as ParseWeatherIcon, returning the bg_ background drawable with bg_sunny
     * as the default.
     */
    public static int ParseWeatherLayoutBg(int weatherCode) {
    	int weatherIcon = R.drawable.bg_sunny;
    	switch (weatherCode) {
    	case 0:
    		weatherIcon = R.drawable.bg_sunny;
    		break;
        case 1:
        	weatherIcon = R.drawable.bg_cloudy;
            break;
        case 2:
        	weatherIcon = R.drawable.bg_overcast;
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 19:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        	weatherIcon = R.drawable.bg_rain;
            break;
        case 14:
        case 15:
        case 16:
        case 17:
        case 26:
        case 27:
        case 28:
        	weatherIcon = R.drawable.bg_snow;
            break;
        case 18:
        case 20:
        case 29:
        case 30:
        case 31:
        	weatherIcon = R.drawable.bg_sand;
            break;
        case 53:
        	weatherIcon = R.drawable.bg_haze;
            break;
    	}
		return weatherIcon;
	}
    
    /**
     * 导入城市id数据库
     * @param context
     */
    public static void importCityDB(final Context context){
		// Runs the copy on a new thread at background priority so that the file I/O stays off the
		// caller's thread. The method returns before the copy finishes.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// Builds the app's databases directory path from the package name, and the file is
				// written there as weather.db so that it can later be opened by that name.
				String dir_path = "data/data/"+context.getPackageName()+"/databases";
				File dir = new File(dir_path);
				if(!dir.exists()){
					dir.mkdir();
				}
				File dbFile = new File(dir,"weather.db");
				try {
					// FileOutputStream overwrites the content either way, so each call replaces
					// any existing weather.db with the raw resource.
					if(!dbFile.exists()){
						dbFile.createNewFile();
					}
					InputStream is = context.getResources().openRawResource(R.raw.city_id);
					FileOutputStream fos = new FileOutputStream(dbFile);
					// Sizes the buffer from available() and copies with a single read call.
					byte[] buffere= new byte[is.available()];
					is.read(buffere);
					fos.write(buffere);
					
					is.close();
					fos.close();
					
					// The flag is written only after both streams close without an IOException, so
					// a failed copy leaves "importCityDB" unset. commit() writes synchronously,
					// which is acceptable here because this is already a background thread.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();  
                    editor.putBoolean("importCityDB",true); 
                    editor.commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
