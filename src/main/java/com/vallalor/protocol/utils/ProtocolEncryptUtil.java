/*
 * Adds a two-stage MD5 signature under header key "su", and the fixed client version under "cv",
 * to the caller's header map for requests whose URL contains "mts-ci". Each method rebuilds the
 * path from "/mts-ci" onward and, for POST and PUT, appends "?param". It hashes that text, takes
 * the first 16 characters of the hex result and hashes those again. URLs without "mts-ci" leave
 * the map untouched, and POST also skips URLs matching the two SHIELD_URL entries.
 */
package com.vallalor.protocol.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 协议加密工具类，用于对通过HTTP传输的协议内容加密
 */
public class ProtocolEncryptUtil
{

    private static final String CLIENT_VERSION = "3.5.1";

    /**
     * Only encryptPost reads this list, and only entries 0 and 1 by index, so a third entry would
     * have no effect unless that method changes.
     */
    private static final ArrayList<String> SHIELD_URL = new ArrayList<String>();

    /**
     *  屏蔽不需要加密的url
     */
    static
    {
        SHIELD_URL.add("updateNoticeStatus.ds");
        SHIELD_URL.add("dailyActive");
    }

    /**
     * 加密get协议,必须存在"mts-ci"的url才进行加密
     *
     * @param url
     * @param headerParamers
     */
    public static void encryptGet(String url, Map<String, Object> headerParamers)
    {

        if (TextUtils.isEmpty(url) || !url.contains("mts-ci"))
        {
            return;
        }
        // split keeps only the text between the first and the second occurrence of "mts-ci", so
        // "host/mts-ci/user/list" gives "/mts-ci/user/list". Text must follow the marker for index
        // 1 to exist.
        String signText = "/mts-ci" + url.split("mts-ci")[1];
        // 步骤一：对待签名字符串做MD5
        signText = MD5.getStringMD5(signText);
        // 步骤二：对通过第一步产生的签名后的字符串再MD5一次
        signText = MD5.getStringMD5(signText.substring(0, 16));
        // The map is written in place, so callers must pass a mutable map and read the headers
        // from it afterwards.
        headerParamers.put("su", signText);
        headerParamers.put("cv", CLIENT_VERSION);

    }

    /**
     * 加密post协议,必须存在"mts-ci"的url才进行加密，屏蔽的url除外
     *
     * @param url
     * @param param
     * @param headerParamers
     */
    public static void encryptPost(String url, String param,
                                   Map<String, Object> headerParamers)
    {
        if (TextUtils.isEmpty(url)
                || !url.contains("mts-ci")
                || url.contains(SHIELD_URL.get(0))
                || url.contains(SHIELD_URL.get(1)))
        {
            return;
        }
        String urlPath = "/mts-ci" + url.split("mts-ci")[1];
        String signText = urlPath;
        if (!TextUtils.isEmpty(param))
        {
            // The body is signed as if it were a query string: path "/mts-ci/x" with param "a=1"
            // signs "/mts-ci/x?a=1". A null or empty param signs the bare path.
            signText += "?" + param;
        }
        // 步骤一：对待签名字符串做MD5
        signText = MD5.getStringMD5(signText);
        // 步骤二：对通过第一步产生的签名后的字符串再MD5一次
        signText = MD5.getStringMD5(signText.substring(0, 16));
        headerParamers.put("su", signText);
        headerParamers.put("cv", CLIENT_VERSION);
    }

    /**
     * 加密put协议,必须存在"mts-ci"的url才进行加密
     *
     * @param url
     * @param param
     * @param headerParamers
     */
    public static void encryptPut(String url, String param,
                                  Map<String, Object> headerParamers)
    {

        if (TextUtils.isEmpty(url) || !url.contains("mts-ci"))
        {
            return;
        }
        String urlPath = "/mts-ci" + url.split("mts-ci")[1];
        String signText = urlPath;
        if (!TextUtils.isEmpty(param))
        {
            signText += "?" + param;
        }

        // First MD5 over the path plus "?param", exactly as for POST but without the shielded-URL
        // exclusions.
        signText = MD5.getStringMD5(signText);
        // 步骤二：对通过第一步产生的签名后的字符串再MD5一次
        signText = MD5.getStringMD5(signText.substring(0, 16));
        headerParamers.put("su", signText);
        headerParamers.put("cv", CLIENT_VERSION);

    }

    /**
     * 加密delete协议,必须存在"mts-ci"的url才进行加密
     *
     * @param url
     * @param headerParamers
     */
    public static void encryptDelete(String url, Map<String, Object> headerParamers)
    {
        if (TextUtils.isEmpty(url) || !url.contains("mts-ci"))
        {
            return;
        }
        // Like GET, DELETE signs only the path, so any query string already in url is part of the
        // signed text.
        String urlPath = "/mts-ci" + url.split("mts-ci")[1];
        String signText = urlPath;
        signText = MD5.getStringMD5(signText);
        signText = MD5.getStringMD5(signText.substring(0, 16));
        headerParamers.put("su", signText);
        headerParamers.put("cv", CLIENT_VERSION);
    }
}
