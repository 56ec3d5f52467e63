package com.vallalor.weatherlib.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;
import com.vallalor.esl.client.biz.weather.Activity_Weather;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.com.weather.api.Weather;

/** J-LIB-9: the weather of the place the phone is at, and of an unknown area; the weather screen. */
public class WeatherTest extends SignTestBase {

    private final List<Object> got = new ArrayList<>();

    private final IPositionningWeatherListener listener = new IPositionningWeatherListener() {
        public void onFail(String msg) {
            got.add(msg);
        }

        public void onPrev() {
        }

        public void onSuccess(Weather weather) {
            got.add(weather);
        }
    };

    private Object await() throws InterruptedException {
        for (int i = 0; i < 200 && got.isEmpty(); i++) settle(30);
        return got.get(0);
    }

    @Test
    public void weatherAtAPosition() throws Exception {
        WeatherUtil.getCityIdByPositionning(app, 31.22, 121.48, listener);
        WeatherEntity today = WeatherUtil.ParseWeather((Weather) await());
        assertEquals("上海", today.getCity());
        assertEquals("101020100", today.getCityNum());
        assertEquals(1, today.getWeatherCode());
        assertEquals("24°C/16°C", today.getTemp()); // the day's maximum from the hourly series
        assertEquals(62, today.getAirQuality());
        assertEquals("25°C/17°C", today.getDay1Temp());
    }

    @Test
    public void todaysMaximumIsTheForecastOnceGiven() throws Exception {
        // Beijing in the morning: the readings so far stay below the day's forecast maximum of 14.
        for (JsonElement a : server.store.object("weather").getAsJsonArray("areas"))
            if (a.getAsJsonObject().get("areaId").getAsString().equals("101010100")) a.getAsJsonObject().addProperty("hourly", "3|2|2|1|1|0|0|1|2|4|6|8");
        WeatherUtil.getWeatherById(app, "101010100", listener);
        assertEquals("14°C/3°C", WeatherUtil.ParseWeather((Weather) await()).getTemp());
    }

    @Test
    public void unknownAreaFails() throws Exception {
        WeatherUtil.getWeatherById(app, "999", listener);
        assertEquals("天气查询失败", await());
    }

    @Test
    public void theScreenShowsTheWeatherWhereThePhoneIs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        standAt(31.22, 121.48);
        Activity_Weather screen = Robolectric.buildActivity(Activity_Weather.class, new Intent(app, Activity_Weather.class)).setup().get();
        View page = screen.getWindow().getDecorView();
        until("the located city's weather", () -> texts(page).contains("上海"), 15000);
        assertTrue(texts(page).toString(), texts(page).contains("25°C/17°C"));
    }
}
