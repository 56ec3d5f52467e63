/*
 * Holds the string constants used across the library as map keys, JSON field names and compared
 * values. Changing any of them changes what is sent to, or read from, the server.
 */
package com.elvetia.lib;

/**
 * Keys 类
 * This class holds constant strings used as keys in maps and JSON objects throughout the library.
 */
public class Keys {
    /**
     * 服务器地址
     */
    public static final String SERVER = "server";

    /**
     * 用户名
     */
    public static final String USER_NAME = "user_name";

    /**
     * 认证类型
     */
    public static final String AUTH_TYPE = "auth_type";

    public static final String ACCEPT = "accept";

    /**
     * 人脸数量
     */
    public static final String FACE_COUNT = "face_count";

    /**
     * 人脸状态（信息）
     */
    public static final String FACE_STATUS = "face_status";

    /**
     * 活体
     */
    public static final String ALIVENESS = "aliveness";

    /**
     * 活体检测
     */
    public static final String ALIVE_DET = "alivedet";

    /**
     * 区域（已弃用）
     */
    @Deprecated
    public static final String AREA = "area";

    /**
     * 图片大小
     */
    public static final String AREA_LARGE = "area_large";

    /**
     * 图片缩放大小
     */
    public static final String AREA_SMALL = "area_small";

    /**
     * 注册/认证场景
     */
    public static final String FLAG = "flag";

    /**
     * 人脸数（已弃用）
     */
    @Deprecated
    public static final String FACE_NUM = "faceNum";

    /**
     * 是否多张人脸 true or false
     */
    public static final String IS_MULTI_FACE = "is_multi_face";

    /**
     * 错误
     */
    public static final String ERROR = "error";

    /**
     * 消息
     */
    public static final String MSG = "msg";

    /**
     * 返回码
     */
    public static final String CODE = "code";

    /**
     * checkPersonStatus stores its rebuilt reply text under this key, beside the parsed JSONObject
     * under JSON_OBJECT.
     */
    public static final String JSON_STRING = "json_string";

    /**
     * http请求返回的结果 json对象
     */
    public static final String JSON_OBJECT = "json_object";

    /**
     * 人员
     */
    public static final String PERSON = "person";

    /**
     * 组名
     */
    public static final String GROUP_NAME = "group_name";

    //表示当用户注册/验证密码时需要显示在屏幕上的数字。
    public static final String DIGITS = "digits";

    /**
     * 整数参数
     */
    public static final String DIGITS_NUM = "digitsNum";

    /**
     * 活体检测结果
     */
    public static final String MOUTH = "mouth";
    public static final String POSTURE = "posture";
    public static final String MOVEMENT = "movement";
    public static final String BRIGHT = "bright";
    public static final String DARK = "dark";

    public static final String PROGRESS = "progress";

    /**
     * Compared as text with the reply's code field, so a numeric code 0 matches only after
     * optString has turned it into "0".
     */
    public static final String SUCCESS = "0";
    /**
     * Matched exactly, case included, against the registered flags. A value equal to neither
     * counts as not registered in the registration modes and as registered in the verify modes.
     */
    public static final String TRUE = "True";
    public static final String FALSE = "False";
}
