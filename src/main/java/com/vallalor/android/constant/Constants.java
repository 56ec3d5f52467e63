/*
 * Holds a result code and string keys as interface constants, so every class that reads these
 * names uses the same values.
 */
package com.vallalor.android.constant;

public interface Constants {

    public static final int RESULT_CODE = 0x12;
    public static final String IS_SINGLE = "is_single";
    public static final String IS_CONFIRM = "is_confirm";
    /**
     * 选择结果图片的名称
     */
    public static final String NAME = "name";
    /**
     * 从起点传入的位置参数
     */
    public static final String POSITION = "position";
    /**
     * 可选的图片数量
     */
    public static final String MAX_SELECT_COUNT = "max_select_count";

}
