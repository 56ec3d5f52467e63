/*
 * Keeps one process-wide speech recognizer and passes its callbacks on to a single registered
 * listener. initSpeechConfig creates the recognizer from the application context and applies fixed
 * dictation parameters. startSpeech and stopSpeech do nothing until that recognizer exists. The
 * internal RecognizerListener turns each result into plain text via parse and forwards results,
 * errors and end-of-speech to the listener, which is held through a SoftReference and null-checked
 * on every callback. onDestory cancels and destroys the recognizer, so initSpeechConfig is needed
 * again before further use.
 */
package com.vallalor.android.mts.client.common.activity.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechConfig {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SpeechConfig mInstance = null;

    private SpeechRecognizer mIat;
    /**
     * Keyed by each result's sn field; the LinkedHashMap's insertion order fixes the order in
     * which texts are joined.
     */
    private HashMap<String, String> mIatResultsMap = new LinkedHashMap<String, String>();
    public SoftReference<SpeechRecognizerListener> mSpeechListener;

    private SpeechConfig() {
    }

    public void setmSpeechListener(SpeechRecognizerListener listener) {
        // Replaces any earlier listener, so only the most recently registered one receives
        // callbacks.
        this.mSpeechListener = new SoftReference<>(listener);
    }

    public static SpeechConfig getInstance() {
        if (mInstance == null) {
            synchronized (SpeechConfig.class) {
                if (mInstance == null) {
                    mInstance = new SpeechConfig();
                }
            }
        }
        return mInstance;
    }

    public void initSpeechConfig(Context context) {
        //使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(context.getApplicationContext(), null);
        setSpeechParam(mIat);
    }


    public void startSpeech() {
        if (mIat != null) {
            mIat.startListening(mRecoListener);
        }
    }

    public void stopSpeech() {
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    /**
     * 设置语音识别参数
     */
    private void setSpeechParam(SpeechRecognizer mIat) {
        //清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        mIat.setParameter("domain", "iat");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin ");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "10000");
        mIat.setParameter("asr_ptt", "1");
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // Builds the path from the external storage directory, e.g. /sdcard/msc/iat.wav when that
        // directory is /sdcard.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        mIat.setParameter("asr_dwa", "1");
    }

    //听写监听器。
    private RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            if (mSpeechListener != null && mSpeechListener.get() != null) {
                mSpeechListener.get().onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean islast) {
            if (mSpeechListener != null && mSpeechListener.get() != null) {
                // islast is not checked, so every delivered result is forwarded and appended by
                // the activity.
                mSpeechListener.get().onSuccess(parse(results));
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (mSpeechListener != null && mSpeechListener.get() != null) {
                // Only the localized message is passed on; the listener decides whether to show
                // it.
                mSpeechListener.get().onFailure(error.getLocalizedMessage());
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    private String parse(RecognizerResult results) {
        // Clearing first leaves at most one entry, so the joined string is just this result's
        // text.
        mIatResultsMap.clear();
        String text = SpeechJsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
            mIatResultsMap.put(sn, text);
        } catch (JSONException e) {
            // On a JSON parse failure the error is logged, nothing is stored, and the loop below
            // returns an empty string.
            MTSUtils.write(e);
        }

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResultsMap.keySet()) {
            resultBuffer.append(mIatResultsMap.get(key));
        }

        return resultBuffer.toString();

    }

    public void onDestory() {
        try {
            if (mIat != null) {
                // Any exception while releasing the recognizer is logged rather than thrown, so
                // the caller's teardown continues.
                mIat.cancel();
                mIat.destroy();
            }
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }

    }

    /**
     * Implemented by the screen that registers itself; all three methods are called only from the
     * recognizer callbacks above.
     */
    public interface SpeechRecognizerListener {
        void onSuccess(String result);

        void onFailure(String errorMessage);

        void onEndOfSpeech();
    }
}
