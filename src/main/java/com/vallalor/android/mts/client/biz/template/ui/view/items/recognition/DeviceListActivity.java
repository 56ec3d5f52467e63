package com.vallalor.android.mts.client.biz.template.ui.view.items.recognition;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

import java.util.ArrayList;

/**
 * 选择读卡设备: the paired Bluetooth devices; the chosen address goes back in EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends SimpleActivity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        setTitle("选择读卡设备");
        final ArrayList<String> addresses = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setEmptyView(findViewById(R.id.txv_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
