package com.vallalor.stub.server;

import com.google.gson.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives the app's UDP location reports and keeps them. A report (framed 0x0f0f0f … 0x7f7f7f)
 * gets the reply the app parses: type, code (1 success, 0x65 for an IMSI no user has), its serial
 * number and IMSI, the store's "locationPolicy" (its window starts at the first reply and lasts
 * "duration" seconds), no remark.
 * Each reported position goes to the store's "locationReports" (imsi, time, lat, lon, result).
 */
public class UdpListener {

    private DatagramSocket socket;
    private final List<byte[]> received = new ArrayList<>();
    private final Store store;

    public UdpListener(Store store) {
        this.store = store;
    }

    /** Binds 127.0.0.1 on the port (0 = free one) and returns the bound port. */
    public int start(int port) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::loop, "stub-udp");
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    public void stop() {
        if (socket != null) socket.close();
    }

    /** The packets received so far, oldest first. */
    public List<byte[]> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void loop() {
        byte[] buf = new byte[64 * 1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                byte[] data = Arrays.copyOf(p.getData(), p.getLength());
                synchronized (received) {
                    received.add(data);
                }
                byte[] reply = reply(data, store);
                if (reply != null) socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** Request: header 3, four flag bytes, serial 8, IMSI length 4 + bytes, count 4, positions (little-endian). */
    static byte[] reply(byte[] d, Store store) {
        if (d.length < 19 || d[0] != 0x0f || d[1] != 0x0f || d[2] != 0x0f) return null;
        ByteBuffer in = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        byte type = d[3];
        long serial = in.getLong(7);
        int imsiLength = in.getInt(15);
        if (imsiLength < 0 || 23 + imsiLength > d.length) return null;
        byte[] imsi = Arrays.copyOfRange(d, 19, 19 + imsiLength);
        String imsiText = new String(imsi, StandardCharsets.UTF_8);
        boolean known = store.find("users", "imsi", imsiText) != null;
        int at = 23 + imsiLength;
        for (int i = 0, n = in.getInt(19 + imsiLength); known && i < n; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("imsi", imsiText);
            r.addProperty("result", d[at + 5]);
            r.addProperty("time", in.getLong(at + 7));
            r.addProperty("lon", in.getInt(at + 15) / 1e6);
            r.addProperty("lat", in.getInt(at + 19) / 1e6);
            store.list("locationReports").add(r);
            at += 4 + 3 + 8 + 28 + 1 + 4 + in.getInt(at + 44);
        }
        JsonObject p = known ? store.object("locationPolicy") : new JsonObject();
        boolean policy = p.has("id");
        ByteBuffer out = ByteBuffer.allocate(2 + 8 + 4 + imsi.length + 4 + (policy ? 25 : 0) + 4).order(ByteOrder.LITTLE_ENDIAN);
        out.put(type).put(known ? (byte) 0x01 : (byte) 0x65).putLong(serial).putInt(imsi.length).put(imsi).putInt(policy ? 1 : 0);
        if (policy) {
            synchronized (store) {
                if (!p.has("etime")) {
                    int now = (int) (System.currentTimeMillis() / 1000);
                    p.addProperty("stime", now);
                    p.addProperty("etime", now + p.get("duration").getAsInt());
                }
            }
            out.putInt(p.get("id").getAsInt()).putInt(p.get("stime").getAsInt()).putInt(p.get("etime").getAsInt())
                    .putInt(p.get("locinterval").getAsInt()).putInt(p.get("subinterval").getAsInt())
                    .putInt(p.get("timeout").getAsInt()).put((byte) 0);
        }
        return out.putInt(0).array();
    }
}
