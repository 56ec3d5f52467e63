/*
 * Receives one session's events from the listen handler on its Looper thread; onNotFindComponents
 * means that listen itself failed.
 */
package com.vallalor.plugin.speech;

public interface CtsiSpeechListener {

    public void onNotFindComponents();

    public void onVolumeChanged(int volume);

    public void onBeginOfSpeech();

    public void onEndOfSpeech();

    public void onResult(String data, boolean isLast);

    public void onError(int errorCode, String errorInfo);
}
