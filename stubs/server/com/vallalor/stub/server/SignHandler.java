package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance: the day's slots (ATTENDANCE), check-in and out (CHECKIN), a record's content and
 * remark (SIGNCONTENT, SIGNCOMMIT) and the NFC/QR tag positions (BIZ_NFC_LOCATION).
 * Seed: "attendance" {signMode, workTimes, scanRange}, "locationTags"; posted check-ins go to "checkins".
 */
public class SignHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("POST", "attendance", c -> {
            String mdn = c.group(1);
            if (store.user(mdn) == null) {
                c.fail("用户不存在");
                return;
            }
            JsonObject rule = store.object("attendance");
            List<Map<String, Object>> atts = new ArrayList<>();
            JsonArray times = rule.has("workTimes") ? rule.getAsJsonArray("workTimes") : new JsonArray();
            for (int i = 0; i < times.size(); i++) {
                String id = slotId(mdn, i);
                atts.add(Map.of("id", id, "workTime", times.get(i).getAsString(),
                        "signIn", signInfo(store, id + "-in"), "signOut", signInfo(store, id + "-out")));
            }
            c.ok(Map.of("atts", atts, "signMode", rule.has("signMode") ? rule.get("signMode").getAsInt() : 0));
        });
        router.mts("PUT", "checkin", c -> {
            String mdn = c.group(1);
            String logId = c.group(2);
            if (!isSlot(store, mdn, logId)) {
                c.fail("没有该考勤时段，请刷新打卡列表");
                return;
            }
            JsonObject done = store.find("checkins", "id", logId);
            if (done != null) {
                c.send(200, Envelope.of(Envelope.FAIL, "您已签到，无需重复打卡", Map.of("time", done.get("time").getAsLong())));
                return;
            }
            JsonObject body = c.json();
            JsonObject scan = body.has("scanLocation") && body.get("scanLocation").isJsonObject() ? body.getAsJsonObject("scanLocation") : null;
            int range = store.object("attendance").has("scanRange") ? store.object("attendance").get("scanRange").getAsInt() : 0;
            if (scan != null && range > 0 && scan.get("distance").getAsInt() > range) {
                c.fail("您距离打卡地点" + scan.get("distance").getAsInt() + "米，超出允许范围" + range + "米");
                return;
            }
            long time = System.currentTimeMillis();
            JsonObject rec = new JsonObject();
            rec.addProperty("id", logId);
            rec.addProperty("mdn", mdn);
            rec.addProperty("time", time);
            for (String k : new String[]{"locType", "location", "scanLocation", "signPic"}) {
                if (body.has(k)) rec.add(k, body.get(k));
            }
            store.add("checkins", rec);
            c.ok(Map.of("time", time));
        });
        router.mts("GET", "sign/content", c -> {
            JsonObject rec = store.find("checkins", "id", String.valueOf(c.param("Id")));
            if (rec == null) {
                c.fail("打卡记录不存在");
                return;
            }
            Map<String, Object> out = new HashMap<>();
            JsonObject loc = rec.has("location") ? rec.getAsJsonObject("location") : null;
            if (loc != null && loc.has("lat") && loc.get("lat").getAsDouble() != 0) {
                out.put("lat", loc.get("lat").getAsString());
                out.put("lon", loc.get("lon").getAsString());
                out.put("loncationDesc", loc.has("actualLocdesc") ? loc.get("actualLocdesc").getAsString() : "");
            }
            if (rec.has("remark")) out.put("signEntityContent", rec.get("remark").getAsString());
            c.ok(out);
        });
        router.mts("POST", "sign/commit", c -> {
            JsonObject body = c.json();
            JsonObject rec = store.find("checkins", "id", body.has("signEntityId") ? body.get("signEntityId").getAsString() : "");
            if (rec == null) {
                c.fail("打卡记录不存在");
                return;
            }
            boolean fresh = !rec.has("remark");
            if (fresh) rec.add("remark", body.get("signEntityContent"));
            c.ok(Map.of("signEntityCommitRuslt", fresh ? 1 : 0));
        });
        router.mts("POST", "nfc/location", c -> {
            JsonElement id = c.json().get("tagId");
            JsonObject tag = id == null ? null : store.find("locationTags", "tagId", id.getAsString());
            if (tag == null) {
                c.fail("标签未登记");
            } else {
                c.ok(tag);
            }
        });
    }

    /** A slot's record id: phone number, day and slot number; "-in"/"-out" name its two check-ins. */
    static String slotId(String mdn, int index) {
        return mdn + "-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + (index + 1);
    }

    private static boolean isSlot(Store store, String mdn, String logId) {
        JsonObject rule = store.object("attendance");
        int n = rule.has("workTimes") ? rule.getAsJsonArray("workTimes").size() : 0;
        for (int i = 0; i < n; i++) {
            if (logId.equals(slotId(mdn, i) + "-in") || logId.equals(slotId(mdn, i) + "-out")) return true;
        }
        return false;
    }

    private static Map<String, Object> signInfo(Store store, String id) {
        Map<String, Object> info = new HashMap<>();
        info.put("id", id);
        info.put("signFlag", true);
        JsonObject rec = store.find("checkins", "id", id);
        if (rec != null) {
            info.put("actualTime", rec.get("time").getAsLong());
            if (rec.has("signPic")) info.put("picFile", rec.get("signPic"));
            JsonObject loc = rec.has("location") ? rec.getAsJsonObject("location") : null;
            if (loc != null && loc.has("actualLocdesc")) info.put("locDesc", loc.get("actualLocdesc").getAsString());
        }
        return info;
    }
}
