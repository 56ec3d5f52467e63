package com.vallalor.plugin;

/**
 * One file of a plugin: type 1 dex/apk, 2 native library, 3 optional resource; name is the file
 * name inside the plugin package.
 */
public class CtsiPluginSource {
    private int type;
    private String name;

    public CtsiPluginSource(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
