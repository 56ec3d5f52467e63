// Stand-in for the iFlytek speech SDK (not served).
package com.iflytek.cloud;

import android.content.Context;

// A synthesizer with no engine behind it; a text to speak is reported as begun and completed at
// once, without sound.
public class SpeechSynthesizer {

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return synthesizer;
    }

    /** Parameters tune the engine, which is absent. */
    public void setParameter(String key, String value) {
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        listener.onSpeakBegin();
        listener.onCompleted(null);
        return 0;
    }

    public void stopSpeaking() {
    }
}
