package com.vallalor.android.mts.client.biz.moresetting;

/** One row of a settings list. */
public class SettingItem {
    private String text;
    private int icon;
    private Class<?> target;

    public SettingItem(String text, int icon, Class<?> target) {
        this.text = text;
        this.icon = icon;
        this.target = target;
    }

    public String getText() { return text; }
}
