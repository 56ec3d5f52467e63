/*
 * Static helpers for result values. Error codes ride inside exception messages as "#code, text",
 * which formatErrorMessage writes and toError parses back. The rest read typed map entries,
 * URL-encode strings, and build JSON for an empty result or an Image.
 */
package com.elvetia.lib.util;

import com.elvetia.lib.face.Image;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultHelper {

    /**
     * For example, "#42, bad input" yields 42 and "bad input". Without DOTALL, .+ stops at the
     * first line break, so only the first line of text is kept.
     */
    private static Pattern errorPattern = Pattern.compile("^#(\\d+), (.+)");

    public static int getIntOrDefault(Map<String, Object> map, String key, int defaultValue) {
        if (map != null) {
            Object value = map.get(key);
            // Only an Integer counts; a Long or the string "5" gives the default.
            if (value instanceof Integer) {
                return (int) value;
            }
        }

        return defaultValue;
    }

    public static com.elvetia.lib.Error toError(Exception e) {
        return toError(e, 10086);
    }

    public static com.elvetia.lib.Error toError(Exception e, int defaultValue) {
        // Fully qualified, since the simple name Error would resolve to java.lang.Error.
        return new com.elvetia.lib.Error(parseErrorCode(e, defaultValue), parseErrorMessage(e));
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        // Unchecked: a wrong type surfaces as ClassCastException where the caller uses the result.
        return (T)obj;
    }

    public static String formatErrorMessage(int code, String msg) {
        return String.format(Locale.US, "#%d, %s", code, msg);
    }

    public static String imageToJson(Image image) {
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so 0.5
        // becomes 0.500000.
        return String.format(Locale.US,
                "{\"eye_center\":{\"x\":%f,\"y\":%f},\"mouth_top\":{\"x\":%f,\"y\":%f},\"face_rect\":{\"x\":%f,\"y\":%f,\"w\":%f,\"h\":%f}}",
                image.eye_center[0], image.eye_center[1],
                image.mouth_top[0], image.mouth_top[1],
                image.face_rect[0], image.face_rect[1], image.face_rect[2], image.face_rect[3]);
    }

    public static String urlEncode(String string) {
        String encoded = "";
        try {
            // Java platforms must support UTF-8, so the catch should not run. Spaces encode as +.
            encoded = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encoded;
    }

    public static String getStringOrDefault(Map<String, Object> map, String key, String defaultValue) {
        if (map != null) {
            Object value = map.get(key);
            if (value instanceof String) {
                String str = (String) value;
                return str.length() == 0 ? defaultValue : str;
            }
        }

        return defaultValue;
    }

    public static Map<String, Object> createEmptyResult() {
        Map<String, Object> result = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        // Produces {"code":0,"msg":""}. If parsing failed, json_string would still be set but
        // json_object would be absent.
        builder.append("{\"").append("code").append("\":0,")
                .append("\"").append("msg").append("\":\"\"}");
        try {
            result.put("json_string", builder.toString());
            result.put("json_object", new JSONObject(builder.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    private static int parseErrorCode(Exception e, int defaultValue) {
        int errorCode = defaultValue;
        String errorMessage = e.getMessage();
        if (errorMessage != null) {
            Matcher m = errorPattern.matcher(errorMessage);
            if (m.find()) {
                // Digits beyond int range, as in "#99999999999, x", make parseInt throw
                // NumberFormatException rather than fall back to the default.
                errorCode = Integer.parseInt(m.group(1));
            }
        }

        return errorCode;
    }

    private static String parseErrorMessage(Exception e) {
        String errorMessage = e.getMessage();
        if (errorMessage == null) {
            // With no message, toString typically gives just the exception's class name.
            errorMessage = e.toString();
        } else {
            Matcher m = errorPattern.matcher(errorMessage);
            if (m.find()) {
                errorMessage = m.group(2);
            }
        }

        return errorMessage;
    }
}
