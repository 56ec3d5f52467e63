package com.vallalor.android.mts.client.biz.background.sms;

import com.vallalor.android.mts.client.util.MTSUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UDPSenderLocation {
	static final String TAG = "SMSReceive";

	public static byte[] SendMessage(String senddata, String Addtress,
			int port, int localport, int timeout) {
		return UDPSenderLocation.SendMessage(senddata.getBytes(), Addtress,
				port, localport, timeout);
	}

	public static byte[] SendMessage(byte[] senddata, String Addtress,
			int port, int localport, int timeout) {
		byte[] buf = null;
		String IPRegularEx = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pattern = Pattern.compile(IPRegularEx);
		Matcher matcher = pattern.matcher(Addtress);
		if (!matcher.matches())
			return null;
		DatagramSocket ds = null;
		try {

			InetAddress addr = InetAddress.getByName(Addtress);
			if (localport == 0)
				ds = new DatagramSocket();
			else
				ds = new DatagramSocket(localport);

			DatagramPacket dpSend = new DatagramPacket(senddata,
					senddata.length, addr, port);
			if (ds.isConnected())
				ds.disconnect();
			ds.send(dpSend);
			final int PACK_SIZE = 2048;
			buf = new byte[PACK_SIZE];
			DatagramPacket dpRecive = new DatagramPacket(buf, PACK_SIZE);
			ds.receive(dpRecive);
			ds.disconnect();
			ds.close();
			buf = new byte[dpRecive.getLength()];
			System.arraycopy(dpRecive.getData(), dpRecive.getOffset(), buf, 0,
					buf.length);

		} catch (UnknownHostException e) {
			if (ds != null)
				ds.close();
			buf = null;
		} catch (SocketException e) {
			if (ds != null)
				ds.close();
			MTSUtils.write(e);
			buf = null;
		} catch (IOException e) {
			MTSUtils.write(e);
			if (ds != null)
				ds.close();
			buf = null;
		}

		return buf;
	}

}
