package com.vallalor.android.mts.client.common.dialog;

import android.app.Activity;
import android.content.Context;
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

    protected ListView listView;

    public Dialog_ListSelect(Activity context, String title, List<String> items, final DialogInterface.OnClickListener listener) {
        this(context, title, items, android.R.layout.simple_list_item_1, listener);
    }

    /**
     * @param itemLayout the row layout of each item
     */
    protected Dialog_ListSelect(Context context, String title, List<String> items, int itemLayout, final DialogInterface.OnClickListener listener) {
        super(context, title);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, itemLayout, items) {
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
