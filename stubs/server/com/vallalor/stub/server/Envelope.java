package com.vallalor.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** The reply envelope of the app's BaseResponse: code (1 success, 0 failure), message, serverTime, response. */
public final class Envelope {
    public static final int OK = 1;
    public static final int FAIL = 0;
    static final Gson GSON = new Gson();

    private Envelope() {
    }

    public static JsonObject of(int code, String message, Object response) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("serverTime", System.currentTimeMillis());
        if (response != null) {
            o.add("response", GSON.toJsonTree(response));
        }
        return o;
    }

    public static JsonObject ok(Object response) {
        return of(OK, "success", response);
    }

    public static JsonObject fail(String message) {
        return of(FAIL, message, null);
    }
}
