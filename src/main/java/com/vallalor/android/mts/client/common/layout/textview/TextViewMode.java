package com.vallalor.android.mts.client.common.layout.textview;

import java.util.ArrayList;

/**
 * The link patterns of a TextView_Rich; color is used for patterns that name none.
 */
public class TextViewMode {
    private String color;
    private ArrayList<ClickPattern> patterns;

    public TextViewMode(String color, ArrayList<ClickPattern> patterns) {
        this.color = color;
        this.patterns = patterns;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<ClickPattern> getPatterns() {
        return patterns;
    }
}
