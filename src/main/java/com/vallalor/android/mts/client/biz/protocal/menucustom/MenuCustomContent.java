package com.vallalor.android.mts.client.biz.protocal.menucustom;

/** The enterprise's own words for the menu verb and noun. */
public class MenuCustomContent {
    private String verb;
    private String noun;

    public String getVerb() { return verb; }
    public String getNoun() { return noun; }
}
