/*
 * Shows a confirmation dialog for sending an SMS card message to the number passed in the
 * launching intent, then acts on the button chosen. Choosing to send posts a task that builds a
 * SendMessage from the number, the dialog's checkbox and the configured message text, sends it
 * through SmsManager and finishes the activity. Choosing not to send only stores the number in the
 * white list when the checkbox is ticked. SendMessage registers receivers for the sent and
 * delivered broadcasts; on delivery it shows a toast, optionally white-lists the number and writes
 * a send-history record with the contact name. Both button handlers read the shared dialog field,
 * which showSendConfirmDialog sets before either can run.
 */
package com.vallalor.android.mts.client.biz.smscard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.SmsFilterImp;
import com.vallalor.android.mts.client.biz.Interface.imp.SmsWhiteListImp;
import com.vallalor.android.mts.client.biz.background.telephony.SmsFilter;
import com.vallalor.android.mts.client.biz.background.telephony.WhiteNumber;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

public class Activity_SMSCard_Send_Confirm extends Activity {
	
	/**
	 * Intent extra key for the target number; onCreate reads it with getStringExtra, so
	 * phoneNumber is null when the caller leaves it out.
	 */
	public static final String EXTRA_KEY_PHONE_NUMBER = "EXTRA_KEY_PHONE_NUMBER";
	/**
	 * Message.what value that the handler treats as a completed send.
	 */
	private final int SEND_SUCCESS_CODE = 10101100;
	private Dialog_SMSCard_Send_Confirm dialog;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_smscard_send_confirm);
		
		phoneNumber = this.getIntent().getStringExtra(EXTRA_KEY_PHONE_NUMBER);
		showSendConfirmDialog();
	}
	
	private void showSendConfirmDialog() {
	    dialog = new Dialog_SMSCard_Send_Confirm(this, phoneNumber);
	    dialog.setButton("暂不发送", onNotSendButtonCLickListener);
	    dialog.setButton2("立即发送", onSendButtonClickListener);
	    dialog.show();
	}
	
	/**
	 * The send runs in a task posted to the handler rather than inside onClick, so sendMessage and
	 * finish happen on a later pass of the main looper after the click returns; the handler field
	 * is declared further down but is initialised by the time any click arrives.
	 */
	private DialogInterface.OnClickListener onSendButtonClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					sendMessage();
					// The activity finishes right after sending; the delivery work carries on
					// because SendMessage registers its receivers on the application context.
					Activity_SMSCard_Send_Confirm.this.finish();
				}
			});
		}
	};
	
	/**
	 * Declining sends nothing but still honours the checkbox, so the number can be white-listed
	 * without a message.
	 */
	private DialogInterface.OnClickListener onNotSendButtonCLickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			addNumberToWhiteList();
			Activity_SMSCard_Send_Confirm.this.finish();
		}
	};
	
	private void sendMessage() {
		// The checkbox state is captured here and copied into SendMessage, whose delivery receiver
		// uses it later.
		SendMessage sendMessage = new SendMessage(phoneNumber, dialog.isAddToWhiteList(), this.getMessage());
		sendMessage.send();
	}
	
	/**
	 * Returns the stored message text, falling back to the resource default both when the key is
	 * missing and when the stored value is empty; for example a stored "" yields the default
	 * string.
	 */
	private String getMessage() {
		String message = P.getSmsCardStringPerferenceValue(
				this, 
				"PREFERENCE_CONFIG_SMSCARD_MESSAGE_CONTENT_KEY",
				this.getResources().getString(R.string.setting_sms_card_messagecontent));
		
		if(message != null && "".equals(message)) {
			message = this.getResources().getString(R.string.setting_sms_card_messagecontent);
		}
		return message;
	}
	
	/**
	 * Each instance wires one sent and one delivered PendingIntent to its own receivers in the
	 * constructor, so send must be called on an object that has finished constructing.
	 */
	public class SendMessage {
		private static final String TAG = "SendMsg";
		private String mobileNumber;
		private boolean isAddToWhiteListI;
		private String message;
		private SmsManager smsManager;
		private PendingIntent sentPI;
		private String SENT_SMS_ACTION = "com.vallalor.android.mts.client.SENT_SMS_ACTION";
		private Intent sentIntent = new Intent(SENT_SMS_ACTION);
		private String DELIVERED_SMS_ACTION = "com.vallalor.android.mts.client.DELIVERED_SMS_ACTION";
		private Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		private PendingIntent deliverPI;
		/**
		 * Field initialisers run before the constructor body, so context is already the
		 * application context when the PendingIntents and receivers are created.
		 */
		private Context context = Activity_SMSCard_Send_Confirm.this.getApplicationContext();
		
		public SendMessage(String number, boolean isAddToWhiteList, String message) {
			mobileNumber = number;
			this.message = message;
			this.isAddToWhiteListI = isAddToWhiteList;
			smsManager = SmsManager.getDefault();
			sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
			
			BroadcastReceiver sendStatusBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Unregisters itself on the first sent-status broadcast, so each receiver
					// handles a single result.
					context.getApplicationContext().unregisterReceiver(this);
					
					this.getResultCode();
				}
			};
			
			context.registerReceiver(sendStatusBroadcastReceiver, new IntentFilter(SENT_SMS_ACTION));
			
			deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
			
			BroadcastReceiver receiveStatusBroadcastReceiver = new BroadcastReceiver() {
				
				// The number and checkbox flag are copied when the receiver is built, so later
				// changes to the outer fields do not affect it.
				private String number = mobileNumber;
				private boolean isAddToWhiteList = isAddToWhiteListI;
				
				@Override
				public void onReceive(Context context, Intent intent) {
					// Runs when the delivery report arrives: toast, optional white-listing,
					// history record, then self-unregistration.
					Toast.makeText(getApplicationContext(), 
							context.getResources().getString(R.string.sms_card_send_receive_success_alert), 
							Toast.LENGTH_LONG).show();
					addNumberToWhiteListI(context);
					updateSendHistoryI(context);	
					context.getApplicationContext().unregisterReceiver(this);
				}

				private void addNumberToWhiteListI(final Context context) {
					if(isAddToWhiteList) {
						final WhiteNumber whiteNumber = new WhiteNumber();
						whiteNumber.setNumber(number);
						
						SmsWhiteListImp smsWhiteListImp = new SmsWhiteListImp(context);
						
						// A failed white-list write is only logged, so the history update that
						// follows still runs.
						try {
							smsWhiteListImp.replaceWhiteNumber(whiteNumber);
						} catch (SqliteException e) {
							MTSUtils.write(e);
						}
					}
				}
				
				private void updateSendHistoryI(final Context context) {
					SmsFilterImp smsFilterImp = new SmsFilterImp(context);
					final SmsFilter smsFilter = new SmsFilter();
					smsFilter.setNumber(number);
					
					// Looks the name up in phone contacts first; only when that returns "" does it
					// query the icc/adn content URI, where the selection compares display_name
					// with the number.
					String contactName = getPhoneContactNameI(context, number, true);
					if(contactName != null && "".equals(contactName)) {
						contactName = getPhoneContactNameI(context, number, false);
					}
					smsFilter.setName(contactName);
					smsFilter.setSendTime(System.currentTimeMillis());
					
					try {
						smsFilterImp.replaceSmsFilter(smsFilter);
					} catch (SqliteException e) {
						MTSUtils.write(e);
					}
				}
				
				// Returns "" when the cursor is null, no row matches or the query throws;
				// exceptions are logged through MTSUtils.
				private String getPhoneContactNameI(Context context, String phoneNumber, boolean isFromPhone) {
					Cursor cursor = null;
					String contactName = "";
					try {
						Uri contactUri;
						if(isFromPhone) {
							contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
						} else {
							contactUri = Uri.parse("content://icc/adn");
						}
						
						ContentResolver cr = context.getContentResolver();
						String sql = isFromPhone ? ContactsContract.CommonDataKinds.Phone.NUMBER + " =? " : "display_name =? ";
						String[] arg = new String[] { phoneNumber };
						// The projection holds only DISPLAY_NAME, so column 0 is the name.
						cursor = cr.query(contactUri, new String[]{ ContactsContract.Data.DISPLAY_NAME }, sql, arg, null);
						if(cursor != null && cursor.moveToFirst()) {
							contactName = cursor.getString(0);
							cursor.close();
						}
					} catch (Exception err) {
						MTSUtils.write(err);
					}
					
					return contactName;
				}
			};
			
			context.registerReceiver(receiveStatusBroadcastReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
		}
		
		/**
		 * Exceptions from sendTextMessage, such as a SecurityException when sending SMS is not
		 * allowed, are caught, shown as a toast and logged.
		 */
		public void send() {
			try {
				smsManager.sendTextMessage(mobileNumber, null, message, sentPI, deliverPI);
			} catch (Exception e) {
				Toast.makeText(context, "短信发送失败，请检查是系统否限制本应用发送短信", Toast.LENGTH_LONG).show();
				MTSUtils.write(e);
			}
		}
	} 
	
	/**
	 * On SEND_SUCCESS_CODE runs the white-list and history updates on the main thread; any other
	 * what value is ignored.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case SEND_SUCCESS_CODE:
					addNumberToWhiteList();
					updateSendHistory();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Same history record as the delivery receiver builds, but using the activity as context and
	 * printing the stack trace on a failed write.
	 */
	private void updateSendHistory() {
		SmsFilterImp smsFilterImp = new SmsFilterImp(this);
		SmsFilter smsFilter = new SmsFilter();
		smsFilter.setNumber(phoneNumber);
		
		String contactName = getPhoneContactName(phoneNumber, true);
		if(contactName != null && "".equals(contactName)) {
			contactName = getPhoneContactName(phoneNumber, false);
		}
		smsFilter.setName(contactName);
		smsFilter.setSendTime(System.currentTimeMillis());
		
		try {
			smsFilterImp.replaceSmsFilter(smsFilter);
		} catch (SqliteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same phone-then-SIM lookup as getPhoneContactNameI, using the activity's content resolver.
	 */
	private String getPhoneContactName(String phoneNumber, boolean isFromPhone) {
		Cursor cursor = null;
		String contactName = "";
		try {
			Uri contactUri;
			if(isFromPhone) {
				contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			} else {
				contactUri = Uri.parse("content://icc/adn");
			}
			
			ContentResolver cr = this.getContentResolver();
			String sql = isFromPhone ? ContactsContract.CommonDataKinds.Phone.NUMBER + " =? " : "display_name =? ";
			String[] arg = new String[] { phoneNumber };
			cursor = cr.query(contactUri, new String[]{ ContactsContract.Data.DISPLAY_NAME }, sql, arg, null);
			if(cursor != null && cursor.moveToFirst()) {
				contactName = cursor.getString(0);
				cursor.close();
			}
		} catch (Exception err) {
			MTSUtils.write(err);
		}
		
		return contactName;
	}
	
	private void addNumberToWhiteList() {
		// Reads the dialog's checkbox, so the dialog must have been created and its middle view
		// built before this runs.
		if(dialog.isAddToWhiteList()) {
			WhiteNumber whiteNumber = new WhiteNumber();
			whiteNumber.setNumber(phoneNumber);
			
			SmsWhiteListImp smsWhiteListImp = new SmsWhiteListImp(this);
			
			try {
				smsWhiteListImp.replaceWhiteNumber(whiteNumber);
			} catch (SqliteException e) {
				MTSUtils.write(e);
			}
		}
	}

}
