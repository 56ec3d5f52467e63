/*
 * Shows weather for three fixed slots in a ViewPager: slot 0 for the device's located city, and
 * slots 1 and 2 for cities the user picks. Saved rows from WeatherTable fill the weatherEntities
 * array. That array is passed to PagerAdapter_weather by reference, so activity and adapter work
 * on the same three slots. Every fetch path ends in a listener from newWeatherListener that is
 * bound to one slot index: the location task, the refresh button, turning to a stale page and the
 * city picker result. On success, updateWeatherData parses and stores the reply, pushes it to the
 * adapter and repaints the background. currentIndex tracks the selected page and is kept in step
 * with the dots by setCurDot.
 */
package com.vallalor.esl.client.biz.weather;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.weather.api.Weather;

import com.vallalor.android.location.CTSILocation;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.esl.client.R;
import com.vallalor.esl.client.common.activity.WBaseUIActivity;
import com.vallalor.weatherlib.manager.IPositionningWeatherListener;
import com.vallalor.weatherlib.manager.WeatherEntity;
import com.vallalor.weatherlib.manager.WeatherUtil;
import com.vallalor.weatherlib.sqlite.WeatherTable;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class Activity_Weather extends WBaseUIActivity {

    private ViewPager vpWheater;
    private RelativeLayout layout_weather;
    private ImageView[] img_dots;
    private int currentIndex;

    /**
     * Indexed by page: 0 is the located city, 1 and 2 are chosen cities; a slot stays null until
     * it is loaded from storage or fetched.
     */
    private WeatherEntity[] weatherEntities = new WeatherEntity[3];

    PagerAdapter_weather pagerAdapter;
    LocationTask locationTask;
    /**
     * Matches the request code 1 that PagerAdapter_weather passes to startActivityForResult when
     * it opens the city picker.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleTransparency();
        setContentView(R.layout.acitivty_weather);

        setRightImg(R.drawable.img_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 is refreshed by locating again, not by its saved city number. Other slots
                // refetch by their saved number and do nothing while still empty.
                if (currentIndex == 0) {
                    location();
                } else {
                    if (weatherEntities[currentIndex] != null)
                        WeatherUtil.getWeatherById(
                                Activity_Weather.this,
                                weatherEntities[currentIndex].getCityNum(),
                                newWeatherListener(currentIndex));
                }
            }
        });
        initViews();
        initDots();
        // 初始化WeatherEntities数据  0 , 1, 2
        List<WeatherEntity> weatherEntityList = WeatherTable.GetWeatherEntities(context);
        // The stored type picks the slot: type 1 goes to 0, type 2 to 1, and any other value to 2.
        // updateWeatherData saves with type index + 1, so a slot comes back to the same place. If
        // two rows share a type, the later one wins.
        for (WeatherEntity weatherEntity : weatherEntityList) {
            if (weatherEntity.getType() == 1) {
                weatherEntities[0] = weatherEntity;
                if (weatherEntities[0] != null) {
                    // Only slot 0 sets the background at start, because the pager opens on page 0.
                    layout_weather.setBackgroundResource(WeatherUtil
                            .ParseWeatherLayoutBg(weatherEntities[0]
                                    .getWeatherCode()));
                }
            } else if (weatherEntity.getType() == 2) {
                weatherEntities[1] = weatherEntity;
            } else {
                weatherEntities[2] = weatherEntity;
            }
        }
        // The adapter keeps this same array, so entities written through pagerAdapter.notify also
        // show up in weatherEntities here.
        pagerAdapter = new PagerAdapter_weather(this, weatherEntities);
        vpWheater.setAdapter(pagerAdapter);
        vpWheater.setOnPageChangeListener(pageChangeListener);
        // A location fetch starts on every creation, even when slot 0 already holds saved data.
        location();
    }

    private void location() {
        // A task that is still RUNNING is cancelled before the field is pointed at a new one, so a
        // refresh tap during locating drops the earlier task first.
        if (locationTask != null
                && locationTask.getStatus() == AsyncTask.Status.RUNNING) {
            locationTask.cancel();
        }
        // 10 * 1000 = 10000 is passed as the timeout; the remaining constructor arguments are
        // fixed inside LocationTask.
        locationTask = new LocationTask(10 * 1000);
        locationTask.execute(0);
    }

    private void initDots() {

        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_dots);
        // Expects layout_dots to hold at least three ImageView children, one per page, in page
        // order.
        img_dots = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            img_dots[i] = (ImageView) ll.getChildAt(i);
            // and set false as the image default
            img_dots[i].setEnabled(false);
            // set position tag
            img_dots[i].setTag(i);

            // After the loop, dot 0 is the only enabled dot and currentIndex is 0, matching the
            // first page.
            currentIndex = 0;
            // select the first dot by default
            img_dots[currentIndex].setEnabled(true);
        }
    }

    /**
     * Must run before currentIndex is overwritten, because the old value names the dot to clear.
     * Moving from page 0 to 2 enables dot 2, disables dot 0, then sets currentIndex to 2.
     */
    private void setCurDot(int positon) {

        // set current img as true
        img_dots[positon].setEnabled(true);
        // set lastposition img as false
        img_dots[currentIndex].setEnabled(false);
        currentIndex = positon;
    }

    private void initViews() {
        vpWheater = (ViewPager) findViewById(R.id.vp_weather);
        layout_weather = (RelativeLayout) findViewById(R.id.layout_weather);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurDot(position);
            // An empty slot keeps the current background and starts no fetch.
            if (weatherEntities[position] != null) {
                layout_weather.setBackgroundResource(WeatherUtil
                        .ParseWeatherLayoutBg(weatherEntities[position]
                                .getWeatherCode()));
                // 如果距上次更新超过6分钟 则重新加载
                if (new Date().getTime()
                        - weatherEntities[position].getLastUpdateTime() > 6 * 60 * 1000) {
                    WeatherUtil.getWeatherById(context,
                            weatherEntities[position].getCityNum(),
                            newWeatherListener(position));
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to the city picker's request code is handled; a cancelled pick
        // leaves every slot as it was.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String cityNum = data.getStringExtra("cityNum");
            // Picking the city the current slot already shows does nothing. Otherwise the new city
            // is fetched into the slot at currentIndex.
            if (weatherEntities[currentIndex] != null
                    && cityNum.equals(weatherEntities[currentIndex]
                    .getCityNum())) {
                return;
            } else {
                WeatherUtil.getWeatherById(this, cityNum,
                        newWeatherListener(currentIndex));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each listener is bound to one slot index, so its reply lands on that slot even if the user
     * has since turned to another page.
     */
    public IPositionningWeatherListener newWeatherListener(final int index) {
        return new IPositionningWeatherListener() {
            @Override
            public void onPrev() {
            }

            @Override
            public void onSuccess(Weather weather) {
                updateWeatherData(weather, index);
            }

            @Override
            public void onFail(String message) {
                // A failure only shows the message; the slot keeps whatever it held.
                Toast.makeText(Activity_Weather.this, message,
                        Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Parses the reply, tags the entity with type index + 1 so the next start puts it back in the
     * same slot, saves it, and hands it to the adapter. A JSONException from parsing stops all of
     * that before anything is stored or shown.
     */
    public void updateWeatherData(Weather weather, int index) {
        try {
            WeatherEntity weatherEntity = WeatherUtil.ParseWeather(weather);
            weatherEntity.setType(index + 1);
            WeatherTable.InsertOrUpdateWeatherEntity(
                    Activity_Weather.this, weatherEntity);
            Log.w("index", "传入的index--" + index);
            pagerAdapter.notify(weatherEntity, index);
            layout_weather.setBackgroundResource(WeatherUtil
                    .ParseWeatherLayoutBg(weatherEntity.getWeatherCode()));
            Toast.makeText(Activity_Weather.this, "已更新数据",
                    Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Toast.makeText(Activity_Weather.this, "天气解析错误",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drives slot 0: a position fix becomes a weather lookup, and the start, timeout and exception
     * callbacks report to the user with toasts.
     */
    class LocationTask extends CTSILocation {

        public LocationTask(long timeout) {
            super(Activity_Weather.this.context, timeout, 3);

        }

        @Override
        public boolean useNetwork() {
            return true;
        }

        @Override
        public void satelliteStatus(int count, String provider) {

        }

        @Override
        public void onLocationResult(LocationInfo locationInfo) {
            // Passes the coordinates to WeatherUtil.getCityIdByPositionning with the listener for
            // slot 0, so whatever weather it reports is shown on the first page.
            double mLat = locationInfo.getLocation().getLatitude();
            double mLon = locationInfo.getLocation().getLongitude();
            Log.w("locationInfo", mLat + "---" + mLon);
            WeatherUtil.getCityIdByPositionning(Activity_Weather.this, mLat,
                    mLon, newWeatherListener(0));
        }

        @Override
        public void onLocationStart() {
            // The "locating, please wait" toast appears only while slot 0 has no data, so a
            // refresh over existing data stays quiet.
            if (weatherEntities[0] == null) {
                Toast.makeText(Activity_Weather.this, "定位中，请稍等！", Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onGpsTimeout(String status) {

        }

        @Override
        public void onSingleLocationTimeout(String status) {
            // Timeouts and exceptions only inform the user; slot 0 keeps its previous data.
            Toast.makeText(Activity_Weather.this, "定位失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void catchException(String exception) {
            Toast.makeText(Activity_Weather.this, exception,
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onRealTimeLocationTimeout(LocationInfo locationInfo) {
            Toast.makeText(Activity_Weather.this, "实时定位失败", Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public boolean isFastLocation() {
            return true;
        }

    }

}
