package com.vallalor.android.mts.client.common.activity.speech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析听写结果：把 ws 中各词的首个候选 cw[0].w 依次拼接。
 */
public class SpeechJsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
