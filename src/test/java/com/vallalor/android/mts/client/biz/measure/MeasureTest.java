package com.vallalor.android.mts.client.biz.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.vallalor.android.mts.client.biz.measure.ui.TabActivity_Measure;
import com.vallalor.android.mts.client.biz.work.FieldTest;
import com.vallalor.views.recyclerview.XRecyclerView;

import org.junit.Test;

import java.util.List;

public class MeasureTest extends FieldTest {

    /** The phone's GPS reports this position. */
    private void gps(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /**
     * J-WORK-15: a field measured by walking its corners: perimeter and area from the GPS fixes
     * (the tab screen has no caller: opened by its intent), kept and listed in the history tab.
     * Fewer than three points are not kept.
     */
    @Test
    public void measureOnMap() throws Exception {
        Activity main = signIn();
        main.startActivity(new Intent(main, TabActivity_Measure.class));
        Activity tabs = child(main);
        click(tabs, "新建");
        Activity map = child(tabs);
        double[][] corners = {{31.2300, 121.4700}, {31.2300, 121.4710}, {31.2309, 121.4710}};
        for (int i = 0; i < corners.length; i++) {
            if (i == 2) {
                click(map, "保存");
                assertEquals("[请至少打3个点]", toast().toString());
            }
            click(map, "打点");
            later(300);
            gps(corners[i][0], corners[i][1]);
            later(600);
        }
        assertTrue(texts(map.getWindow().getDecorView()).contains("已打点3个  周长333.6米  面积4768.4平方米(7.15亩)"));
        click(map, "保存");
        assertEquals("[保存成功]", toast().toString());
        assertTrue(map.isFinishing());
        first(tabs.getWindow().getDecorView(), XRecyclerView.class).setRefreshing(true); // the user pulls the history list
        later(300);
        List<String> history = texts(tabs.getWindow().getDecorView());
        assertTrue(history.toString(), history.contains("面积4768.4平方米(7.15亩)  周长333.6米"));
    }
}
