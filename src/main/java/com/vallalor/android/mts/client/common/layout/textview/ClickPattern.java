package com.vallalor.android.mts.client.common.layout.textview;

/**
 * A regular expression whose matches a TextView_Rich shows in color as links to listener.
 */
public class ClickPattern {
    private String pattern;
    private String color;
    private OnPattenClickListener listener;

    public ClickPattern(String pattern, String color, OnPattenClickListener listener) {
        this.pattern = pattern;
        this.color = color;
        this.listener = listener;
    }

    public String getPattern() {
        return pattern;
    }

    public String getColor() {
        return color;
    }

    public OnPattenClickListener getListener() {
        return listener;
    }
}
