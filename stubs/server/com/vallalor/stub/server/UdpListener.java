package com.vallalor.stub.server;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives the app's UDP location reports and keeps them. A report (framed 0x0f0f0f … 0x7f7f7f)
 * gets the success reply the app parses: type, code 1, its serial number and IMSI, no policies, no remark.
 */
public class UdpListener {

    private DatagramSocket socket;
    private final List<byte[]> received = new ArrayList<>();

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
                byte[] reply = reply(data);
                if (reply != null) socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** Request: header 3, four flag bytes, serial 8, IMSI length 4 + bytes (little-endian), … */
    static byte[] reply(byte[] d) {
        if (d.length < 19 || d[0] != 0x0f || d[1] != 0x0f || d[2] != 0x0f) return null;
        ByteBuffer in = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        byte type = d[3];
        long serial = in.getLong(7);
        int imsiLength = in.getInt(15);
        if (imsiLength < 0 || 19 + imsiLength > d.length) return null;
        byte[] imsi = Arrays.copyOfRange(d, 19, 19 + imsiLength);
        ByteBuffer out = ByteBuffer.allocate(2 + 8 + 4 + imsi.length + 4 + 4).order(ByteOrder.LITTLE_ENDIAN);
        out.put(type).put((byte) 0x01).putLong(serial).putInt(imsi.length).put(imsi).putInt(0).putInt(0);
        return out.array();
    }
}
