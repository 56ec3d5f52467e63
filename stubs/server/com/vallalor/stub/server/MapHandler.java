package com.vallalor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maps: reverse geocoding with offset correction (/ids/flex/geoCodingReverse) and the keyword
 * POI search (/gis/j/searchPointByLucene), both from the seed's "places" (the region of a point is its nearest place's).
 */
public class MapHandler implements Area {

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    @Override
    public void register(Router router, Store store) {
        router.add("POST", "/ids/flex/geoCodingReverse", c -> {
            double lat = Double.parseDouble(c.param("lat"));
            double lon = Double.parseDouble(c.param("lon"));
            Map<String, Object> out = new HashMap<>();
            if (lat < 3 || lat > 54 || lon < 73 || lon > 136) {
                out.put("response", 103);
                out.put("latitude", lat);
                out.put("longitude", lon);
                c.send(200, Envelope.GSON.toJsonTree(out));
                return;
            }
            if ("0".equals(c.param("offset"))) {
                double[] g = wgs84ToGcj02(lat, lon);
                lat = g[0];
                lon = g[1];
            }
            out.put("response", 1);
            out.put("latitude", lat);
            out.put("longitude", lon);
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : store.list("places")) near.add(e.getAsJsonObject());
            final double la = lat, lo = lon;
            near.sort((a, b) -> Double.compare(distance(la, lo, a), distance(la, lo, b)));
            // The region is that of the nearest place, however far.
            for (String k : new String[]{"province", "city", "county"}) {
                if (!near.isEmpty() && near.get(0).has(k)) out.put(k, near.get(0).get(k).getAsString());
            }
            near.removeIf(p -> distance(la, lo, p) > 2000);
            List<Map<String, Object>> locations = new ArrayList<>();
            for (int i = 0; i < Math.min(2, near.size()); i++) {
                JsonObject p = near.get(i);
                double dLat = p.get("lat").getAsDouble() - lat;
                double dLon = (p.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
                int sector = (int) Math.round(((Math.toDegrees(Math.atan2(dLon, dLat)) + 360) % 360) / 45) % 8;
                locations.add(Map.of("name", p.get("name").getAsString(), "type", i + 1,
                        "direction", DIRECTIONS[sector], "distance", (int) distance(lat, lon, p)));
            }
            out.put("locations", locations);
            c.send(200, Envelope.GSON.toJsonTree(out));
        });
        router.add("POST", "/gis/j/searchPointByLucene", c -> {
            String value = URLDecoder.decode(String.valueOf(c.param("value")), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            String province = URLDecoder.decode(String.valueOf(c.param("province")), StandardCharsets.UTF_8);
            int from = Integer.parseInt(c.param("from"));
            int limit = Integer.parseInt(c.param("limit"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (JsonElement e : store.list("places")) {
                JsonObject p = e.getAsJsonObject();
                String prov = p.get("province").getAsString();
                if (p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(value)
                        && (province.isEmpty() || province.equals(prov))) {
                    found.add(Map.of("name", p.get("name").getAsString(), "lat", p.get("lat").getAsDouble(),
                            "lng", p.get("lon").getAsDouble(), "province", prov));
                }
            }
            Map<String, Object> out = new HashMap<>();
            out.put("count", found.size());
            out.put("from", from);
            out.put("limit", limit);
            if (!found.isEmpty()) out.put("result", found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size())));
            c.send(200, Envelope.GSON.toJsonTree(out));
        });
    }

    static double distance(double lat, double lon, JsonObject place) {
        double dLat = Math.toRadians(place.get("lat").getAsDouble() - lat);
        double dLon = Math.toRadians(place.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
        return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    /** The published WGS-84 to GCJ-02 correction (a raw GPS fix onto the map's grid). */
    static double[] wgs84ToGcj02(double lat, double lon) {
        double a = 6378245.0, ee = 0.00669342162296594323, pi = Math.PI;
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * pi;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new double[]{lat + dLat, lon + dLon};
    }
}
