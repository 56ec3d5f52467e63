package com.vallalor.android.mts.skin;

/** Test stand-in for the separately installed skin package's entry class (J-BG-16): it names no resources, so the label brands the client. */
public class Skin {
}
