/*
 * Performs the same check, send and wait-for-one-reply exchange on a plain Thread. The outcome
 * goes to the subclass's HandleUdpResponseStatus on this worker thread rather than the UI thread.
 * run calls that handler exactly once: early with STATUS_EXCEPTION_UNKNOWHOST when the address
 * fails the IPv4 pattern, otherwise after the try block with whichever status the send and receive
 * produced. Unlike the task version, the socket binds a fixed local port.
 */
package com.vallalor.android.mts.client.protocol.udp;

import com.vallalor.android.mts.client.biz.background.locationservice.LocServiceLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UdpSenderThread extends Thread {

	//ip地址 
	String ip;
	//端口
	int port;
	//超时时间
	int timeout;
	//数据
	byte[] message;
	//本地端口
    private static final int port_local = 10384;
	
	public UdpSenderThread(String ip,int port,int timeout,byte[] message){
		this.ip=ip;
		this.port=port;
		this.timeout=timeout;
		this.message=message;
	}
	
	@Override
	public void run() {
		super.run();
		//判断ip是否合法
		String IPRegularEx="([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pattern = Pattern.compile(IPRegularEx);
		Matcher matcher = pattern.matcher(ip);
		
		DatagramSocket ds=null;
		boolean matched = matcher.matches();
		 if(!matched){
			 HandleUdpResponseStatus(new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_UNKNOWHOST,null));  //未知主机，IP对象创建失败
			 return;
		 }
			//发送并接收数据
		 UdpResponseStatus result;
		 try{
			 	InetAddress addr=InetAddress.getByName(ip);	   //ip地址
			 	ds=new DatagramSocket(port_local);	
			 	ds.setSoTimeout(timeout);
				//UDP发送
				DatagramPacket dpSend=new DatagramPacket(message,message.length,addr,port);
				if (ds.isConnected()){
					ds.disconnect();
				}
				ds.send(dpSend);
				ds.disconnect();
				//UDP接收
				byte buf[]=new byte[4*1024]; //最多接收4k
				DatagramPacket dpRecive=new DatagramPacket(buf,buf.length);
				// Blocks for at most timeout milliseconds, with 0 meaning no limit. On expiry the
				// SocketTimeoutException branch reports STATUS_EXCEPTION_RESPONSE.
				ds.receive(dpRecive);
				ds.disconnect();
				ds.close();
				// Only the dpRecive.getLength() bytes actually received are kept.
				byte[] recive=Arrays.copyOf(dpRecive.getData(), dpRecive.getLength());
				result=new UdpResponseStatus(UdpResponseStatus.STATUS_SUCCUES,recive);
			}catch(UnknownHostException e){
				if(ds!=null){
					ds.close();
				}
				result=new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_UNKNOWHOST,null);//未知主机
			}catch(SocketException e){
				if(ds!=null){
					ds.close();
				}
				LocServiceLog.log().write(e);
				result=new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_RESPONSE,null);//无响应异常
			}catch(SocketTimeoutException e){
				if(ds!=null){
					ds.close();
				}
				LocServiceLog.log().write(e);
				result=new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_RESPONSE,null);//无响应异常
			}catch(Exception e){
				e.getMessage();
				LocServiceLog.log().write(e);
				if(ds!=null){
					ds.close();
				}
				result=new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_OTHER,null); //其它异常
			}			 		 	
			HandleUdpResponseStatus(result);
	}

	/**
	 * Called on this thread, not the main thread, so implementations that update views must post
	 * to the UI thread themselves.
	 */
	protected abstract void HandleUdpResponseStatus(UdpResponseStatus  result);

	public class UdpResponseStatus {
		
		public static final int  STATUS_SUCCUES=0;//状态编码--成功
		
		public static final int  STATUS_EXCEPTION_UNKNOWHOST=2;; //UDP请求异常--未知主机
		
		public static final int  STATUS_EXCEPTION_RESPONSE=3;; //UDP请求异常--无响应
		
		public static final int  STATUS_EXCEPTION_OTHER=4;; //UDP请求异常--其它异常
		
		int code;
		
		byte[] result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public byte[] getResult() {
			return result;
		}

		public void setResult(byte[] result) {
			this.result = result;
		}

		public UdpResponseStatus(int code, byte[] result) {
			super();
			this.code = code;
			this.result = result;
		}
		
		
		
	}
	
	

}
