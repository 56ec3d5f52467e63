/*
 * Five authentication modes; copyValues returns a fresh copy of the values array.
 */
package com.elvetia.lib.net;

public enum AuthMode {
    VOICE_REG,
    VOICE_VERIFY,
    FACE_REG,
    FACE_VERIFY,
    COMPOUND;

    public static AuthMode[] copyValues() {
        return AuthMode.values().clone();
    }
}
