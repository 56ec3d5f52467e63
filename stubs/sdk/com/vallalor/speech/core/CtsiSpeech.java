// Stand-in for the engine class of the downloaded speech plugin (speech.apk, not served), found through the app's class loader.
package com.vallalor.speech.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Wraps the iFlytek recognizer. init reports to its handler 1 (ready) or 1000 with the engine's
// code; listen posts 1 (begin), 2 (end), 3 (volume in arg1), 4 (the words heard as
// {"result","isLast"}) and 1000 (error code in arg1, text in obj).
public class CtsiSpeech {
    private static CtsiSpeech instance;
    private final Context context;
    private SpeechRecognizer recognizer;

    private CtsiSpeech(Context context) {
        this.context = context;
    }

    public static synchronized CtsiSpeech getInstance(Context context) {
        if (instance == null) {
            instance = new CtsiSpeech(context);
        }
        return instance;
    }

    public void init(String appId, final Handler handler) {
        recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                if (code == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.obtainMessage(1000, code, 0).sendToTarget();
                }
            }
        });
    }

    /** config: the JSON of the caller's CtsiSpeechConfig, or "" for the engine's defaults. */
    public void listen(String config, final Handler handler) throws JSONException {
        if (config.length() > 0) {
            JSONObject c = new JSONObject(config);
            recognizer.setParameter("language", c.getString("language"));
            recognizer.setParameter("accent", c.getString("accent"));
            recognizer.setParameter("vad_bos", c.getString("vad_bos"));
            recognizer.setParameter("vad_eos", c.getString("vad_eos"));
            recognizer.setParameter("asr_ptt", c.getString("asr_ppt"));
            recognizer.setParameter("asr_audio_path", c.getString("asr_path"));
        }
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                handler.obtainMessage(3, volume, 0).sendToTarget();
            }

            @Override
            public void onBeginOfSpeech() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onEndOfSpeech() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                try {
                    // the first candidate of each word, in order
                    StringBuilder words = new StringBuilder();
                    JSONArray ws = new JSONObject(results.getResultString()).getJSONArray("ws");
                    for (int i = 0; i < ws.length(); i++) {
                        words.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
                    }
                    JSONObject result = new JSONObject().put("result", words.toString()).put("isLast", isLast);
                    handler.obtainMessage(4, result.toString()).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SpeechError error) {
                handler.obtainMessage(1000, error.getErrorCode(), 0, error.getPlainDescription(false)).sendToTarget();
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    public void stopListening() {
        recognizer.stopListening();
    }
}
