package com.vallalor.android.mts.client.biz.protocal.entity.template;

/** A choice of a single or multiple select item. */
public class Option {
    private int index;
    private String content;

    public int getIndex() { return index; }
    public String getContent() { return content; }
}
