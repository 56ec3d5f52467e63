package com.vallalor.webview;

/**
 * Raised when the WebView cannot be set up.
 */
public class CtsiWevViewException extends Exception {

    public CtsiWevViewException(String message, Throwable cause) {
        super(message, cause);
    }
}
