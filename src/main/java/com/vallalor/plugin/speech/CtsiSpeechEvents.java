/*
 * Integer codes that the loaded engine puts in Message.what: the listen handler reads the PROGRESS
 * codes and the init handler reads the INIT codes.
 */
package com.vallalor.plugin.speech;

/**
 * 语音识别事件
 */
public class CtsiSpeechEvents {
    // 识别回调消息
    public static final int PROGRESS_BEGIN = 1;                      //识别开始
    public static final int PROGRESS_END = 2;                        //识别结束
    public static final int PROGRESS_VOLUMECHANGE = 3;               //音量振幅
    public static final int PROGRESS_RESULT = 4;                     //识别结果
    public static final int PROGRESS_EVENT = 5;                      //扩展事件

    // 初始化及错误回调消息
    public static final int INIT_SUCCESS = 1;                       //识别初始化成功
    /**
     * Like the two codes equal to 1, these two share a value; they do not clash because each set
     * is read by its own Handler.
     */
    public static final int INIT_FAILED = 1000;                     //识别初始化失败
    public static final int PROGRESS_ERROR = 1000;                   //识别异常
}
