package com.vallalor.android.mts.client.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表选择对话框：点选一项即关闭，并以位置回调。
 */
public class Dialog_ListSelect extends Dialog_Base {

    private ListView listView;

    public Dialog_ListSelect(Activity context, String title, List<String> items, final DialogInterface.OnClickListener listener) {
        super(context, title);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onClick(Dialog_ListSelect.this, position);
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
