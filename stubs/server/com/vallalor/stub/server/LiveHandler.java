package com.vallalor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Live video: whether the enterprise has it ("liveEnabled"), and each user's channel: created,
 * live, ended. A live is reported only on a created channel and ended only while live.
 */
public class LiveHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("POST", "avchat/enable", c -> {
            JsonObject e = store.object("enterprise");
            if (e.has("liveEnabled") && e.get("liveEnabled").getAsBoolean()) c.ok(new JsonObject());
            else c.fail("企业未开通视频直播");
        });
        router.mts("POST", "avchat/createChannel", c -> {
            JsonObject ch = new JsonObject();
            ch.addProperty("mdn", c.group(1));
            ch.addProperty("status", "created");
            ch.addProperty("createTime", System.currentTimeMillis());
            store.add("liveChannels", ch);
            c.ok(new JsonObject());
        });
        router.mts("POST", "avchat/onLive", c -> move(c, store, "created", "live", "直播间不存在"));
        router.mts("POST", "avchat/endLive", c -> move(c, store, "live", "ended", "当前没有进行中的直播"));
    }

    private static void move(Router.Call c, Store store, String from, String to, String error) throws Exception {
        JsonObject last = null;
        for (JsonElement e : store.list("liveChannels")) {
            JsonObject ch = e.getAsJsonObject();
            if (ch.get("mdn").getAsString().equals(c.group(1))) last = ch;
        }
        if (last == null || !from.equals(last.get("status").getAsString())) {
            c.fail(error);
        } else {
            synchronized (store) {
                last.addProperty("status", to);
            }
            c.ok(new JsonObject());
        }
    }
}
