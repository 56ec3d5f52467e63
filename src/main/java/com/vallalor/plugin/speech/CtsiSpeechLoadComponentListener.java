/*
 * Receives the init outcome: plugin files missing, engine ready, or an error code.
 */
package com.vallalor.plugin.speech;

public interface CtsiSpeechLoadComponentListener {

    public void onNotFindComponents();

    public void onSuccess();

    public void onError(int errorCode);
}
