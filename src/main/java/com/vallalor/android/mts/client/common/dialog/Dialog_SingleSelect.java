package com.vallalor.android.mts.client.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选对话框：显示各项的 key，值等于 defaultValue 的项为选中；点选即关闭并以位置回调。
 */
public class Dialog_SingleSelect<T> extends Dialog_Base {

    private ListView listView;

    public Dialog_SingleSelect(Context context, String title, List<KeyValuePair<T>> datasource, T defaultValue, final DialogInterface.OnClickListener listener) {
        super(context, title);
        List<String> keys = new ArrayList<String>();
        int checked = -1;
        for (int i = 0; i < datasource.size(); i++) {
            keys.add(datasource.get(i).getKey());
            if (defaultValue != null && defaultValue.equals(datasource.get(i).getValue())) {
                checked = i;
            }
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, keys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                return view;
            }
        });
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onClick(Dialog_SingleSelect.this, position);
                }
            }
        });
        setCanceledOnTouchOutside(true);
    }

    @Override
    public View getMidView() {
        return listView;
    }

    @Override
    public int getWhich() {
        return 0;
    }

    @Override
    public int getAllBackground() {
        return 0;
    }

    @Override
    public int getUpperBackground() {
        return 0;
    }

    @Override
    public int getBodyBackground() {
        return 0;
    }

    @Override
    public int getBottomBackground() {
        return 0;
    }
}
