/*
 * Shows a floating caller card for incoming calls. onCreate builds the helpers and starts
 * TeleCallManager with mTeleCallListener, whose ring callback passes the number to
 * showCallerDisplay. On an io thread, that method looks the number up first through
 * CallerDisplayImp, counted as a customer, then through ContactImp. On the main thread it replaces
 * any open CallFloatView with a new one. The idle callback ends the cycle: after 2 seconds it
 * posts 0 to SyncDataRxBus, then drops a pending lookup and hides the card. Each lookup also
 * stores the number's latest call-log time in SyncDataTemplate.
 */
package com.vallalor.android.mts.client.biz.background.telephony;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.imp.CallerDisplayImp;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.background.ServicePlugin;
import com.vallalor.android.mts.client.biz.background.data.SyncDataRxBus;
import com.vallalor.android.mts.client.biz.background.data.SyncDataTemplate;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.biz.calendar.ui.widget.CallFloatView;
import com.vallalor.android.mts.client.common.floatwindowpermission.FloatWindowManager;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.SPUtils;
import com.vallalor.android.mts.client.util.TupleUtil;
import com.vallalor.android.mts.client.util.tuple.TwoTuple;
import com.vallalor.logs.Logger;
import com.vallalor.mdm.device.control.call.TeleCallListener;
import com.vallalor.mdm.device.control.call.TeleCallManager;
import com.vallalor.statistics.CtsiStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CallerDisplayService implements ServicePlugin {

    private CTSIBaseService service;
    private TeleCallManager mTeleCallManager;
    private SPUtils mSPUtils;
    private CallerDisplayImp mCallerDisplayImp;
    private ContactImp mContactImp;
    private CallFloatView mCallFloatView;
    /**
     * Holds the running lookup so that idle and onDestroy can unsubscribe it, which stops a late
     * result from opening a card.
     */
    private Subscription mSubscription;

    public CallerDisplayService(CTSIBaseService service){
        this.service =  service;
    }

    @Override
    public IBinder onBind() {
        return null;
    }


    @Override
    public void onCreate() {
        mSPUtils = new SPUtils(service);
        mTeleCallManager = new TeleCallManager(service, mTeleCallListener);
        mCallerDisplayImp = new CallerDisplayImp(service);
        mContactImp = new ContactImp(service);
        // init runs last because the callbacks use mSPUtils and the two lookup helpers.
        // mTeleCallListener is a field initializer, so it is already set when passed above.
        mTeleCallManager.init();
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public void onDestroy() {
        if(mSubscription != null){
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
    private TeleCallListener mTeleCallListener = new TeleCallListener() {
        @Override
        public void ring(String income) {
            Logger.d("来电号码：" + income);
            showCallerDisplay(income);
        }

        @Override
        public void idle() {
            // Schedulers.immediate runs the delayed action on the calling thread. So this call
            // waits 2000 ms, posts 0, and only then lets the card be hidden below.
            Observable.timer(2000, TimeUnit.MILLISECONDS, Schedulers.immediate()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    SyncDataRxBus.post(0);
                }
            });
            if(mSubscription != null){
                mSubscription.unsubscribe();
                mSubscription = null;
            }
            if(mCallFloatView != null){
                mCallFloatView.hide();
            }
        }

        @Override
        public void hook() {

        }

        @Override
        public void online(String income) {

        }

        @Override
        public void offline(String income) {

        }

        @Override
        public void offline_initiative(String outgo) {

        }

        @Override
        public void unresponse_initiative(String outgo) {

        }

        @Override
        public void offline_passive(String income) {

        }

        @Override
        public void refuse_passive(String income) {

        }
    };

    public void showCallerDisplay(final String phoneNumber){
        if (FloatWindowManager.getInstance().checkOpenFloatWindowPermission(service)) {
            // The card appears only when the float-window permission is granted and the stored
            // caller-display preference, false by default, is on.
            boolean isStarOpenCallerDisplay = (boolean) mSPUtils.get("PREFERENCE_CALLERDISPLAY_ISSTARTCALL", false);
            if (isStarOpenCallerDisplay){
                mSubscription = Observable.just(phoneNumber).map(new Func1<String, CallerDisplay>() {
                    @Override
                    public CallerDisplay call(String mdn) {
                        CallerDisplay display = null;
                        // A SqliteException is swallowed and treated as no customer match, so null
                        // flows on.
                        try {
                            display =  mCallerDisplayImp.queryCallerByNumber(mdn);
                        } catch (SqliteException e) {
                        }
                        return display;
                    }
                }).map(new Func1<CallerDisplay, TwoTuple<CallerDisplay, Integer>>() {
                    @Override
                    public TwoTuple<CallerDisplay, Integer> call(CallerDisplay callerDisplay) {

                        // The last-call time is stored even when the number matches nothing, and
                        // it may be null.
                        String data = getLastConverseTimeByMdn(phoneNumber);
                        SyncDataTemplate.getInstance().setLastConversationTime(data);
                        CallerDisplay mCallerDisplay = callerDisplay;
                        // For a customer, the stored name moves to the address field. The name
                        // becomes the phone-book name, or the raw number when the phone book has
                        // no entry.
                        if(mCallerDisplay != null){
                            String address = mCallerDisplay.getName();
                            String contactName = getPhoneContactName(phoneNumber);
                            if(TextUtils.isEmpty(contactName)) contactName = phoneNumber;
                            mCallerDisplay.setName(contactName);
                            mCallerDisplay.setAddress(address);
                        }

                        // The flag encodes the match: 0 means none, 1 a customer record, 2 an
                        // internal contact whose department and duty fill address and group. A
                        // failed contact query leaves it at 0.
                        int flag = 0;
                        boolean isCustomer = callerDisplay != null;
                        if(!isCustomer){
                            try {
                                ContactInfo contactInfo = mContactImp.queryContactByNumber(phoneNumber);
                                if(contactInfo != null){
                                    flag = 2;
                                    mCallerDisplay = new CallerDisplay();
                                    mCallerDisplay.setName(TextUtils.isEmpty(contactInfo.getName()) ? phoneNumber : contactInfo.getName());
                                    mCallerDisplay.setAddress(contactInfo.getDepartmentName());
                                    mCallerDisplay.setGroup(contactInfo.getDuty());
                                }
                            } catch (SqliteException e) {
                            }
                        }else {
                            flag = 1;
                        }
                        return TupleUtil.tuple(mCallerDisplay, flag);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TwoTuple<CallerDisplay, Integer>>() {
                    @Override
                    public void call(TwoTuple<CallerDisplay, Integer> twoTuple) {
                        // A flag of 0 shows nothing. Otherwise an existing card is destroyed
                        // first, so only one overlay is on screen.
                        if(twoTuple.second != 0) {
                            CallerDisplay mCallerDisplay = twoTuple.first;
                            boolean isCustomer = twoTuple.second == 1;
                            if (mCallerDisplay != null) {
                                if (mCallFloatView != null) {
                                    mCallFloatView.destroy();
                                }
                                mCallFloatView = new CallFloatView(service, mCallerDisplay, isCustomer);
                                mCallFloatView.show();
                                CtsiStatistics.callerDisplayToast(service);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors end the stream and are only logged; no card is shown.
                        Logger.d("来电显示查询失败：" + throwable);
                    }
                });

            }
        }
    }
    /**
     * The two index constants below are positions in this array and must follow its order.
     */
    private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * Scans every phone row, strips all whitespace from the stored number and returns the display
     * name of the first exact match, or null. For example, a stored "138 0000 0000" matches
     * "13800000000", but any other formatting difference does not.
     */
    private String getPhoneContactName(String mdn){
        String contactName = null;
        ContentResolver resolver = service.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
        if(phoneCursor != null){
            while(phoneCursor.moveToNext()){
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);

                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber)) continue;

                phoneNumber = phoneNumber.replaceAll("\\s+", "");
                if(mdn.equals(phoneNumber)){
                    //得到联系人名称
                    contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    break;
                }
            }
            phoneCursor.close();
        }
        return contactName;
    }

    /**
     * Returns the newest call-log time for mdn, formatted as yyyy/MM/dd HH:mm, or null when
     * READ_CALL_LOG is not granted.
     */
    private String getLastConverseTimeByMdn(String mdn){
        String date = null;
        ContentResolver resolver = service.getContentResolver();
        if (ActivityCompat.checkSelfPermission(service,"android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED){
            // Rows come newest first, because DEFAULT_SORT_ORDER sorts by date descending.
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                    new String[]{
                            CallLog.Calls.CACHED_NAME,  //姓名
                            CallLog.Calls.NUMBER,    //号码
                            CallLog.Calls.DATE,  //日期
                            CallLog.Calls.DURATION,   //通话时长
                            CallLog.Calls.TYPE //通话类型
                    },null,null,CallLog.Calls.DEFAULT_SORT_ORDER);

            // only the most recent entry with a number is compared
            while (cursor.moveToNext()){
                String rawNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)); // 电话号码
                if(TextUtils.isEmpty(rawNumber)) continue;
                // The result stays null when that newest numbered entry belongs to another number,
                // even if mdn appears further down.
                if(rawNumber.equals(mdn)){
                    long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)); // 通话时间
                    // SimpleDateFormat uses the device's default time zone and locale here.
                    date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(dateLong));
                }
                break;
            }
            cursor.close();
        }

        return  date;
    }
}
