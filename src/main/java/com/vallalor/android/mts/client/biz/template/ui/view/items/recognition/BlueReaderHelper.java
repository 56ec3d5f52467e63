package com.vallalor.android.mts.client.biz.template.ui.view.items.recognition;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.vallalor.android.mts.client.util.MTSUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Reads an ID card through a Bluetooth card reader (serial profile): the reader answers with the
 * card as JSON, or with a short error code ("-2" read failed, "-1" no connection).
 */
public class BlueReaderHelper {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MSG_READING = 10000001;
    private static final int MSG_SUCCESS = 30000003;
    private final Handler handler;
    private BluetoothDevice device;
    private String serverAddress;
    private int serverPort;

    public BlueReaderHelper(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * Address and port of the decoding server the reader uses.
     */
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public boolean registerBlueCard(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        device = adapter.getRemoteDevice(address);
        return device != null;
    }

    /**
     * Blocks until the reader answers; run it off the main thread.
     */
    public String read() {
        if (device == null) {
            return "-1";
        }
        handler.sendEmptyMessage(MSG_READING);
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            socket.getOutputStream().write(("READ " + serverAddress + ":" + serverPort + "\n").getBytes("UTF-8"));
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') {
                out.write(b);
            }
            String result = out.toString("UTF-8").trim();
            if (result.length() > 2) {
                handler.sendEmptyMessage(MSG_SUCCESS);
            }
            return result;
        } catch (Exception e) {
            MTSUtils.write(e);
            return "-2";
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
