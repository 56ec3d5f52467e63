package com.vallalor.android.mts.client.biz.background.sms;

import android.content.Context;

import com.vallalor.android.mts.client.util.MTSUtils;

public abstract class SmsCommandContent {
	private int parentCode;
	private int childCode;
	
	//父命令
	private static final int COMMOND_PARENT_LOCATION = 1;
	//子命令
	private static final int COMMOND_CHILD_LOCATION_SINGLEPOSITION = 1;
	private static final int COMMOND_CHILD_LOCATION_REQUIREPOLICY = 2;
	
	/*
	 * 建立命令实例
	 */
	public static SmsCommandContent CommondFactory(Context context, long timeout, String content){
		String[] contents=content.split(",");
		int parentCode=Integer.valueOf(
			contents[0].substring(0, contents[0].indexOf("-")));
		int childCode=Integer.valueOf(
			contents[0].substring(contents[0].indexOf("-")+1));
		
		switch(parentCode){
			case COMMOND_PARENT_LOCATION:
				switch(childCode){
					case COMMOND_CHILD_LOCATION_SINGLEPOSITION:
						return null;
					case COMMOND_CHILD_LOCATION_REQUIREPOLICY:
						MTSUtils.write("REQUIREPOLICY");
						return new SmsCommandRequireLocationPolicy(context, timeout, parentCode, childCode);
					default:
						break;
				}
			default:
				break;
		}
		return null;
	}
	public SmsCommandContent(int parentCode, int childCode) {
		this.parentCode = parentCode;
		this.childCode = childCode;
	}
	abstract public void Do();
}
