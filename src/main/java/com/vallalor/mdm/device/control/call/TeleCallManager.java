/*
 * Tracks phone calls by combining the telephony call-state listener with the outgoing-call
 * broadcast, and reports both raw states and derived transitions to a TeleCallListener. income and
 * outgo hold the other party's number, and setting one clears the other, so at most one is
 * non-null. The state listener appends each state to a short history and compares it with the
 * previous one or two entries to choose an extra callback. init must run before any event and
 * before destory, because it creates the history and registers both the listener and the receiver.
 */
package com.vallalor.mdm.device.control.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class TeleCallManager {

	Context context;
	TelephonyManager manager;
	private String income;
	private String outgo;
	/**
	 * Call-state history, seeded with IDLE by init and capped at five entries.
	 */
	ArrayList<Integer> states;
	private synchronized void setIncome(String income){
		this.income=income;
		this.outgo=null;
	}
	
	public synchronized void setOutgo(String outgo){
		this.outgo=outgo;
		this.income=null;
	}
	
	TeleCallListener listener;
	public TeleCallManager(Context context,TeleCallListener listener){
		this.context=context;
		this.listener=listener;
		manager=(TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public void init(){
		if(states==null){
			states=new ArrayList<Integer>();
		}
		states.clear();
		states.add(TelephonyManager.CALL_STATE_IDLE);
		manager.listen(eventListener, PhoneStateListener.LISTEN_CALL_STATE);
		context.registerReceiver(receiver, new IntentFilter("android.intent.action.NEW_OUTGOING_CALL"));
	}
	public void destory(){
		manager.listen(eventListener, PhoneStateListener.LISTEN_NONE);
		setIncome(null);
		states.clear();
		context.unregisterReceiver(receiver);
	}
	private PhoneStateListener eventListener=new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Trimming to four entries before the append keeps the history at five states or
			// fewer.
			while(states.size()>4){
				states.remove(0);
			}
			if(!TextUtils.isEmpty(incomingNumber)){
				setIncome(incomingNumber);
			}
			states.add(state);
			
			switch(state){
			case TelephonyManager.CALL_STATE_IDLE:
				if(listener!=null){
					listener.idle();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if(listener!=null){
					listener.hook();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if(listener!=null){
					listener.ring(incomingNumber);
				}
				break;
			}
			// -1 means no entry: lastState is read only once three states exist, and lastlastState
			// only once four exist. Example: [IDLE, RINGING, OFFHOOK, IDLE] gives lastState
			// OFFHOOK and lastlastState RINGING, so offline and offline_passive both fire.
			int lastState=-1;
			int lastlastState=-1;
			int _size=states.size();
			if(_size>2){
				lastState=states.get(_size-2);
			}
			if(_size>3){
				lastlastState=states.get(_size-3);
			}
			if(lastState==TelephonyManager.CALL_STATE_RINGING&&state==TelephonyManager.CALL_STATE_IDLE){
				if(listener!=null){
					listener.refuse_passive(income);
				}
			}else if(lastState==TelephonyManager.CALL_STATE_OFFHOOK&&state==TelephonyManager.CALL_STATE_IDLE){
				// Prefers the incoming number and falls back to the outgoing one that the
				// broadcast receiver recorded.
				String _telephone=null;
				if(TextUtils.isEmpty(income)){
					_telephone=outgo;
				}else{
					_telephone=income;
				}
				if(listener!=null){
					listener.offline(_telephone);
				}
				if(listener!=null){
					if(lastlastState==TelephonyManager.CALL_STATE_IDLE){
						listener.offline_initiative(_telephone);
					}else if(lastlastState==TelephonyManager.CALL_STATE_RINGING){
						//被动结束
						listener.offline_passive(_telephone);
					}
				}
			}else if(lastState==TelephonyManager.CALL_STATE_RINGING
					&&state==TelephonyManager.CALL_STATE_OFFHOOK){
				String _telephone=TextUtils.isEmpty(income) ? outgo : income;
				if(listener!=null){
					listener.online(_telephone);
				}
			}
		}
	};
	
	//监听去电信号
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String telephone=intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			if(!TextUtils.isEmpty(telephone)){
				setOutgo(telephone);
				Log.e("log", intent.getExtras().toString());
			}
		}
	};
	
}
