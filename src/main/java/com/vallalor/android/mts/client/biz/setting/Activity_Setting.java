package com.vallalor.android.mts.client.biz.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.P;

import java.util.ArrayList;

/**
 * 更多设置: the location mode (Dialog_LocationType_Common) and the SMS business card settings; the
 * switch on the SMS card row turns the card offered after calls on and off.
 */
public class Activity_Setting extends SimpleActivity implements ClientLocationType {

    private static final String KEY_LOCATION_TYPE = "PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_COMMON";
    private ArrayList<Adapter_Setting_Item> items = new ArrayList<>();
    private ArrayAdapter<Adapter_Setting_Item> adapter;

    /**
     * Sizes a ListView inside a ScrollView to the sum of its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("更多设置");
        items.add(new Adapter_Setting_Item("定位方式", locationTypeText()));
        items.add(new Adapter_Setting_Item("短信名片", "重复发送、免发送名单、发送记录"));
        items.add(new Adapter_Setting_Item("短信名片内容", "编辑通话后发送的名片短信"));
        ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
        adapter = new ArrayAdapter<Adapter_Setting_Item>(this, R.layout.adapter_setting, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.adapter_setting, parent, false);
                ((TextView) view.findViewById(R.id.tv_setting_title)).setText(getItem(position).getTitle());
                ((TextView) view.findViewById(R.id.tv_setting_content)).setText(getItem(position).getContent());
                ImageView sw = (ImageView) view.findViewById(R.id.iv_setting_switch);
                sw.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                final boolean on = P.getSmsCardBooleanPerferenceValue(Activity_Setting.this, Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_ENABLE_KEY, false);
                sw.setImageResource(on ? R.drawable.icon_calendar_setting_on : R.drawable.icon_calendar_setting_off);
                sw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        P.putSmsCardBooleanPerferenceValue(Activity_Setting.this, Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_ENABLE_KEY, !on);
                        adapter.notifyDataSetChanged();
                    }
                });
                return view;
            }
        };
        lv_setting.setAdapter(adapter);
        lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    new Dialog_LocationType_Common(Activity_Setting.this, new Dialog_LocationType_Common.OnItemSelectedListener() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void success(String key, int value) {
                            items.get(0).setContent(locationTypeText());
                            adapter.notifyDataSetChanged();
                        }
                    }).show();
                } else if (position == 1) {
                    startActivity(new Intent(Activity_Setting.this, Activity_Setting_SmsCard_Advanced.class));
                } else {
                    startActivity(new Intent(Activity_Setting.this, Activity_Setting_SmsCard_MessageContent.class));
                }
            }
        });
    }

    private String locationTypeText() {
        int type = PreferenceManager.getDefaultSharedPreferences(this).getInt(KEY_LOCATION_TYPE, LOCATIONTYPE_FAST);
        return type_text[type];
    }
}
