package com.vallalor.android.mts.client.common.dialog;

/**
 * 选项：显示的文字和对应的值
 */
public class KeyValuePair<T> {
    private String key;
    private T value;

    public KeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
