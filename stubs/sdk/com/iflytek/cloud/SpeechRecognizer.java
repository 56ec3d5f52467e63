// Stand-in for the iFlytek speech SDK (not served).
package com.iflytek.cloud;

import android.content.Context;

// A recognizer with no engine behind it. It hears nothing, so a recognition ends with an error when
// listening stops.
public class SpeechRecognizer {
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    /** Parameters tune the engine, which is absent. */
    public void setParameter(String key, String value) {
    }

    public void startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
    }

    public void stopListening() {
        RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            l.onEndOfSpeech();
            l.onError(new SpeechError("没有听到说话"));
        }
    }

    public void cancel() {
        listener = null;
    }

    public void destroy() {
        listener = null;
    }
}
