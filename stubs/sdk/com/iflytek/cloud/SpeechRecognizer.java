// Stand-in for the iFlytek speech SDK (not served).
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONObject;

// A recognizer with no engine behind it. It hears only what say() gave it (the microphone's words);
// with nothing said, a recognition ends with an error when listening stops.
public class SpeechRecognizer {
    private RecognizerListener listener;
    private static String said;

    /** The words the user speaks into the microphone next. */
    public static void say(String words) {
        said = words;
    }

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
        String words = said;
        said = null;
        if (l != null && words != null) {
            l.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(words) + "}]}]}"), true);
            l.onEndOfSpeech();
        } else if (l != null) {
            l.onEndOfSpeech();
            l.onError(new SpeechError(10118, "没有听到说话"));
        }
    }

    public void cancel() {
        listener = null;
    }

    public void destroy() {
        listener = null;
    }
}
