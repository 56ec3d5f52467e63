/*
 * Decides whether a business-card SMS prompt should follow a call, and looks up a contact name for
 * a number. An instance holds one send record (number, name, send time, content version), built
 * from a database row by fromCursor and returned by SmsFilterImp. doFilter runs a chain of checks:
 * a valid mobile number, the feature switch named by the caller's preference key, the white list,
 * then the number's send record against the configured resend mode.
 */
package com.vallalor.android.mts.client.biz.background.telephony;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.vallalor.android.mts.client.biz.Interface.imp.SmsFilterImp;
import com.vallalor.android.mts.client.biz.Interface.imp.SmsWhiteListImp;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DataUtil;

public class SmsFilter {
     String number;
     String name;
     /**
      * Milliseconds since the epoch of the last send; doFilter subtracts it from
      * System.currentTimeMillis().
      */
     long sendTime;
     /**
      * Used only by resend mode 3, where a value below the
      * PREFERENCE_CONFIG_SMSCARD_CONTENT_VERSION preference means the card changed since this
      * send.
      */
     int sendVersion;     //短信名片发送版本

     public String getNumber() {
          return number;
     }

     public void setNumber(String number) {
          this.number = number;
     }

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public long getSendTime() {
          return sendTime;
     }

     public void setSendTime(long sendTime) {
          this.sendTime = sendTime;
     }

     public int getSendVersion() {
          return sendVersion;
     }

     public void setSendVersion(int sendVersion) {
          this.sendVersion = sendVersion;
     }

     static String Tag = "SmsFilter";
     /**
      * One day in milliseconds (86,400,000); doFilter copies it into a long before multiplying, so
      * 30 days (2,592,000,000) exceeds int range without wrapping.
      */
     static int interval = 1000 * 60 * 60 * 24;
     /**
      * The cursor must already sit on a row with the columns number, name, sendTime and version;
      * the column version fills sendVersion.
      */
     public static SmsFilter fromCursor(Cursor cur) {
          SmsFilter c = new SmsFilter();
          c.setNumber(cur.getString(cur.getColumnIndex("number")));
          c.setName(cur.getString(cur.getColumnIndex("name")));
          c.setSendTime(cur.getLong(cur.getColumnIndex("sendTime")));
          c.setSendVersion(cur.getInt(cur.getColumnIndex("version")));
          return c;
     }
     /**
      * Returns true only if every check passes: the number is non-null and matches DataUtil's
      * mobile pattern, the boolean preference named by key is on (default off), the number is not
      * white-listed, and it has no send record or the resend rule allows it.
      */
     public static boolean doFilter(String key, String number, Context context) {
          boolean result = false;
          if (number != null && DataUtil.MatchMobileNumber(number)) {
               Log.i(Tag, "手机号码合法，判断是否开启挂机短信功能");
               
               if (P.getSmsCardBooleanPerferenceValue(context, key, false)) {
                    Log.i(Tag, "挂架短信功能状态：开启，检查白名单");
                    //检查白名单,是则不重新发送
                    SmsWhiteListImp whiteListImp = new SmsWhiteListImp(context);
                    WhiteNumber whiteNumber = null;
                    try {
                         // A SqliteException is only logged and leaves whiteNumber null, so a
                         // failed lookup counts as not white-listed.
                         whiteNumber = whiteListImp.getWhiteNumber(number);
                    } catch (SqliteException e) {
                         MTSUtils.write(e);
                    }
                    if (whiteNumber != null) {
                         Log.i(Tag, "手机号码在白名单内");
                         return false;
                    } else {
                         Log.i(Tag, "手机号码不在白名单内，检查发送记录");
                         //检查发送记录和重发规则
                         SmsFilterImp smsFilterImp = new SmsFilterImp(context);
                         SmsFilter smsFilter = null;
                         try {
                              // A failed lookup likewise leaves smsFilter null, which counts as
                              // never sent and yields true.
                              smsFilter = smsFilterImp.getSmsFilterByNumber(number);
                         } catch (SqliteException e) {
                              MTSUtils.write(e);
                         }
                         if (smsFilter == null) {
                              Log.i(Tag, "手机号码不在发送记录内");
                              result = true;
                         } else {
                              Log.i(Tag, "手机号码在发送记录内，检查重发规则");
                              //设定的重发规则
                              int repreatMode = P.getSmsCardIntPerferenceValue(context, "PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY", 1);
                              // The base is one day. Mode 1 gives 7 days and mode 2 gives 30 days.
                              long repeatInterval = interval;
                              // The mode defaults to 1 when unset; any value outside 0 to 3
                              // matches no case and keeps the one-day interval.
                              switch (repreatMode) {
                                   case 0:
                                        Log.i(Tag, "检查重发规则:1天");
                                        break;
                                   case 1:
                                        Log.i(Tag, "检查重发规则:7天");
                                        repeatInterval *= 7;
                                        break;
                                   case 2:
                                        Log.i(Tag, "检查重发规则:30天");
                                        repeatInterval *= 30;
                                        break;
                                   case 3:
                                        Log.i(Tag, "检查重发规则:短信更新");
                                        // Mode 3 ignores elapsed time and returns at once: a
                                        // record with version 2 resends when the current version
                                        // is 3, but not when it is 2.
                                        if (smsFilter.getSendVersion() < P.getSmsCardIntPerferenceValue(context, "PREFERENCE_CONFIG_SMSCARD_CONTENT_VERSION", 0)) {
                                             Log.i(Tag, "短信名片已更改，重新发送");
                                             result = true;
                                        } else {
                                             Log.i(Tag, "短信名片未改，不重新发送");
                                             result = false;
                                        }
                                        return result;
                              }
                              long sendTime = smsFilter.getSendTime();
                              long currentTime = System.currentTimeMillis();
                              // Example: in mode 1, a send 8 days ago gives about 691,200,000 ms
                              // against 604,800,000, so it resends; exactly 7 days does not, since
                              // the comparison is strict. A sendTime later than now gives a
                              // negative gap and false.
                              long theTime = currentTime - sendTime;
                              Log.i(Tag, "实际发送间隔：" + theTime + "\n设置发送间隔：" + repeatInterval);
                              if (theTime > repeatInterval) {
                                   Log.i(Tag, "上次发送间隔超过发送时间，重新发送");
                                   result = true;
                              } else {
                                   Log.i(Tag, "上次发送间隔尚未超过发送时间，不发送");
                                   result = false;
                              }
                         }
                    }
               } else {
                    Log.i(Tag, "挂架短信功能状态：关闭");
                    return false;
               }
          } else {
               Log.i(Tag, "手机号码为空或者不合法，不弹窗");
               return false;
          }
          return result;
     }
   /**
    * Returns the display name of the first row whose NUMBER equals phoneNumber exactly, read from
    * the device contacts when isFromPhone is true and otherwise from the icc/adn URI. Numbers are
    * not normalised, so formats that differ do not match. Returns an empty string on no match, a
    * null cursor or any exception.
    */
   public static String getPhoneContactName(Context context,String phoneNumber,boolean isFromPhone){
     String name = "";
     try {
       Uri uri = null;
       if(isFromPhone){
       	uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI ;
       }else{
       	   uri = Uri.parse("content://icc/adn");
       }
       ContentResolver contentResolver = context.getContentResolver();
       String selection = ContactsContract.CommonDataKinds.Phone.NUMBER
              + " =? ";
        String[] selectionArgs = new String[] { phoneNumber };
          Cursor phoneCursor = contentResolver.query(uri, new String[] {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER }, selection, selectionArgs,
                null);
        if (phoneCursor != null&& phoneCursor.moveToFirst()) {
          name = phoneCursor.getString(phoneCursor
             .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
       }
     } catch (Exception e) {
     	MTSUtils.write(e);
     }
     return name;
    }
    
}
