package com.vallalor.android.mts.client.biz.setting;

/**
 * One row of a settings list: its title and the current value shown under it.
 */
public class Adapter_Setting_Item {

    private String title;
    private String content;

    public Adapter_Setting_Item(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
