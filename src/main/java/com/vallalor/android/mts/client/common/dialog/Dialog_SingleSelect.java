package com.vallalor.android.mts.client.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选对话框：显示各项的 key，值等于 defaultValue 的项为选中；点选即关闭并以位置回调。
 */
public class Dialog_SingleSelect<T> extends Dialog_ListSelect {

    public Dialog_SingleSelect(Context context, String title, List<KeyValuePair<T>> datasource, T defaultValue, final DialogInterface.OnClickListener listener) {
        super(context, title, keys(datasource), android.R.layout.simple_list_item_single_choice, listener);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < datasource.size(); i++) {
            if (defaultValue != null && defaultValue.equals(datasource.get(i).getValue())) {
                listView.setItemChecked(i, true);
            }
        }
    }

    private static <T> List<String> keys(List<KeyValuePair<T>> datasource) {
        List<String> keys = new ArrayList<String>();
        for (KeyValuePair<T> pair : datasource) {
            keys.add(pair.getKey());
        }
        return keys;
    }
}
