/*
 * Defines numeric codes for verification, parsing, network and device failures and maps each to a
 * Chinese description. The one-argument constructor looks the text up, the two-argument one keeps
 * the given text, and toString joins both; e.g. new Error(FOS_ERROR_BAD_JSON).toString() gives
 * "服务器响应无法解析（无效JSON）.(1007)".
 */
package com.elvetia.lib;

import java.util.Locale;

/**
 * 错误信息
 */
public final class Error {
    /**
     * Codes below 1000 cover registration and verification outcomes; 1001 to 1414 cover response
     * parsing, engine state and face capture; 2000 to 2006 cover network and device failures.
     */
    public static final int FOS_ERROR_NO_MODEL = 408;

    public static final int FOS_ERROR_MODEL_EXISTS = 201;
    public static final int FOS_ERROR_DIGITS_NOT_MATCH = 202;
    public static final int FOS_ERROR_NO_SPEAKER_MODEL = 301;
    public static final int FOS_ERROR_SPEAKER_NOT_PASS = 303;
    public static final int FOS_ERROR_NO_FACE_MODEL = 603;
    public static final int FOS_ERROR_FACE_NOT_PASS = 604;
    public static final int FOS_ERROR_AUTH_NOT_PASS = 701;
    public static final int FOS_ERROR_NO_VOICEORFACE_MODEL = 702;
    public static final int FOS_ERROR_WRONG_ARGS = 501;
    public static final int FOS_ERROR_PARSE = 1001;       // 返回数据无法解析
    public static final int FOS_ERROR_SESSION_ID_NOT_FIND = 1002;  // 服务器没有返回session id
    public static final int FOS_ERROR_TEXT_NOT_FIND = 1003;  // 服务器数据不完整（无 text）
    public static final int FOS_ERROR_CODE_NOT_FIND = 1005; // 服务器数据不完整（无 code）
    public static final int FOS_ERROR_BAD_JSON = 1007;    // 无有效JSON
    public static final int FOS_ERROR_NO_DATA_SENT = 1008;// 无数据发送
    public static final int FOS_ERROR_BUSY = 1009;                // 引擎繁忙
    public static final int FOS_ERROR_CANCELED = 1010;            // 操作已取消
    public static final int FOS_ERROR_UNKNOWN = 1011;             // 未知错误
    public static final int FOS_ERROR_ILLEGAL_STATUS = 1012;      // 引擎状态不符合
    public static final int FOS_ERROR_NOT_PREPARED = 1102;        // 未做准备（prepare）
    public static final int FOS_ERROR_FAKE_FACE = 1411;           // 疑似虚假人脸
    public static final int FOS_ERROR_UNCOLLECTED_FACE = 1414;    // 未采集到人脸
    /**
     * Declared after 1414 though it lies between 1411 and 1414; codes must stay distinct, because
     * errorDescription switches on them and duplicate case labels do not compile.
     */
    public static final int FOS_ERROR_MULTI_FACE = 1413;          // 检测到多个人脸

    /**
     * Has no case in errorDescription, so it gets the default "未知错误." text, like any unlisted
     * value.
     */
    public static final int ERROR_DEFAULT_CODE = 2000;
    public static final int ERROR_NETWORK_TIMEOUT = 2001;          // 网络超时
    public static final int ERROR_NETWORK = 2002;                  // 网络异常
    public static final int FOS_ERROR_AUDIO = 2003;               // 录音异常
    public static final int FOS_ERROR_CLIENT = 2004;               // 客户端错误
    public static final int FOS_ERROR_VIDEO = 2006;               // 视频录制异常

    /**
     * Public and mutable; the constructors only set starting values.
     */
    public int errorCode;
    public String errorDescription;

    /**
     * Derives the description from the code; e.g. 303 gives "声纹认证不通过.".
     */
    public Error(int errorCode) {
        this.errorCode = errorCode;
        errorDescription = errorDescription(errorCode);
    }

    /**
     * Keeps the given description as is, even when it differs from the table text for the code or
     * is null.
     */
    public Error(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    /**
     * FOS_ERROR_NO_MODEL and FOS_ERROR_NO_VOICEORFACE_MODEL map to the same text.
     */
    public static String errorDescription(int errorCode) {
        String errorDescription;
        switch (errorCode) {
            case FOS_ERROR_NO_MODEL:
                errorDescription = "声纹或人脸未注册.";
                break;
            case FOS_ERROR_MODEL_EXISTS:
                errorDescription = "用户已注册.";
                break;
            case FOS_ERROR_NO_SPEAKER_MODEL:
                errorDescription = "用户声纹未注册.";
                break;
            case FOS_ERROR_SPEAKER_NOT_PASS:
                errorDescription = "声纹认证不通过.";
                break;
            case FOS_ERROR_NO_FACE_MODEL:
                errorDescription = "用户人脸未注册.";
                break;
            case FOS_ERROR_FACE_NOT_PASS:
                errorDescription = "人脸认证不通过.";
                break;
            case FOS_ERROR_AUTH_NOT_PASS:
                errorDescription = "复合认证不通过.";
                break;
            case FOS_ERROR_NO_VOICEORFACE_MODEL:
                errorDescription = "声纹或人脸未注册.";
                break;
            case FOS_ERROR_DIGITS_NOT_MATCH:
                errorDescription = "数字内容不符.";
                break;
            case FOS_ERROR_WRONG_ARGS:
                errorDescription = "参数缺失.";
                break;
            case FOS_ERROR_PARSE:
                errorDescription = "没有解析到数据.";
                break;
            case FOS_ERROR_SESSION_ID_NOT_FIND:
                errorDescription = "服务器数据不完整（没有session id）.";
                break;
            case FOS_ERROR_TEXT_NOT_FIND:
                errorDescription = "服务器数据不完整（没有text）.";
                break;
            case FOS_ERROR_CODE_NOT_FIND:
                errorDescription = "服务器数据不完整（没有code）.";
                break;
            case FOS_ERROR_BAD_JSON:
                errorDescription = "服务器响应无法解析（无效JSON）.";
                break;
            case FOS_ERROR_NO_DATA_SENT:
                errorDescription = "没有发送数据.";
                break;
            case FOS_ERROR_BUSY:
                errorDescription = "引擎忙.";
                break;
            case FOS_ERROR_CANCELED:
                errorDescription = "已取消.";
                break;
            case FOS_ERROR_ILLEGAL_STATUS:
                errorDescription = "非法状态.";
                break;
            case FOS_ERROR_NOT_PREPARED:
                errorDescription = "未准备好，需要先调用相应的prepare方法.";
                break;
            case FOS_ERROR_FAKE_FACE:
                errorDescription = "未采集到活体人脸";
                break;
            case FOS_ERROR_MULTI_FACE:
                errorDescription = "检测到多个人脸";
                break;
            case FOS_ERROR_UNCOLLECTED_FACE:
                errorDescription = "未采集到人脸";
                break;
            case ERROR_NETWORK:
                errorDescription = "无法连接到服务器.";
                break;
            case ERROR_NETWORK_TIMEOUT:
                errorDescription = "网络连接超时";
                break;
            case FOS_ERROR_AUDIO:
                errorDescription = "录音失败.";
                break;
            case FOS_ERROR_CLIENT:
                errorDescription = "客户端错误.";
                break;
            case FOS_ERROR_VIDEO:
                errorDescription = "摄像机错误.";
                break;
            // Shares the default branch, so FOS_ERROR_UNKNOWN and any unlisted code produce the
            // same text.
            case FOS_ERROR_UNKNOWN:
            default:
                errorDescription = "未知错误.";
        }
        return errorDescription;
    }

    @Override
    public String toString() {
        // Formats with the device's default locale, so the number in parentheses follows that
        // locale's digits; a null description prints as "null".
        return String.format(Locale.getDefault(), "%s(%d)", errorDescription, errorCode);
    }
}
