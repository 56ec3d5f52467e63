/*
 * Checked exception signalling that no network is active, with a fixed message.
 */
package com.vallalor.protocol;

/**
 * 未连接网络异常
 */
public class UnAvaliableNetworkException extends Exception {
	public UnAvaliableNetworkException() {   
	        super("unavaliablenetwork", null);
	    }  
}
