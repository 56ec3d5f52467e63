/*
 * Fetches customer and customer-service contact data from the server into local storage and reads
 * the device call log. Each call record is tagged as a customer call (flag 1) or a contact call
 * (flag 2). queryCallRecords chains the steps: queryCallRecordList reads the log, and
 * classifyCaller matches records against customers and then against cached contacts. Customers
 * come from queryAllCustomers, which uses the local cache and falls back to the server. A final
 * step keeps only records whose number matched. The network methods turn empty responses into
 * empty containers and write results to the database before emitting them, and record lists are
 * changed in place as they pass along the chain.
 */
package com.vallalor.android.mts.client.biz.calendar.model;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.ContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.CallerDisplayImp;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallRecord;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplayResponse;
import com.vallalor.android.mts.client.biz.protocal.contact.Outworkers;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersResponse;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.TupleUtil;
import com.vallalor.android.mts.client.util.tuple.TwoTuple;
import com.vallalor.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class CallerDisplayDataManager extends SimpleDataManager {

    private CallerDisplayImp mCallerDisplayImp;
    private ContactInterface  mContactImp;
    private Context mContext;

    public CallerDisplayDataManager(Context context) {
        super(context);
        mContext = context;
        // Both stores are created once per manager and shared by the network, caching and local
        // query paths.
        mContactImp = new ContactImp(mContext);
        mCallerDisplayImp = new CallerDisplayImp(mContext);

    }

    /**
     * 获取通话客户信息
     */
    public rx.Observable<ArrayList<CallerDisplay>>getAllCustomerdatas(){

        // Fetches customers by GET. A null response becomes an empty list; otherwise the
        // response's own list is passed on. The list is saved via saveCallers before subscribers
        // receive it, and a SqliteException is only printed, so the data is still emitted after a
        // failed save.
        return
                this.SimpleGET(G.INSTANCE_HTTP_URL_CALLDISPLAY_GETDATA,CallerDisplayResponse.class)
                        .map(new Func1<CallerDisplayResponse, ArrayList<CallerDisplay>>() {
                            @Override
                            public ArrayList<CallerDisplay> call(CallerDisplayResponse response) {
                                if (response != null){
                                    ArrayList<CallerDisplay> data = response.getCallerDisplays();
                                    return data;
                                }else{
                                    ArrayList<CallerDisplay> mlist = new ArrayList<>();
                                    return mlist;
                                }
                            }
                        })
                        .doOnNext(new Action1<ArrayList<CallerDisplay>>() {
                            @Override
                            public void call(ArrayList<CallerDisplay> data) {
                                try {
                                    mCallerDisplayImp.saveCallers(data);
                                } catch (SqliteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).compose(this. applySchedulers());
    }

    /**
     * 获取通话客服客户信息
     */
    public rx.Observable<Outworkers> getOutWorkdatas(){
        // A one-element array lets the later doOnNext callback read the server time captured in
        // map, because anonymous classes can only capture final locals.
        final long[] serverTime = new long[1];
       return this.SimplePOST(G.INSTANCE_HTTP_URL_BIZ_REQUIREOUTWORKER, PostListOutworkersResponse.class)
                .map(new Func1<PostListOutworkersResponse, Outworkers>() {
                    @Override
                    public Outworkers call(PostListOutworkersResponse response) {
                        // The server time is read before the null check, so it is recorded even
                        // when the body is missing and an empty Outworkers is emitted.
                        serverTime[0]=response.getServerTime();
                        if(response.getResponse() != null){
                            Outworkers outworkers = response.getResponse();
                            return outworkers;
                        }else {
                            Outworkers outworkers = new Outworkers();
                            return outworkers;
                        }
                    }
                })
                .doOnNext(new Action1<Outworkers>() {
                    @Override
                    public void call(final Outworkers outworkers) {
                        // The Runnable is invoked directly with run(), so the save happens
                        // synchronously inside doOnNext, before the item moves on.
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The server's time, not the device clock, becomes the
                                    // timestamp stored with the cached contacts.
                                    String timeStamp = DateUtil.GetFullFormatDateString(new Date(serverTime[0]));
                                    mContactImp.saveContacts(outworkers.getOutworkers(),timeStamp);//缓存本地客服联系人数据信息
                                    // The updated flag is set only after saveContacts returns
                                    // without a SqliteException.
                                    C.GetInstance().setUpdated_Outworker(true);
                                } catch (SqliteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.run();
                    }
                }).compose(this.applySchedulers());
    }

    /**
     *查询记录 & 对地址以及客服进行匹配
     */
    public rx.Observable<ArrayList<CallRecord>> queryCallRecords( ){
        // The call log is read at subscription time, then classified, then filtered by the step
        // below.
        return Observable.create(new Observable.OnSubscribe<ArrayList<CallRecord>>() {
            @Override
            public void call(Subscriber<? super ArrayList<CallRecord>> subscriber) {
                ArrayList<CallRecord> callRecords = queryCallRecordList();
                subscriber.onNext(callRecords);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<ArrayList<CallRecord>, Observable<ArrayList<CallRecord>>>() {
            @Override
            public Observable<ArrayList<CallRecord>> call(ArrayList<CallRecord> callRecords) {
                // 对通话记录进行清洗
                return classifyCaller(callRecords);
            }
        }).flatMap(new Func1<ArrayList<CallRecord>, Observable<ArrayList<CallRecord>>>() {
            @Override
            public Observable<ArrayList<CallRecord>> call(ArrayList<CallRecord> callRecords) {
                ArrayList<CallRecord> newCallerRecords = new ArrayList<>();
                ArrayList<CallRecord> tempCaller = new ArrayList<>();

                //筛选出已匹配的记录
                for (CallRecord callRecord : callRecords) {
                    // The first pass collects every record classifyCaller flagged (1 for customer,
                    // 2 for contact). These act as the lookup table for the second pass.
                    if (callRecord.getFlag() != 0) {
                        newCallerRecords.add(callRecord);
                    }
                }

                // The second pass keeps a record only if its number equals some flagged record's
                // number, copying customer data from that match. Example: A(555, flag 1), B(555,
                // flag 0) and C(777, flag 0) yield [A, B]. B now has flag 1 plus A's address and
                // name, and C is dropped.
                for (CallRecord callRecord : callRecords) {
                    //如果号码一致就更新匹配到当前记录
                    CallRecord temp = isUpdateCustomerCallRecord(newCallerRecords, callRecord);
                    if (temp != null) {
                        tempCaller.add(temp);
                    }
                }
                newCallerRecords.clear();
                return  Observable.just(tempCaller);
            }
        }).compose(this.<ArrayList<CallRecord>>applySchedulers());
    }

    /**
     * 查询通话记录，不经过匹配过滤
     */
    public rx.Observable<ArrayList<CallRecord>> queryLocalCallRecords( ){
        // Reads the same call log as queryCallRecords, but emits every record without
        // classification or filtering.
        return Observable.create(new Observable.OnSubscribe<ArrayList<CallRecord>>() {
            @Override
            public void call(Subscriber<? super ArrayList<CallRecord>> subscriber) {
                ArrayList<CallRecord> callRecords = queryCallRecordList();
                subscriber.onNext(callRecords);
                subscriber.onCompleted();
            }
        }).compose(this.<ArrayList<CallRecord>>applySchedulers());
    }

    /**
     * Finds the first flagged record with the same number. Flag, address and name are copied only
     * when that match is a customer (flag 1); a contact match returns the record unchanged but
     * still kept. Returns null when no flagged record shares the number, which drops the record
     * from the result.
     */
    private CallRecord isUpdateCustomerCallRecord(ArrayList<CallRecord> callerRecords, CallRecord callRecord) {
        String mdn = callRecord.getNumber();
        for (int i = 0; i < callerRecords.size(); i++) {
            if (mdn.equals(callerRecords.get(i).getNumber())) {
                if (callerRecords.get(i).getFlag() == 1) {//只同步客户的记录
                    callRecord.setFlag(callerRecords.get(i).getFlag());
                    callRecord.setCustomerAddress(callerRecords.get(i).getCustomerAddress());
                    callRecord.setName(callerRecords.get(i).getName());
                }
                return callRecord;
            }
        }
        return null;
    }

    /**
     * 获取所有通话记录
     */
    public ArrayList<CallRecord> queryCallRecordList( )
    {
        ArrayList<CallRecord> mArrayList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Without READ_CALL_LOG granted, no query runs and an empty list is returned.
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // CallLog's DEFAULT_SORT_ORDER sorts by date descending, so the list is newest first.
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{
                    CallLog.Calls.CACHED_NAME, // 姓名
                    CallLog.Calls.NUMBER, // 号码
                    CallLog.Calls.DATE, // 创建时间的毫秒数
                    CallLog.Calls.DURATION, // 通话时长，int类型
                    CallLog.Calls.TYPE, // 通话类型，如呼入、呼出、未接
            }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));

                long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                // The millisecond call time is formatted as yyyy/MM/dd HH:mm using the default
                // time zone and locale.
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm").
                        format(new Date(dateLong));

                int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));

                // Call types other than incoming, outgoing and missed keep an empty type string.
                String typeString = "";
                switch (type) {
                    case CallLog.Calls.INCOMING_TYPE:
                        typeString = "打入";
                        break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        typeString = "打出";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        typeString = "未接";
                        break;
                    default:
                        break;
                }

                CallRecord callRecord = new CallRecord();
                callRecord.setName(name);
                callRecord.setNumber(number);
                callRecord.setDate(date);
                // Duration is in seconds, and integer division keeps whole minutes: 125 s becomes
                // "2", and any call under 60 s becomes "0".
                callRecord.setDuration(String.valueOf(duration / 60));
                callRecord.setType(typeString);

                mArrayList.add(callRecord);
            }
            cursor.close();
        }
        return mArrayList;
    }

    /**
     * 对通话记录进行清洗
     */
    public Observable<ArrayList<CallRecord>> classifyCaller(final ArrayList<CallRecord> callRecords){
        // Wraps the given list so the lookups can be chained. The same list object is changed and
        // re-emitted at each step, so the caller's list changes too.
        return Observable.create(new Observable.OnSubscribe<ArrayList<CallRecord>>() {
            @Override
            public void call(Subscriber<? super ArrayList<CallRecord>> subscriber) {
                subscriber.onNext(callRecords);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<ArrayList<CallRecord>, Observable<List<CallerDisplay>>>() {
            @Override
            public Observable<List<CallerDisplay>> call(ArrayList<CallRecord> callRecords) {
                // The emitted list is not used here. The later steps work on the enclosing
                // callRecords, which is the same object.
                return queryAllCustomers();
            }
        }).flatMap(new Func1<List<CallerDisplay>, Observable<ArrayList<CallRecord>>>() {
            @Override
            public Observable<ArrayList<CallRecord>> call(List<CallerDisplay> callerDisplays) {
                // A null or empty customer list leaves every record unflagged at this stage.
                if(callerDisplays != null && !callerDisplays.isEmpty()){
                   for(CallerDisplay callerDisplay : callerDisplays){
                       // isContain returns only the first record with this phone, so only that
                       // record gets flag 1 here. Repeat calls from the same number are picked up
                       // later by the filter in queryCallRecords.
                       TwoTuple<Boolean,Integer> twoTuple = isContain(callRecords,callerDisplay.getPhone());
                       if(twoTuple.first){
                           callRecords.get(twoTuple.second).setFlag(1);
                           String name = callRecords.get(twoTuple.second).getName();
                           String number = callRecords.get(twoTuple.second).getNumber();
                           // The name falls back to the number when the call log had no cached
                           // name. The customer entry's name goes into the customer address field.
                           callRecords.get(twoTuple.second).setName(TextUtils.isEmpty(name)?number:name);
                           callRecords.get(twoTuple.second).setCustomerAddress(callerDisplay.getName());
                       }
                   }
                }
                return Observable.just(callRecords);
            }
        }).flatMap(new Func1<ArrayList<CallRecord>, Observable<List<ContactInfo>>>() {
            @Override
            public Observable<List<ContactInfo>> call(ArrayList<CallRecord> callRecords) {
                return queryAllContacts();
            }
        }).flatMap(new Func1<List<ContactInfo>, Observable<ArrayList<CallRecord>>>() {
            @Override
            public Observable<ArrayList<CallRecord>> call(List<ContactInfo> contactInfos) {

                // Null contacts skip this step. Otherwise every record is checked, not just the
                // first per number, and a contact match overwrites any customer flag with 2.
                if(contactInfos != null){
                    for(int i =0 ;i < callRecords.size();  i++ ){
                        CallRecord callrecord = isContainContact(contactInfos,callRecords.get(i));
                        if(callrecord != null){
                            callRecords.set(i,callrecord);
                        }
                    }
                }
                return Observable.just(callRecords);
            }
        });

    }


    /**
     * 获取客户信息是否匹配本地通话记录
     */
    private TwoTuple<Boolean ,Integer> isContain(ArrayList<CallRecord> callRecords, String mdn){
        // Returns (false, 0) for an empty phone, an empty list or no match, so index 0 is
        // meaningful only when the first value is true.
        if(TextUtils.isEmpty(mdn)){
            return TupleUtil.tuple(false,0);
        }
        if(callRecords ==null || callRecords.isEmpty()){
            return TupleUtil.tuple(false,0);
        }
        for(int i = 0 ;i < callRecords.size();i++){
            if(callRecords.get(i).getNumber().equals(mdn)){
                return TupleUtil.tuple(true,i);
            }
        }
        return TupleUtil.tuple(false,0);
    }

    /**
     * 获取客服是否匹配通话记录
     */
    private CallRecord isContainContact(List<ContactInfo> contactInfos, CallRecord callrecord) {
        // Records without a number are never matched to a contact.
        if(callrecord == null || callrecord.getNumber() == null){
            return null;
        }
        for (ContactInfo contactinfo : contactInfos) {
            // The first contact whose telephone equals the record's number wins. The name falls
            // back to the number, the department is copied and the flag becomes 2.
            if (callrecord.getNumber().equals(contactinfo.getTelephone())) {
                callrecord.setName(TextUtils.isEmpty(contactinfo.getName())?callrecord.getNumber():contactinfo.getName());
                callrecord.setDepartment(contactinfo.getDepartmentName());
                callrecord.setFlag(2);
                return callrecord;
            }
        }
        return null;
    }

    /**
     * 优先取本地最新的客户信息
     */
    public Observable<List<CallerDisplay>> queryAllCustomers(){
        // concat subscribes to the server source only if the local one completes without emitting,
        // and first() takes the first item that arrives. A non-empty cache wins and an empty cache
        // falls through to getAllCustomerdatas. A SqliteException or a missing store emits null,
        // which skips the server.
        return Observable.concat(this.queryCustomerFormLocal(), this.getAllCustomerdatas()).first();
    }

    /**
     * 从本地缓存获取客服联系人信息
     */
    public rx.Observable<List<ContactInfo>> queryAllContacts(){
        return this.queryContactsFormLocal();
    }

    /**
     * 从本地数据库获取客户信息
     */
    private  rx.Observable<List<CallerDisplay>> queryCustomerFormLocal(){
        return Observable.create(new Observable.OnSubscribe<List<CallerDisplay>>() {
            @Override
            public void call(Subscriber<? super List<CallerDisplay>> subscriber) {
                if(mCallerDisplayImp != null){
                    try {
                        List<CallerDisplay> customers = mCallerDisplayImp.getAllCallers();
                        // A null or empty result emits nothing, letting concat in
                        // queryAllCustomers move on to the server.
                        if(customers != null && !customers.isEmpty()){
                            subscriber.onNext(customers);
                            subscriber.onCompleted();
                        }
                    } catch (SqliteException e) {
                        subscriber.onNext(null);
                    }
                }else{
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 从缓存获取客服信息
     */
    private rx.Observable<List<ContactInfo>> queryContactsFormLocal(){
        return Observable.create(new Observable.OnSubscribe<List<ContactInfo>>() {
            @Override
            public void call(Subscriber<? super List<ContactInfo>> subscriber) {
                if(mContactImp != null){
                    try {
                        List<ContactInfo> contactInfos = mContactImp.getAllContacts();
                        // An empty or null result emits null here. classifyCaller then skips
                        // contact matching, since no other source follows.
                        if(contactInfos != null && !contactInfos.isEmpty()){
                            subscriber.onNext(contactInfos);
                            subscriber.onCompleted();
                        }else{
                            subscriber.onNext(null);
                        }
                    } catch (SqliteException e) {
                        subscriber.onNext(null);
                    }
                }else{
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        });
    }
}
