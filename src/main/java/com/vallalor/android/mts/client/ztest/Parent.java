/*
 * Holds a name passed to the constructor, or the fixed default "ly".
 */
package com.vallalor.android.mts.client.ztest;

public class Parent {
    private String name = null;

    public Parent(String name) {
        this.name = name;
    }

    public Parent() {
        name = "ly";
    }
}
