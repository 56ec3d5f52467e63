package com.vallalor.android.mts.client.biz.tools.entity;

/** A home-screen shortcut: a phone number or a url. */
public class Shortcut {
    private int type;
    private String name;
    private String value;

    public Shortcut(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public int getType() { return type; }
    public String getName() { return name; }
    public String getValue() { return value; }
}
