package com.vallalor.android.mts.client.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** J-INFO-5: my position on the map, a searched place, and the hand-off to a navigation app. */
public class MapTest extends SignTestBase {

    private void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void assertAt(double lat, double lon, LatLng shown) {
        Gps bd = PositionUtil.gcj02_To_Bd09(lat, lon);
        assertEquals(bd.getWgLat(), shown.latitude, 1e-9);
        assertEquals(bd.getWgLon(), shown.longitude, 1e-9);
    }

    @Test
    public void showsMyPositionFindsAPlaceAndNavigatesThere() throws Exception {
        install("com.baidu.BaiduMap", "10.5.0");
        standAt(31.2304, 121.4737);
        P.getInstance(app).setLocationTime("5");
        Activity opened = openModule("MTS_MAP");
        assertTrue(opened instanceof Activity_Map);
        BaiduMap map = ((MapView) opened.findViewById(R.id.bmapView)).getMap();
        until("my position", () -> map.getMarkers().size() == 1, 30000);
        assertAt(31.2304, 121.4737, map.getMarkers().get(0).getPosition());
        assertEquals("上海市", P.getInstance(app).getDefaultCity());
        until("the end of locating", () -> "定位结束".equals(toast()) || "您的默认省市已经改变为:上海市".equals(toast()), 30000);

        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, Activity_SearchResult.class).putExtra(SearchManager.QUERY, "南京");
        Activity results = Robolectric.buildActivity(Activity_SearchResult.class, search).setup().get();
        ListView list = (ListView) results.findViewById(R.id.lsv_poiresult);
        until("the places found", () -> texts(list).contains("南京东路地铁站"), 30000);
        assertEquals("[南京路步行街, 上海市, 南京东路地铁站, 上海市, 已经到达最后一条！]", texts(list).toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chosen = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, chosen.getFlags());
        ((Activity_Map) opened).onNewIntent(chosen);
        run(600);
        assertEquals(2, map.getMarkers().size());
        assertAt(31.2380, 121.4840, map.getMarkers().get(1).getPosition());

        Activity_Map.ShowPositon(opened, 31.2380, 121.4840);
        Activity point = next(opened);
        clickText(point.getWindow().getDecorView(), "到这里去");
        Intent navigation = shadowOf(point).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        Gps bd = PositionUtil.gcj02_To_Bd09(31.2380, 121.4840);
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("bdapp://map/marker?location=" + bd.getWgLat() + "," + bd.getWgLon()));
    }

    @Test
    public void withTwoMapAppsTheUserChoosesOnceAndAnOldAppIsRefused() throws Exception {
        install("com.baidu.BaiduMap", "10.5.0");
        install("com.autonavi.minimap", "4.1.2");
        Intent show = new Intent(app, Activity_Map.class).putExtra("INTENT_MAP_LATITUDE", 31.2317).putExtra("INTENT_MAP_LONGITUDE", 121.4726);
        Activity point = Robolectric.buildActivity(Activity_Map.class, show).setup().get();
        clickText(point.getWindow().getDecorView(), "到这里去");
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("百度地图", "高德地图", "记住我的选择")));
        clickInDialog("高德地图");
        assertEquals("您手机上的高德地图版本过低,请安装最新版本后重试!", toast());
        assertNull(shadowOf(point).getNextStartedActivity());

        ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_map).performClick();
        clickInDialog("百度地图");
        assertEquals("com.baidu.BaiduMap", shadowOf(point).getNextStartedActivity().getPackage());
        assertEquals("com.baidu.BaiduMap", P.getInstance(app).getMapTypeSelect());
        ShadowDialog.reset();
        clickText(point.getWindow().getDecorView(), "到这里去");
        assertTrue(dialogTexts().isEmpty());
        assertEquals("com.baidu.BaiduMap", shadowOf(point).getNextStartedActivity().getPackage());
    }

    /** "显示更多..." fetches the page after the rows shown, so no place is listed twice. */
    @Test
    public void theNextPageOfPlacesRepeatsNoRow() throws Exception {
        for (int i = 1; i <= 9; i++) {
            JsonObject place = new JsonObject();
            place.addProperty("name", "Depot " + i);
            place.addProperty("lat", 31.2 + i / 1000.0);
            place.addProperty("lon", 121.4);
            place.addProperty("province", "上海市");
            server.store.list("places").add(place);
        }
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, Activity_SearchResult.class).putExtra(SearchManager.QUERY, "Depot");
        Activity results = Robolectric.buildActivity(Activity_SearchResult.class, search).setup().get();
        ListView list = (ListView) results.findViewById(R.id.lsv_poiresult);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView tip = (TextView) footer.findViewById(R.id.txv_refreshtip);
        until("the first page", () -> "显示更多...".contentEquals(tip.getText()), 30000);
        footer.findViewById(R.id.layout_refresh).performClick();
        until("the last page", () -> "已经到达最后一条！".contentEquals(tip.getText()), 30000);
        assertEquals(9, list.getAdapter().getCount() - 1);
    }

    @Test
    public void theSearchKeepsToTheDefaultProvince() throws Exception {
        P.getInstance(app).setDefaultCity("上海市");
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, Activity_SearchResult.class).putExtra(SearchManager.QUERY, "西湖");
        Activity results = Robolectric.buildActivity(Activity_SearchResult.class, search).setup().get();
        until("the answer", () -> texts(results.getWindow().getDecorView()).contains("没有找到查询的地点,是否重试"), 30000);
        assertEquals(0, ((ListView) results.findViewById(R.id.lsv_poiresult)).getAdapter().getCount() - 1);
    }
}
