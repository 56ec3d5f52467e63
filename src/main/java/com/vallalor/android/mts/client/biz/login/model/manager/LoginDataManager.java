/*
 * Drives the login sequence and the follow-up data sync against the server, exposing each stage as
 * an RxJava 1 Observable for a caller to chain. The numbered public steps cover a database check,
 * platform authority by IMSI, application authority, and an identity check or commit, each writing
 * parts of the reply into preferences and shared singletons as side effects. syncDataFromServer
 * merges the private sync steps so they all run at once, and syncReportDataToServer runs the two
 * report steps one after another. Every step builds its request when the method is called, not
 * when the result is subscribed. isAllowOfflineLogin later reads the offline flag that the sync
 * stored.
 */
package com.vallalor.android.mts.client.biz.login.model.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.NoticeInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeImp;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.background.task.CheckBizStatusDownloadService;
import com.vallalor.android.mts.client.biz.collectiontask.model.GetCollectionTaskInfos;
import com.vallalor.android.mts.client.biz.customervisit.model.CustomerVisitDataManager;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoConfig;
import com.vallalor.android.mts.client.biz.login.model.entity.IdentityCommitResponse;
import com.vallalor.android.mts.client.biz.login.model.entity.IdentityValidateResponse;
import com.vallalor.android.mts.client.biz.login.model.entity.MobileDeviceInfo;
import com.vallalor.android.mts.client.biz.login.model.entity.OfflineConfig;
import com.vallalor.android.mts.client.biz.login.model.entity.PlatformAuthorityParams;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.HomeMenuConfig;
import com.vallalor.android.mts.client.biz.mainpage.presenter.ModuleConfigPresenter;
import com.vallalor.android.mts.client.biz.managers.LocalPasswordManager;
import com.vallalor.android.mts.client.biz.protocal.PostInitStatusResponseContent;
import com.vallalor.android.mts.client.biz.protocal.TravelCheck;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.authority.PlatformAuthorityResponse;
import com.vallalor.android.mts.client.biz.protocal.authority.app.ApplicationAuthorityResponseContent;
import com.vallalor.android.mts.client.biz.protocal.authority.app.LoginRequest;
import com.vallalor.android.mts.client.biz.protocal.authority.app.Page;
import com.vallalor.android.mts.client.biz.protocal.authority.permission.GetPermissionResponse;
import com.vallalor.android.mts.client.biz.protocal.base.ServerErrorException;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerFeedResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoRequest;
import com.vallalor.android.mts.client.biz.protocal.menucustom.MenuCustomContent;
import com.vallalor.android.mts.client.biz.protocal.notice.GetNoticeResponseObj;
import com.vallalor.android.mts.client.biz.protocal.sign.AttendancePostRequest;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfos;
import com.vallalor.android.mts.client.biz.protocal.watermark.SaveTimeManager;
import com.vallalor.android.mts.client.biz.protocal.watermark.WaterMarkCheck;
import com.vallalor.android.mts.client.biz.protocal.watermark.WaterMarkInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.manager.MenuCustomManager;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.updatenew.RequireUpdateVersionResponse;
import com.vallalor.android.mts.client.updatenew.VersionFinal;
import com.vallalor.android.mts.client.util.AppLog;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.android.mts.client.util.device.GetDeviceInfoUtils;
import com.vallalor.logs.Logger;
import com.vallalor.mdm.device.data.os.DeviceInfo;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.encrypt.AESUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoginDataManager extends SimpleDataManager {
    /**
     * Built only when isCommitIdentity is false; step8 calls it without a null check, so
     * syncDataFromServer needs an instance built through the one-argument constructor or with
     * false.
     */
    private CustomerVisitDataManager mCustomerVisitDataManager;
    /**
     * Null when isCommitIdentity is true; step9 then skips saving notices but still stores the
     * unread count.
     */
    private NoticeInterface mNoticeInterface;
    private NoticeStatusImp mNoticeStatusImp;

    public LoginDataManager(Context context) {
        // Delegates with isCommitIdentity false, so all three helpers are created.
        this(context, false);
    }

    public LoginDataManager(Context context, boolean isCommitIdentity) {
        super(context);
        // With isCommitIdentity true only the superclass state exists, which is enough for the
        // identity-commit and authority steps that never touch these helpers.
        if (!isCommitIdentity) {
            mCustomerVisitDataManager = new CustomerVisitDataManager(context);
            mNoticeInterface = new NoticeImp(context);
            mNoticeStatusImp = new NoticeStatusImp(context);
        }
    }

    //step1->更新数据库，访问通知表以确认数据库可用
    public Observable<Boolean> step1_UpdateDataBase() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Runs when the Observable is subscribed, not when step1 is called, so each
                // subscription repeats the reset and the log call.
                HomeMenuConfig.clearNewAddPlatformModule();
                AppLog.log(context);
                Uri mUri = IndsDBProvider.GenerateUri("Notice");
                try {
                    IndsDBHelper indsDBHelper = new IndsDBHelper(context);
                    // Counting rows is only a probe: any SqliteException turns into onNext(false)
                    // instead of an error, so the caller must branch on the Boolean. Other
                    // exception types are not caught here.
                    indsDBHelper.GetCountOfTable(mUri, null, null);
                    subscriber.onNext(true);
                } catch (SqliteException e) {
                    MTSUtils.write(e);
                    subscriber.onNext(false);
                }
                // onCompleted runs after either branch, so the stream always emits exactly one
                // value before it completes.
                subscriber.onCompleted();
            }
        }).compose(this.<Boolean>applySchedulers());
    }

    //step2-> 平台鉴权
    public Observable<PlatformAuthorityResponse> step2_PlatformAuthority(String imsi) {
        // The params, including the timestamp, are captured when this method is called, so a late
        // subscription sends a stale timestamp.
        PlatformAuthorityParams params = new PlatformAuthorityParams();
        params.setClassId("0xandroid");
        params.setTimeStamp(DateUtil.GetFullFormatDateString(new Date()));
        params.setExtension("");
        params.setImsi(imsi);
        params.setSysCode(String.valueOf(2));
        String requstJson = G.toJson(params);
        return JSONPOST(G.INSTANCE_HTTP_URL_PLATFORMAUTHORITY, requstJson).map(new Func1<String, PlatformAuthorityResponse>() {
            @Override
            public PlatformAuthorityResponse call(String s) {
                PlatformAuthorityResponse result = null;
                try {
                    // A parse failure is swallowed and yields null, which RxJava 1 passes on as a
                    // normal item; doOnNext and the subscriber both have to accept null.
                    result = G.fromJson(s, PlatformAuthorityResponse.class);
                } catch (Exception e) {
                }
                return result;
            }
        }).doOnNext(new Action1<PlatformAuthorityResponse>() {
            @Override
            public void call(PlatformAuthorityResponse platformAuthorityResponse) {
                // Only code "00000" with a non-empty number takes this branch; a null response, a
                // different code or an empty number skips it, and only code "00005" is handled
                // below.
                if (null != platformAuthorityResponse && platformAuthorityResponse.getCode().equals("00000") && !TextUtils.isEmpty(platformAuthorityResponse.getNumber())) {
                    String phoneNumber = platformAuthorityResponse.getNumber();
                    String localNumber = C.GetInstance().getPhoneNumber(context);
                    // If a local number exists and differs from the server's, the change flag is
                    // set and the stored number is kept. For example, local "A" and server "B"
                    // give flag true with "A" left in place. An empty local number, or a match,
                    // takes the else branch.
                    if (!TextUtils.isEmpty(localNumber) && !TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals(localNumber)) {
                        setPreference("user_phonenumber_change", true);
                    } else {
                        setPreference("user_phonenumber_change", false);
                        // Casting context to SimpleActivity below means this path throws when the
                        // manager was built with a non-activity context.
                        C.GetInstance().setPhoneNumber(context, phoneNumber);
                        C.GetInstance().setSendRegisterMessage(context, true);
                        ((SimpleActivity) context).getDefaultApplication().getBugly().setUserId(phoneNumber);//保存到后台错误首部，便于提交异常服务端接收
                    }
                } else if (null != platformAuthorityResponse && platformAuthorityResponse.getCode().equals("00005") && !TextUtils.isEmpty(platformAuthorityResponse.getNumber())) {
                    // For "00005" the number is stored without touching user_phonenumber_change or
                    // the activity cast.
                    C.GetInstance().setPhoneNumber(context, platformAuthorityResponse.getNumber());
                    C.GetInstance().setSendRegisterMessage(context, true);
                }
            }
        }).compose(applySchedulers());
    }

    //子功能模块->应用鉴权
    public Observable<ApplicationAuthorityResponseContent> step3_ApplicationAuthority() {
        // Device type 2 and config stamp 0 are sent on every call, so the request never depends on
        // a stored stamp.
        LoginRequest params = new LoginRequest();

        params.setDevType(2);//2: ANDROID
        params.setConfigStamp(0L);//客户端最后一次配置的时间戳
        String requstJson = G.toJson(params);
        return this.<ApplicationAuthorityResponseContent>SimplePOST(G.INSTANCE_HTTP_URL_APPLICATIONAUTHORITY, requstJson, ApplicationAuthorityResponseContent.class)
                .doOnNext(new Action1<ApplicationAuthorityResponseContent>() {
                    @Override
                    public void call(ApplicationAuthorityResponseContent applicationAuthorityResponseContent) {
                        int responseCode = applicationAuthorityResponseContent.getResponseCode();
                        // Code 1 saves the configs and then writes location and operator settings.
                        // Code 101 saves the same configs but writes PREFERENCE_isActived false
                        // instead. Any other code leaves local state unchanged.
                        if (1 == responseCode) {
                            // initLocalPassword reads the phone number that step2 hands to
                            // setPhoneNumber, so running step2 first lets it use the server's
                            // number.
                            initLocalPassword();
                            saveConfigs(applicationAuthorityResponseContent);
                            C.GetInstance().setSingleLocationType(context, applicationAuthorityResponseContent.getLocationType());//写入定位方式
                            C.GetInstance().setIsCT(context, ApplicationAuthorityResponseContent.OPERATOR_TELECOM == applicationAuthorityResponseContent.getOperator());
                            // The default location mode (1) is written only once: if the key
                            // already exists, even a later mobile-operator reply leaves the user's
                            // choice alone.
                            if (!containKey("perference_config_default_location_mode")
                                    && applicationAuthorityResponseContent.getOperator() == ApplicationAuthorityResponseContent.OPERATOR_MOBILE) {//移动运营商且未设置过时，写入默认定位模式
                                P.getInstance(context).setDefaultLocationMode(1);
                            }
                        } else if (101 == responseCode) {
                            initLocalPassword();
                            saveConfigs(applicationAuthorityResponseContent);
                            setPreference("PREFERENCE_isActived", false);
                        }
                    }
                }).compose(this.<ApplicationAuthorityResponseContent>applySchedulers());
    }

    //子功能模块->获取身份证信息是否已认证过
    public Observable<Boolean> step4_IdentityValidate() {
        // Any status other than 2, and a null response, maps to true; only status 2 yields false.
        // For example, status 3 gives true.
        return this.<IdentityValidateResponse>SimpleGET(G.INSTANCE_HTTP_URL_IDENTITY_FEED, IdentityValidateResponse.class)
                .map(new Func1<IdentityValidateResponse, Boolean>() {
                    @Override
                    public Boolean call(IdentityValidateResponse identityValidateResponse) {
                        if (identityValidateResponse != null) {
                            int status = identityValidateResponse.getStatus();
                            if (status == 0 || status == 1) {
                                return true;
                            } else if (status == 2) {
                                return false;
                            }
                        }
                        return true;
                    }
                }).compose(this.<Boolean>applySchedulers());
    }

    //子功能模块->提交身份证信息
    public Observable<Boolean> step4_IdentityCommit(final String outworker_name, final String identity_number) {
        // The JSON is built inside create so an encryption failure becomes an onError with
        // ServerErrorException rather than an exception thrown from this method call.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HashMap<String, String> identityInfo = new HashMap<>();
                identityInfo.put("outworker_name", outworker_name);
                try {
                    // Only identity_number passes through AESUtil.encrypt; outworker_name goes
                    // into the map unchanged.
                    identityInfo.put("identity_number", AESUtil.encrypt(identity_number));
                    String requestJson = G.toJson(identityInfo);
                    // onCompleted follows onNext only on success; the catch path ends the stream
                    // with onError, and flatMap then never issues the POST.
                    subscriber.onNext(requestJson);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    MTSUtils.write("加密身份证号码出现异常，请重新提交!");
                    MTSUtils.write(e);
                    subscriber.onError(new ServerErrorException("加密身份证号码出现异常，请重新提交!"));
                }
            }
        }).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String requestJson) {
                // Runs once per emitted request JSON, and create emits at most one, so a single
                // POST is made.
                return LoginDataManager.this.<IdentityCommitResponse>SimplePOST(G.INSTANCE_HTTP_URL_IDENTITY_ENTRY, requestJson, IdentityCommitResponse.class)
                        .map(new Func1<IdentityCommitResponse, Boolean>() {
                            @Override
                            public Boolean call(IdentityCommitResponse identityCommitResponse) {
                                if (identityCommitResponse != null) {
                                    int status = identityCommitResponse.getStatus();
                                    // Only status 1 gives true; status 0, any other status and a
                                    // null response all give false.
                                    if (status == 1) {//提交成功
                                        return true;
                                    } else if (status == 0) {//提交失败
                                        return false;
                                    }
                                }
                                return false;
                            }
                        });
            }
        }).compose(this.<Boolean>applySchedulers());
    }


    //初始化手势解锁
    private void initLocalPassword() {
        // Hands the current phone number to the lock-pattern initialiser; an empty number at this
        // point means step2 has not stored one yet.
        CTSIApplication.get(context).getLockPatternUtils().init(C.GetInstance().getPhoneNumber(context));
    }

    //保存平台配置信息
    private void saveConfigs(ApplicationAuthorityResponseContent responseContent) {
        // A null enterprise version is written as 0, so a previous nonzero value is overwritten
        // rather than kept.
        int enterpriseVersion = 0;
        if (responseContent.getEnterpriseVersion() != null) {// 企业版或快消版配置
            enterpriseVersion = responseContent.getEnterpriseVersion();
        }
        C.GetInstance().setEnterpriseVersion(context, enterpriseVersion);//企业信息配置

        // When the reply carries no client config, the stored client configs and module configs
        // stay unchanged.
        if (responseContent.getClientConfigRes() != null && responseContent.getClientConfigRes().getConfigContent() != null) {
            C.GetInstance().setClientConfigs(context, responseContent.getClientConfigRes().getConfigContent());
            ModuleConfigPresenter modulePresenter = new ModuleConfigPresenter(context);
            // Only the pages of the first authorised tab are saved, so the reply must hold at
            // least one tab; pages of later tabs are ignored.
            List<Page> pages = responseContent.getClientConfigRes().getConfigContent().getAuthoritied_tabs().get(0).getPages();//授权模块
            modulePresenter.saveModulesConfigsFromServerSync(pages);
        }
    }

    //同步客户端权限状态
    private Observable<GetPermissionResponse> step5_ClientPermissionStateCheck() {
        // Each sync step follows the same shape: doOnNext persists the reply, and onErrorReturn
        // turns any failure into a single null item that then completes, so one failing request
        // never ends the merged stream in syncDataFromServer.
        return SimpleGET(G.INSTANCE_HTTP_URL_PERMISSIONS, GetPermissionResponse.class)
                .doOnNext(new Action1<GetPermissionResponse>() {
                    @Override
                    public void call(GetPermissionResponse response) {
                        // A null list leaves the saved permissions untouched instead of clearing
                        // them.
                        if (null != response && null != response.getClientPermissions()) {
                            CTSIApplication.get(context).getPermissionMananger().save(response.getClientPermissions());
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, GetPermissionResponse>() {
                    @Override
                    public GetPermissionResponse call(Throwable throwable) {
                        Logger.I("1->同步出错：同步客户端踩点错误");
                        MTSUtils.write("1->同步出错：同步客户端踩点错误");
                        return null;
                    }
                }).compose(this.<GetPermissionResponse>applySchedulers());
    }

    //同步用户差旅状态
    private Observable<PostInitStatusResponseContent> step6_TravelStatesCheck() {
        // SimplePOST is called with no request body here, unlike the other POST steps.
        return SimplePOST(G.StatesCheck_ActionUrl, PostInitStatusResponseContent.class)
                .doOnNext(new Action1<PostInitStatusResponseContent>() {
                    @Override
                    public void call(PostInitStatusResponseContent response) {
                        if (null != response) {
                            TravelCheck travelCheck = response.getTravelCheck();
                            if (null != travelCheck) {
                                // State 1 writes four keys; any other state removes all four, so a
                                // stale trip never survives a sync. A null travelCheck changes
                                // nothing.
                                if (travelCheck.getTravelState() == 1) {
                                    setPreference("travel_hasstarted", true);
                                    setPreference("travel_describe", travelCheck.getTravelReason());
                                    // Both start-time keys receive the same value divided by 1000,
                                    // for example 1,500,000 becomes 1,500.
                                    setPreference("travel_starttime", travelCheck.getTravelStartTime() / 1000);
                                    setPreference("travel_startclienttime", travelCheck.getTravelStartTime() / 1000);
                                } else {//没出差清空记录变量
                                    removePreference("travel_hasstarted");
                                    removePreference("travel_describe");
                                    removePreference("travel_starttime");
                                    removePreference("travel_startclienttime");
                                }
                            }
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, PostInitStatusResponseContent>() {
                    @Override
                    public PostInitStatusResponseContent call(Throwable throwable) {
                        Logger.I("2->同步出错：同步用户差旅状态错误");
                        MTSUtils.write("2->同步出错：同步用户差旅状态错误");
                        return null;
                    }
                }).compose(this.<PostInitStatusResponseContent>applySchedulers());
    }

    //同步任务数状态
    private Observable<GetTaskInfos> step7_TaskNumStatesCheck() {
        HashMap<String, String> params = new HashMap<>();
        // limit 1 with both time bounds 0 and completeFlag 1; only the count from the reply is
        // used, not the task list.
        params.put("limit", String.valueOf(1));
        params.put("minTime", String.valueOf(0));
        params.put("maxTime", String.valueOf(0));
        params.put("completeFlag", String.valueOf(1));
        return SimpleGET(G.SERVER + "/mts-ci/v344/task/feed/${mdn}", params, GetTaskInfos.class)
                .doOnNext(new Action1<GetTaskInfos>() {
                    @Override
                    public void call(GetTaskInfos taskInfos) {
                        // taskInfos is dereferenced without a null check, unlike the other steps.
                        C.GetInstance().setUnFinishTaskNumber(context, taskInfos.getTaskNum());
                        C.GetInstance().setTaskTimeStamp(context, SaveTimeManager.getInstance().getRealServerTime());
                        ((NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.notification_task_new);
                        CheckBizStatusDownloadService.setNotifiedTask(false);
                    }
                }).onErrorReturn(new Func1<Throwable, GetTaskInfos>() {
                    @Override
                    public GetTaskInfos call(Throwable throwable) {
                        Logger.I("3->同步出错：同步任务数状态错误");
                        MTSUtils.write("3->同步出错：同步任务数状态错误");
                        return null;
                    }
                }).compose(this.<GetTaskInfos>applySchedulers());
    }

    //同步收款任务数状态
    private Observable<GetCollectionTaskInfos> step75_TaskNumStatesCheck() {
        HashMap<String, String> params = new HashMap<>();
        // Same flow as step7 but against the collection-task URL with limit 20; both write to the
        // same unfinished-task counter, which is why syncDataFromServer picks just one of them.
        params.put("limit", String.valueOf(20));
        params.put("minTime", String.valueOf(0));
        params.put("maxTime", String.valueOf(0));
        params.put("completeFlag", String.valueOf(1));
        return SimpleGET(G.INSTANCE_HTTP_URL_COLLECTION_TASKINFOS, params, GetCollectionTaskInfos.class)
                .doOnNext(new Action1<GetCollectionTaskInfos>() {
                    @Override
                    public void call(GetCollectionTaskInfos taskInfos) {
                        C.GetInstance().setUnFinishTaskNumber(context, taskInfos.getTaskNum());
                        C.GetInstance().setTaskTimeStamp(context, SaveTimeManager.getInstance().getRealServerTime());
                        ((NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.notification_task_new);
                        CheckBizStatusDownloadService.setNotifiedTask(false);
                    }
                }).onErrorReturn(new Func1<Throwable, GetCollectionTaskInfos>() {
                    @Override
                    public GetCollectionTaskInfos call(Throwable throwable) {
                        Logger.I("3->同步出错：同步任务数状态错误");
                        MTSUtils.write("3->同步出错：同步任务数状态错误");
                        return null;
                    }
                })
                .compose(this.<GetCollectionTaskInfos>applySchedulers());
    }

    //同步是否有正在拜访的客户
    private Observable<PostCustomerFeedResponse> step8_VisitingCustomerStatesCheck() {
        PostCustomerInfoRequest params = new PostCustomerInfoRequest();
        // A single row at offset 0 with an empty name is enough, since only the visiting-customer
        // fields of the reply are read.
        params.setLimit(1);
        params.setOffset(0);
        params.setCustomerName("");
        String requestJson = G.toJson(params);

        return SimplePOST(G.INSTANCE_HTTP_URL_CUSTOMER_SEARCH, requestJson, PostCustomerFeedResponse.class)
                .doOnNext(new Action1<PostCustomerFeedResponse>() {
                    @Override
                    public void call(PostCustomerFeedResponse response) {
                        if (null != response) {
                            Customer visitCustomer = response.getVisitCustomer();
                            // With a visiting customer the visit log id, customer id, visit time,
                            // template group and sale and stock settings are stored together; with
                            // none the local visit is closed. A null response leaves the local
                            // visit as it was.
                            if (null != visitCustomer) {//正在拜访的客户
                                mCustomerVisitDataManager.saveVisitStatusToLocalSync(response.getVisitLogId(), response.getVisitCustomer().getId(), response.getVisitTime(), response.getTemplateGroup(), response.getSaleSetting(), response.getStockSetting());
                            } else {
                                //无此客户,直接关闭拜访
                                mCustomerVisitDataManager.closeVistSync();
                            }
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, PostCustomerFeedResponse>() {
                    @Override
                    public PostCustomerFeedResponse call(Throwable throwable) {
                        Logger.I("4->同步出错：同步是否有正在拜访的客户错误:" + throwable.getMessage());
                        MTSUtils.write("4->同步出错：同步是否有正在拜访的客户错误:" + throwable.getMessage());
                        return null;
                    }
                }).compose(this.<PostCustomerFeedResponse>applySchedulers());
    }

    //同步通知状态
    private Observable<GetNoticeResponseObj> step9_NoticesStatesCheck() {
        HashMap<String, String> params = new HashMap<>();
        // The phone number is read when this method is called, so it is whatever step2 stored
        // before syncDataFromServer ran.
        params.put("mdn", C.GetInstance().getPhoneNumber(context));
        params.put("minTime", String.valueOf(0));
        params.put("maxTime", String.valueOf(0));
        params.put("limit", String.valueOf(1));

        return SimpleGET(G.INSTANCE_HTTP_URL_ADDMORENOTICE, params, GetNoticeResponseObj.class)
                .doOnNext(new Action1<GetNoticeResponseObj>() {
                    @Override
                    public void call(GetNoticeResponseObj noticeResObj) {
                        // A null response or null notice list skips everything, including the
                        // timestamp and unread count.
                        if (noticeResObj != null && noticeResObj.getNotices() != null) {
                            try {
                                C.GetInstance().setNoticeTimeStamp(context, SaveTimeManager.getInstance().getRealServerTime());
                                ArrayList<Notice> newnotices = noticeResObj.getNotices();
                                int unreadNum = noticeResObj.getUnreadNumber();
                                // The unread count comes from the server as is, not from counting
                                // the saved notices.
                                setPreference("PREFERENCE_NOTICE_UNREADNUM", unreadNum);
                                if (null != mNoticeStatusImp && null != mNoticeInterface) {
                                    // The ids are read after removeNoticeStatus runs, so only what
                                    // that call leaves behind can mark notices as read.
                                    mNoticeStatusImp.removeNoticeStatus();
                                    List<String> localNoticeStatus = mNoticeStatusImp.getNoticeStatusIds();
                                    if (null != localNoticeStatus && localNoticeStatus.size() > 0) {
                                        // Carries local read marks onto the fresh list before it
                                        // is saved. For example, local ids ["7"] and server
                                        // notices 7 and 8 save 7 with read status 1 and leave 8 as
                                        // sent.
                                        for (Notice notice : newnotices) {
                                            if (localNoticeStatus.contains(notice.getId())) {
                                                notice.setReadStatus(1);
                                            }
                                        }
                                    }
                                    mNoticeInterface.saveNotices(newnotices);
                                }
                            } catch (SqliteException e) {
                                MTSUtils.write(e);
                            }
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, GetNoticeResponseObj>() {
                    @Override
                    public GetNoticeResponseObj call(Throwable throwable) {
                        Logger.I("5->同步出错：同步通知状态错误");
                        MTSUtils.write("5->同步出错：同步通知状态错误");
                        return null;
                    }
                }).compose(this.<GetNoticeResponseObj>applySchedulers());
    }

    //同步客户拜访菜单自定义配置信息
    private Observable<MenuCustomContent> step10_MenuCustomStatesCheck() {
        HashMap<String, String> params = new HashMap<>();
        // The body carries only the phone number, read at call time.
        params.put("mdn", C.GetInstance().getPhoneNumber(context));
        String requestJson = G.toJson(params);

        return SimplePOST(G.INSTANCE_HTTP_URL_MENUCUSTOM, requestJson, MenuCustomContent.class)
                .doOnNext(new Action1<MenuCustomContent>() {
                    @Override
                    public void call(MenuCustomContent menuCustomContent) {
                        if (null != menuCustomContent) {
                            // The whole reply is stored as JSON before the manager singleton is
                            // reset and saved, and only when the reply is non-null.
                            setPreference("PREFERENCE_MENUCUSTOM", G.toJson(menuCustomContent));
                            //初始化菜单自定义管理类单例对象的数据模型
                            MenuCustomManager.getInstance().reset();
                            MenuCustomManager.getInstance().save(context);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, MenuCustomContent>() {
                    @Override
                    public MenuCustomContent call(Throwable throwable) {
                        Logger.I("6->同步出错：同步客户拜访菜单自定义配置信息");
                        MTSUtils.write("6->同步出错：同步客户拜访菜单自定义配置信息");
                        return null;
                    }
                }).compose(this.<MenuCustomContent>applySchedulers());
    }

    //同步拍照水印信息
    private Observable<WaterMarkInfo> step11_WaterMarkStatesCheck() {
        return SimpleGET(G.INSTANCE_HTTP_URL_WATERMARK, WaterMarkInfo.class)
                .doOnNext(new Action1<WaterMarkInfo>() {
                    @Override
                    public void call(WaterMarkInfo waterMarkInfo) {
                        if (null != waterMarkInfo) {
                            // The JSON copy in preferences and the in-memory WaterMarkCheck state
                            // are both refreshed from the same reply.
                            setPreference("PREFERENCE_WATERMARKCUSTOM", G.toJson(waterMarkInfo));
                            WaterMarkCheck.getInstance().initWaterMarkInfo(waterMarkInfo);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, WaterMarkInfo>() {
                    @Override
                    public WaterMarkInfo call(Throwable throwable) {
                        Logger.I("7->同步出错：同步拍照水印信息");
                        MTSUtils.write("7->同步出错：同步拍照水印信息");
                        return null;
                    }
                }).compose(this.<WaterMarkInfo>applySchedulers());
    }

    //获取服务器配置信息
    public Observable<GetServiceConfig> step12_GetServiceConfigInfo() {
        // Public because callers may run it alone; it is also merged into getAppConfigFromServer,
        // and each call sends its own request.
        return SimpleGET(G.INSTANCE_HTTP_URL_SMSGATE, GetServiceConfig.class)
                .doOnNext(new Action1<GetServiceConfig>() {
                    @Override
                    public void call(GetServiceConfig getServiceConfig) {
                        if (getServiceConfig != null) {
                            // The full reply is cached as JSON first; the individual settings
                            // below are then written from the same object.
                            SYSTEM.getInstance(context).setServiceConfig(G.toJson(getServiceConfig));//缓存所有配置到本地
                            SYSTEM.getInstance(context).setSpeechTrigger(getServiceConfig.getSpeechTrigger());
                            SYSTEM.getInstance(context).setAreaFocusTrigger(getServiceConfig.getAreaFocusTrigger());
                            // A null collection-module value keeps the previously stored setting.
                            if (getServiceConfig.getShowCollectionModule()!=null){
                                SYSTEM.getInstance(context).setShowCollectionModuler(getServiceConfig.getShowCollectionModule());
                            }

                            int takePhotoTrigger = getServiceConfig.getTakePhotoTrigger();
                            // contains is a substring match on the comma-free string, so a listed
                            // model "A1" also matches device model "A". For example, list "A1,B2"
                            // and model "B2" force the trigger to 0 whatever the server sent.
                            if (!TextUtils.isEmpty(getServiceConfig.getTakePhotoList()) && getServiceConfig.getTakePhotoList().contains(Build.MODEL)) {
                                takePhotoTrigger = 0;
                            }
                            SYSTEM.getInstance(context).setTakePhotoTrigger(takePhotoTrigger);//拍照打卡

                            // Any nonzero reply state counts as true.
                            boolean reply = getServiceConfig.getReplyState() != 0;
                            SYSTEM.getInstance(context).setReplyStatus(reply);
                            // A null IM trigger is stored as 0.
                            SYSTEM.getInstance(context).setIMStatus(getServiceConfig.getImTrigger() != null ? getServiceConfig.getImTrigger() : 0);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, GetServiceConfig>() {
                    @Override
                    public GetServiceConfig call(Throwable throwable) {
                        Logger.I("8->同步出错：获取服务器配置信息错误");
                        MTSUtils.write("8->同步出错：获取服务器配置信息错误");
                        return null;
                    }
                }).compose(this.<GetServiceConfig>applySchedulers());
    }

    //获取离线登录配置信息
    private Observable<OfflineConfig> step13_GetOfflineConfig() {
        return SimpleGET(G.INSTANCE_OFFLINE_CONFIG, OfflineConfig.class)
                .doOnNext(new Action1<OfflineConfig>() {
                    @Override
                    public void call(OfflineConfig offlineConfig) {
                        if (null != offlineConfig) {
                            // isAllowOfflineLogin compares this value with 1, so until one fetch
                            // succeeds the read falls back to 0 and offline login is refused.
                            setPreference("login_offline_config", offlineConfig.getPermissionLogin());
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, OfflineConfig>() {
                    @Override
                    public OfflineConfig call(Throwable throwable) {
                        Logger.I("9->同步出错：获取离线登录配置信息错误");
                        MTSUtils.write("9->同步出错：获取离线登录配置信息错误");
                        return null;
                    }
                })
                .compose(this.<OfflineConfig>applySchedulers());
    }

    //获取客户信息自定义配置
    private Observable<CustomerInfoConfig> step14_GetCustomerInfoConfig() {
        return SimpleGET(G.INSTANCE_HTTP_URL_CUSTOMER_GETCONFIG, CustomerInfoConfig.class)
                .doOnNext(new Action1<CustomerInfoConfig>() {
                    @Override
                    public void call(CustomerInfoConfig customerInfoConfig) {
                        if (null != customerInfoConfig) {
                            // The three fields are copied onto the singleton one by one; a null
                            // reply keeps the previous configuration.
                            CustomerInfoConfig.GetInstance().setCustomFieldConfigList(customerInfoConfig.getCustomFieldConfigList());
                            CustomerInfoConfig.GetInstance().setFieldForbiddenStatus(customerInfoConfig.getFieldForbiddenStatus());
                            CustomerInfoConfig.GetInstance().setLastEditTime(customerInfoConfig.getLastEditTime());
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, CustomerInfoConfig>() {
                    @Override
                    public CustomerInfoConfig call(Throwable throwable) {
                        Logger.I("10->同步出错：获取客户信息自定义配置错误");
                        MTSUtils.write("10->同步出错：获取客户信息自定义配置错误");
                        return null;
                    }
                })
                .compose(this.<CustomerInfoConfig>applySchedulers());
    }

    //同步手势密码
    private Observable<String> step15_GesturePassWordStatesCheck() {
        // downloadPassWord already returns an Observable; only the error fallback and schedulers
        // are added here.
        return LocalPasswordManager.getInstance().downloadPassWord(CTSIApplication.get(context)).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                Logger.I("11->同步出错：同步手势密码错误");
                MTSUtils.write("11->同步出错：同步手势密码错误");
                return null;
            }
        }).compose(this.<String>applySchedulers());
    }

    //上报手机机型，屏幕分辨率，系统等信息
    private Observable<String> step16_ReportDeviceInfo() {
        final HashMap<String, Object> paramers = new HashMap<>();
        // Casting context to SimpleActivity requires an activity context.
        final DeviceInfo info = DeviceInfo.getInstance((SimpleActivity) context);
        paramers.put("client_version", "Android_MTS/V3.5.1_B" + G.VERSION_BUILD);
        // Spaces in the model become underscores, for example "X Y" becomes "X_Y".
        paramers.put("model", info.getModel().replace(" ", "_"));
        paramers.put("dpi_height", info.getHeight());
        paramers.put("dpi_width", info.getWidth());
        paramers.put("dpi_density", info.getPpi());
        paramers.put("os", "Android_" + info.getSDK());
        // Unlike the sync steps, failures here resume with an empty Observable, so nothing is
        // emitted and the stream just completes; syncReportDataToServer then moves to the next
        // step.
        return this.JSONPOSTHeader(G.INSTANCE_HTTP_URL_DEVICEINFO_COLLECTION, paramers)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The server reply is discarded; success is reported as a fixed message.
                        return "上报手机机型，屏幕分辨率，系统等信息成功！";
                    }
                }).onErrorResumeNext(Observable.<String>empty());//忽略异常，继续执行后续任务
    }

    //上报手机唯一识别码
    private Observable<String> step17_ReportDeviceIMEI() {
        MobileDeviceInfo params = new MobileDeviceInfo();
        params.setDeviceName(GetDeviceInfoUtils.getDeviceModel());
        params.setDeviceNumber(GetDeviceInfoUtils.getDeviceIMEI(context));
        // Device type "1" is sent as a literal string.
        params.setDeviceType("1");
        AttendancePostRequest attendancePostRequest = new AttendancePostRequest();
        attendancePostRequest.setDevicePlaceData(params);
        String requestJson = G.toJson(attendancePostRequest);
        // The reply is parsed as a plain Object and then replaced by a fixed success message.
        return this.<Object>SimplePOST(G.INSTANCE_HTTP_URL_DEVICEBINDING, requestJson, Object.class)
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        return "上报手机唯一识别码IMEI成功！";
                    }
                }).onErrorResumeNext(Observable.<String>empty());//忽略异常，继续执行后续任务;
    }

    /**
     * 版本检测更新
     */
    public Observable<RequireUpdateVersionResponse> updateApk() {
        // The version string sent is the literal in this method, not one read from the package.
        HashMap<String, String> paramers = new HashMap<>();
        paramers.put("product", VersionFinal.VERSION_PRODUCT);
        paramers.put("version", "3.5.1");
        paramers.put("mdn", C.GetInstance().getPhoneNumber(context));
        paramers.put("os_version", Build.VERSION.RELEASE);
        // Manufacturer and model joined by an underscore, for example "M" and "X" give "M_X".
        String device_type = Build.MANUFACTURER + "_" + Build.MODEL;
        paramers.put("device_type", device_type);
        String requstJson = G.toJson(paramers);
        // The response is passed through with no side effects; deciding on an update is left to
        // the subscriber.
        return this.<RequireUpdateVersionResponse>SimplePOST(VersionFinal.VERSION_SERVICE_VERSIONCHECK, requstJson, RequireUpdateVersionResponse.class).compose(this.<RequireUpdateVersionResponse>applySchedulers());
    }

    /*****************************  数 据 同 步 部 分 ********************************************/

    //同步服务端数据,有些不需发生错误权限就不判断了
    public Observable<Object> syncDataFromServer() {
        // merge subscribes to all steps at once and emits their items in completion order. Because
        // each step turns its errors into a null item, the merged stream completes once every step
        // has finished, and subscribers must accept null items. The task-count variant is chosen
        // once, when this method is called.
        return Observable.merge(step5_ClientPermissionStateCheck()//(各模块)客户端权限状态
                , step6_TravelStatesCheck()//(行程)用户差旅状态
                , VersionUtil.isSanitationVersion(context) ? step75_TaskNumStatesCheck() : step7_TaskNumStatesCheck()// (任务)任务数状态(收款部分)
                , step8_VisitingCustomerStatesCheck()//(行程)是否有正在拜访的客户
                , step9_NoticesStatesCheck()//(通知)通知状态
                , step10_MenuCustomStatesCheck()//(系统)客户拜访菜单自定义配置信息
                , step11_WaterMarkStatesCheck()//(系统)拍照水印信息
                , getAppConfigFromServer()//APP的配置信息
                , step15_GesturePassWordStatesCheck()//同步手势密码
        );
    }

    //app的配置信息
    private Observable<Object> getAppConfigFromServer() {
        // Nested merge of the three config steps, each already error-tolerant, so this inner
        // stream also always completes.
        return Observable.merge(step12_GetServiceConfigInfo(), step13_GetOfflineConfig(),step14_GetCustomerInfoConfig());
    }

/////////////////////////////数 据 上 报 部 分/////////////////////////////////////

    //上报数据到服务端
    public Observable<String> syncReportDataToServer() {
        // concat subscribes to step17 only after step16 completes. Since both swallow errors into
        // empty streams, the result always completes, emitting zero, one or two messages.
        return Observable.concat(step16_ReportDeviceInfo()//手机机型、分辨率、系统等上报
                , step17_ReportDeviceIMEI()
        ).compose(this.<String>applySchedulers());
    }


    /***************************** 其 他 方 法********************************************/
    //是否允许离线登录
    public boolean isAllowOfflineLogin(String imsi_device) {
        boolean allow = false;
        // A value other than 1, or none stored, means offline login is not permitted.
        boolean permissionLogin = getPreference("login_offline_config", 0) == 1;
        Logger.I("离线登录：imsi :" + C.GetInstance().getImsi(context) + "  || 平台侧配置:permissionLogin :" + permissionLogin);
        // Compares the stored IMSI with the one passed in; a null imsi_device makes equals return
        // false and blocks offline login.
        boolean isSameUser = C.GetInstance().getImsi(context).equals(imsi_device);//判定是否更换了账户
        // Both conditions must hold: flag 1 and IMSI "X" against device "X" allow it, while flag 1
        // against device "Y" refuses it.
        if (permissionLogin && isSameUser) {//离线登录配置值为1,且本地imsi与imsi_device一致才可离线登录
            allow = true;
        }
        return allow;
    }

}
