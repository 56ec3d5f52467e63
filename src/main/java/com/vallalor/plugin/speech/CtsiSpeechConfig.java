/*
 * Holds the recognition settings as strings, each starting from its default, and turns them into
 * the JSON text that CtsiSpeechInterface.listen hands to the loaded engine. The setters accept any
 * string without checks.
 */
package com.vallalor.plugin.speech;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 语音识别配置
 *
 */
public class CtsiSpeechConfig {

    /**
     * Every setting is a string, numeric ones included, so each reaches the engine as a JSON
     * string rather than a number; ASR_PTT_DEFAULT is the starting value of asr_ppt.
     */
    public static final String    ASR_PTT_DEFAULT                   = "1";
    public static final String    LANGUAGE_DEFAULT                  = "zh_cn";
    public static final String    ACCENT_DEFAULT                    = "mandarin";
    public static final String	  VAD_BOS_DEFAULT		            = "3000";
    public static final String	  VAD_EOS_DEFAULT		            = "1800";
    /**
     * Used as given; nothing here resolves it against a storage directory.
     */
    public static final String    ASR_AUDIO_PATH_DEFAULT            = "/ctsi/speech/wavaudio.pcm";

    /**
     * 识别语言（zh_cn：中文）
     */
    private String language = LANGUAGE_DEFAULT;
    /**
     * （mandarin:普通话）
     */
    private String accent = ACCENT_DEFAULT;
    // 语言端点检测（前端点）
    private String vad_bos = VAD_BOS_DEFAULT;
    // 语音端点检测（后端点）
    private String vad_eos = VAD_EOS_DEFAULT;
    // 是否开启标点符号添加
    private String asr_ppt = ASR_PTT_DEFAULT;
    // 音频识别后保存的音频地址
    private String asr_path = ASR_AUDIO_PATH_DEFAULT;

    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public String getAccent() {
        return accent;
    }
    public void setAccent(String accent) {
        this.accent = accent;
    }
    public String getVad_bos() {
        return vad_bos;
    }
    public void setVad_bos(String vad_bos) {
        this.vad_bos = vad_bos;
    }
    public String getVad_eos() {
        return vad_eos;
    }
    public void setVad_eos(String vad_eos) {
        this.vad_eos = vad_eos;
    }
    public String getAsr_ppt() {
        return asr_ppt;
    }
    public void setAsr_ppt(String asr_ppt) {
        this.asr_ppt = asr_ppt;
    }
    public String getAsr_path() {
        return asr_path;
    }
    public void setAsr_path(String asr_path) {
        this.asr_path = asr_path;
    }

    /**
     * Writes one flat object whose keys match the field names, in a fixed order; with the
     * defaults, the first keys read "language":"zh_cn","accent":"mandarin","vad_bos":"3000". A
     * field set to null is written as JSON null.
     */
    public String toJson() throws JSONException {
        JSONStringer json = new JSONStringer();
        return json.object()
                    .key("language").value(language)
                    .key("accent").value(accent)
                    .key("vad_bos").value(vad_bos)
                    .key("vad_eos").value(vad_eos)
                    .key("asr_ppt").value(asr_ppt)
                    .key("asr_path").value(asr_path)
                .endObject().toString();
    }


}
