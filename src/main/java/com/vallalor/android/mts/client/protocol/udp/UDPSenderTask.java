/*
 * Sends one UDP datagram to a literal IPv4 address and waits for a single reply, off the main
 * thread via AsyncTask. doInBackground checks the address, sends, receives, and always returns a
 * UdpResponseStatus holding a code and, on success only, the reply bytes. onPostExecute casts that
 * result and passes it to the subclass's HandleUdpResponseStatus. The fields are set once in the
 * constructor and read only by doInBackground.
 */
package com.vallalor.android.mts.client.protocol.udp;

import android.os.AsyncTask;

import com.vallalor.android.mts.client.util.MTSUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UDPSenderTask extends AsyncTask {

	String ip;
	int port;
	int timeout;
	byte[] message;
	
	public UDPSenderTask(String ip,int port,int timeout,byte[] message){
		this.ip=ip;
		this.port=port;
		this.timeout=timeout;
		this.message=message;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		//判断ip是否合法
		String IPRegularEx="([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pattern = Pattern.compile(IPRegularEx);
		Matcher matcher = pattern.matcher(ip);
		
		DatagramSocket ds=null;
		boolean matched = matcher.matches();
		 if(!matched){
			 return new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_UNKNOWHOST,null);  //未知主机，IP对象创建失败
		 }else{
			//发送并接收数据
			 try{
				 	InetAddress addr=InetAddress.getByName(ip);	   //ip地址
				 	ds=new DatagramSocket();	
				 	// timeout is in milliseconds and bounds the receive below, and a value of 0
				 	// waits without limit. When it elapses, receive throws SocketTimeoutException
				 	// and the task reports STATUS_EXCEPTION_RESPONSE.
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
					ds.receive(dpRecive);
					ds.disconnect();
					ds.close();
					// Only the first dpRecive.getLength() bytes of the 4096-byte buffer are the reply.
					byte[] recive=Arrays.copyOf(dpRecive.getData(),dpRecive.getLength());
					return new UdpResponseStatus(UdpResponseStatus.STATUS_SUCCUES,recive);
				}catch(UnknownHostException e){
					if(ds!=null){
						ds.close();
					}
					return new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_UNKNOWHOST,null);//未知主机
				}catch(SocketException e){
					if(ds!=null){
						ds.close();
					}
					MTSUtils.write(e);
					return new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_RESPONSE,null);//无响应异常
				}catch(SocketTimeoutException e){
					if(ds!=null){
						ds.close();
					}
					MTSUtils.write(e);
					return new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_RESPONSE,null);//无响应异常
				}catch(Exception e){
					e.getMessage();
					MTSUtils.write(e);
					if(ds!=null){
						ds.close();
					}
					return new UdpResponseStatus(UdpResponseStatus.STATUS_EXCEPTION_OTHER,null); //其它异常
				}			 		 	
		 	}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The cast holds because every path of doInBackground returns a UdpResponseStatus. This
		// runs on the UI thread, so subclass handlers may touch views.
		UdpResponseStatus r=(UdpResponseStatus) result;
		HandleUdpResponseStatus(r);
	}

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
