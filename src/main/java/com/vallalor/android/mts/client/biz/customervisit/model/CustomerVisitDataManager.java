/*
 * Keeps the state of one customer visit on the device and talks to the server to start, end and
 * look up visits. Visit ids, times and the JSON of the template group and sale and stock settings
 * live in preferences. Remarks, photos and questionnaire answers go through the two database
 * helpers built in the constructor. Most local reads and writes are wrapped in Observables that do
 * their work only when subscribed, and most run on the computation scheduler. The network calls
 * post or get JSON, parse it into a BaseResponse and unwrap the payload.
 * saveVisitStatusToLocalSync is what starts a visit locally, and closeVistSync is what clears it.
 */
package com.vallalor.android.mts.client.biz.customervisit.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.CustomerVisitInterface;
import com.vallalor.android.mts.client.biz.Interface.VisitResultInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.CustomerVisitImp;
import com.vallalor.android.mts.client.biz.Interface.imp.VisitResultImp;
import com.vallalor.android.mts.client.biz.customervisit.model.customertag.CustomerVisitTagsResult;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.EndVisitRequest;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.EndVisitResponse;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StartVisitRequest;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StartVisitResponse;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitHistoryDetail;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplate;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocalExpireException;
import com.vallalor.android.mts.client.biz.protocal.base.ServerErrorException;
import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.watermark.SaveTimeManager;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.logs.Logger;
import com.vallalor.protocol.rx.RXHttp;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CustomerVisitDataManager extends BaseDataManager {
    /**
     * Preference keys owned by this class; the visit log id, customer id, start time, template
     * group and "VisitingCustomer" flag use literal keys written inline instead.
     */
    private static final String PREFERENCE_VISITING_SALE_SETTING = "preference_visiting_salestock_setting";
    private static final String PREFERENCE_VISITING_STOCK_SETTING = "preference_visiting_stock_setting";
    private static final String PREFERENCE_VISITING_IMPORTENT = "preference_visiting_importent";
    /**
     * Holds the JSON list of all workflow tags; this class only reads it, in
     * getWorkFlowTagsFromLocal.
     */
    private static final String PREFERENECE_WORKFLOWTAGS = "PREFERENECE_WORKFLOWTAGS";
    private static final String PREFERENCE_VISITING_TAGS = "preference_visiting_tags";
    private static final String PREFERENCE_VISITING_TAG_ASSOCIATE = "preference_visiting_tag_associate";

    /**
     * Holds the JSON of the stock info for the current visit, written by saveStockInfoOfVisitSync
     * and removed by closeVistSync.
     */
    private static String PREFERENCE_CUSTOMERVISIT_STOCKINFO = "PREFERENCE_CUSTOMERVISIT_STOCKINFO";

    /**
     * Database helper for visit rows, remarks and photos keyed by visit log id.
     */
    private CustomerVisitInterface customerVisitImp;
    /**
     * Database helper for questionnaire answers; closeVistSync deletes all of them.
     */
    private VisitResultInterface visitResultImp;

    /**
     * Both helpers are built from the same context that the base class receives.
     */
    public CustomerVisitDataManager(Context context) {
        super(context);
        customerVisitImp = new CustomerVisitImp(context);
        visitResultImp = new VisitResultImp(context);
    }

    /**
     * Ends the local visit state: removes each visit key below, the stored stock info and all
     * stored visit results. Selected tags and the tag-associate flag are not among the keys
     * removed here.
     */
    public void closeVistSync() {
        // 清空拜访状态
        removePreference("PREFERENCE_CURRENT_VISITLOG_ID");
        removePreference("PREFERENCE_CURRENT_CUSTOMER_ID");
        removePreference("visiting_start_time");
        removePreference("visiting_template_group");
        removePreference("VisitingCustomer");
        removePreference(PREFERENCE_VISITING_IMPORTENT);
        removePreference(PREFERENCE_VISITING_SALE_SETTING);
        removePreference("perference_visiting_sale_info");
        removePreference(PREFERENCE_VISITING_STOCK_SETTING);

        // Stock info sits under its own key, so it is cleared through its own method rather than
        // in the list above.
        clearStockInfoOfVisitSync();
        //删除本地保存的拜访结果 DB
        try {
            // A database failure is only printed, so the preferences above stay cleared even if
            // the results remain.
            visitResultImp.deleteVisitResults();
        } catch (SqliteException ignore) {
            ignore.printStackTrace();
        }

    }

    /**
     * Records a visit as active. If the stored log id equals logId, the call is treated as a
     * resume: ids, the visiting flag and the start time are rewritten, but the template group,
     * settings and database row are left as first stored. Otherwise the previous visit is closed
     * first, so nothing from it leaks into the new one. Example: stored id "A", logId "B" ->
     * closeVistSync runs, then the template, both settings and a new visit row are written for
     * "B".
     */
    public void saveVisitStatusToLocalSync(String logId, String customerId, long startTime, VisitTemplateGroup templateGroup, SaleSetting saleSetting, SaleSetting stockSetting) {
        final String PreVisitLogId = getPreference("PREFERENCE_CURRENT_VISITLOG_ID", "");
        boolean alreadyStoredTemplateAndSaleSetting = false;
        // Must be compared before any setPreference below, since those overwrite the stored id.
        if (PreVisitLogId.equals(logId)) {
            alreadyStoredTemplateAndSaleSetting = true;
        } else {
            // 关闭之前的拜访
            closeVistSync();
        }
        // 拜访 Id
        setPreference("PREFERENCE_CURRENT_VISITLOG_ID", logId);
        // 客户 Id
        setPreference("PREFERENCE_CURRENT_CUSTOMER_ID", customerId);
        // 正在拜访
        setPreference("VisitingCustomer", true);
        // 拜访开始时间
        setPreference("visiting_start_time", startTime);
        // A null argument removes the key instead of storing "null", so getVisitStatusFromLocal
        // then reads it back as null.
        if (!alreadyStoredTemplateAndSaleSetting) {
            // 模板组
            if (templateGroup != null) {
                setPreference("visiting_template_group", G.toJson(templateGroup));
            } else {
                removePreference("visiting_template_group");
            }
            // 销售设置
            if (saleSetting != null) {
                setPreference(PREFERENCE_VISITING_SALE_SETTING, G.toJson(saleSetting));
            } else {
                removePreference(PREFERENCE_VISITING_SALE_SETTING);
            }
            // 库存设置
            if (stockSetting != null) {
                setPreference(PREFERENCE_VISITING_STOCK_SETTING, G.toJson(stockSetting));
            } else {
                removePreference(PREFERENCE_VISITING_STOCK_SETTING);
            }
            // Inserts the visit row that remarks and photos are later updated against; a failure
            // is only printed and the preferences stay written.
            try {
                customerVisitImp.insertCustomerVisit(logId);
            } catch (SqliteException ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Convenience overload taking each value from a start response; getCustomer() must return
     * non-null or this throws.
     */
    public void saveVisitStatusToLocalSync(StartVisitResponse res) {
        saveVisitStatusToLocalSync(res.getLogId(), res.getCustomer().getId(), res.getVisitTime(), res.getTemplateGroup(),
                res.getSaleSetting(), res.getStockSetting());
    }

    /**
     * One shared instance, overwritten by each subscription to getVisitStatusFromLocal, so
     * subscribers all receive the same object.
     */
    VisitStatus visitStatus = new VisitStatus();

    /**
     * Snapshot of the visit preferences; an inner class, so each instance is tied to an enclosing
     * manager.
     */
    public class VisitStatus {
        public boolean isVisiting = false;
        public String visitLogId;
        public String customerId;
        public long startTime;
        public VisitTemplateGroup visitTemplateGroup;
        public SaleSetting saleSetting;
        public SaleSetting stockSetting;
    }

    // 获取本地存储的 拜访状态
    public Observable<VisitStatus> getVisitStatusFromLocal() {
        // No subscribeOn here, so the reads run on whatever thread subscribes. Missing keys fall
        // back to an empty id, start time 0 and isVisiting false.
        return Observable.create(new Observable.OnSubscribe<VisitStatus>() {
            @Override
            public void call(Subscriber<? super VisitStatus> subscriber) {
                visitStatus.visitLogId = getPreference("PREFERENCE_CURRENT_VISITLOG_ID", "");
                visitStatus.customerId = getPreference("PREFERENCE_CURRENT_CUSTOMER_ID", "");
                visitStatus.startTime = getPreference("visiting_start_time", 0L);
                visitStatus.isVisiting = getPreference("VisitingCustomer", false);
                String json_groupTemplates = getPreference("visiting_template_group", "");
                // Template and settings read as null when their stored text is empty.
                visitStatus.visitTemplateGroup = TextUtils.isEmpty(json_groupTemplates) ? null
                        : G.fromJson(json_groupTemplates, VisitTemplateGroup.class);
                String json_savedSaleSetting = getPreference(PREFERENCE_VISITING_SALE_SETTING, "");
                visitStatus.saleSetting = TextUtils.isEmpty(json_savedSaleSetting) ? null
                        : G.fromJson(json_savedSaleSetting, SaleSetting.class);
                String json_savedStockSetting = getPreference(PREFERENCE_VISITING_STOCK_SETTING, "");
                visitStatus.stockSetting = TextUtils.isEmpty(json_savedStockSetting) ? null
                        : G.fromJson(json_savedStockSetting, SaleSetting.class);
                // Emits the shared visitStatus field itself, not a copy, so a later subscription
                // changes the object an earlier subscriber holds.
                subscriber.onNext(visitStatus);
                subscriber.onCompleted();
            }
        });
    }


    // 根据拜访Id获取本地拜访 屑记
    public Observable<String> getVisitRemarkByVisitIdFromLocal(final String visitLogId) {
        // Reads the remark column for the visit; a SqliteException goes to onError instead of
        // being swallowed.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String result = customerVisitImp.getRemarkByVisitLogId(visitLogId);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    // 根据拜访Id获取本地拜访 屑记
    public Observable<String> getCustomerTagsFromLocal(final String visitLogId) {
        // Despite the name, performs the same remark lookup as getVisitRemarkByVisitIdFromLocal
        // and emits that text.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String result = customerVisitImp.getRemarkByVisitLogId(visitLogId);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }


    // 存储本地拜访 屑记
    public Observable<String> saveVisitRemarkToLocal(final String visitLogId, final String remark) {
        // Updates the remark on the existing visit row and echoes the remark back on success.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    customerVisitImp.updateCustomerVisitRemarkByVisitLogId(visitLogId, remark);
                    subscriber.onNext(remark);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    // 存储本地拜访 是否重点拜访
    public Observable<Boolean> saveVisitImportantToLocal(final boolean importantVisit) {
        // Stores the important-visit flag in preferences; closeVistSync removes it again.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                setPreference(PREFERENCE_VISITING_IMPORTENT, importantVisit);
                subscriber.onNext(importantVisit);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation());
    }

    // 存储本地拜访 标签
    public Observable<ArrayList<WorkFlowTag>> saveVisitTagsToLocal(final CustomerVisitTagsResult customerVisitTagsResult) {
        // The associate flag is always stored, but the tag list only when the flag is true and the
        // list has at least one tag. In any other case the previously stored list is kept, not
        // cleared; clearSelectedTagsFromLocal removes it.
        return Observable.create(new Observable.OnSubscribe<ArrayList<WorkFlowTag>>() {
            @Override
            public void call(Subscriber<? super ArrayList<WorkFlowTag>> subscriber) {
                boolean isAssociateTags = customerVisitTagsResult.isAssociateTag();
                ArrayList<WorkFlowTag> tags = customerVisitTagsResult.getSelectWorkTags();
                setPreference(PREFERENCE_VISITING_TAG_ASSOCIATE, isAssociateTags);
                if (isAssociateTags && tags != null && tags.isEmpty() != true) {
                    setPreference(PREFERENCE_VISITING_TAGS, G.toJson(tags));
                }
                // Emits the tags as given, which may be null or empty.
                subscriber.onNext(tags);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation());
    }

    // 获取本地拜访是否有重点拜访
    public Observable<Boolean> getVisitImportantFromLocal() {
        // Defaults to false when no flag has been stored for the visit.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean importent = getPreference(PREFERENCE_VISITING_IMPORTENT, false);
                subscriber.onNext(importent);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation());
    }

    // 获取本地拜访 照片
    public Observable<ArrayList<TaskPic>> getPicsByVisitLogIdFromLocal(final String visitLogId) {
        // Any Exception, not only database ones, is passed to onError.
        return Observable.create(new Observable.OnSubscribe<ArrayList<TaskPic>>() {
            @Override
            public void call(Subscriber<? super ArrayList<TaskPic>> subscriber) {
                try {
                    ArrayList<TaskPic> result = customerVisitImp.getPicByVisitLogId(visitLogId);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    // 本地存储拜访照片
    public Observable<ArrayList<TaskPic>> savePics(final String visitLogId, final ArrayList<TaskPic> pics) {
        // Saves the photo list against the visit row and emits the same list on success.
        return Observable.create(new Observable.OnSubscribe<ArrayList<TaskPic>>() {
            @Override
            public void call(Subscriber<? super ArrayList<TaskPic>> subscriber) {
                try {
                    customerVisitImp.saveCustomerVisitPicByVisitLogId(visitLogId, pics);
                    subscriber.onNext(pics);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Emits all stored visit results; the call takes no visit id.
     */
    public Observable<List<VisitResult>> getVisitResults(){
        return Observable.create(
                new Observable.OnSubscribe<List<VisitResult>>() {
                    @Override
                    public void call(Subscriber<? super List<VisitResult>> subscriber) {
                        try {
                            List<VisitResult> visitResults = visitResultImp.getVisitResults();
                            subscriber.onNext(visitResults);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }
        ).subscribeOn(Schedulers.computation());
    }

    // 保存问卷答案到本地
    public Observable<ArrayList<VisitResult>> saveVisitResultToLocal(final String visitLogId, final ArrayList<VisitResult> visitResults) {
        // Saves or updates each answer in the list through the results helper and emits the same
        // list back.
        return Observable.create(new Observable.OnSubscribe<ArrayList<VisitResult>>() {
            @Override
            public void call(Subscriber<? super ArrayList<VisitResult>> subscriber) {
                try {
                    visitResultImp.saveOrUpdateVisitResults(visitResults);
                    subscriber.onNext(visitResults);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Posts a start request for the customer with the given location. The "${mdn}" placeholder in
     * the URL is replaced by the value of getPhoneNumber. Each map step runs in order: the raw
     * body is parsed, responseParser unwraps the payload, and then templates are filtered.
     */
    public Observable<StartVisitResponse> startCustomerVisit(String customerId, int locType, Location lastLocation) {
        StartVisitRequest request = new StartVisitRequest();
        request.setCustomerId(customerId);
        request.setLocType(locType);
        request.setLocation(lastLocation);
        String gsonString = G.toJson(request);
        return RXHttp.JSONPOST(context,
                20000L,
                G.INSTANCE_HTTP_URL_CUSTOMER_VISIT_START.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                gsonString, null)
                .map(new JsonMapper<BaseResponse<StartVisitResponse>>() {
                    @Override
                    public BaseResponse<StartVisitResponse> convert(String responseString) {
                        // The anonymous TypeToken subclass keeps the generic type, so the payload
                        // is parsed as StartVisitResponse and not as a raw map.
                        return G.fromJson(responseString, new TypeToken<BaseResponse<StartVisitResponse>>() {
                        });
                    }
                }).map(BaseResponse.<StartVisitResponse>responseParser())
                .map(new Func1<StartVisitResponse, StartVisitResponse>() {
                    @Override
                    public StartVisitResponse call(StartVisitResponse response) {
                        // 剔除掉状态为 1 的模板
                        VisitTemplateGroup group = response.getTemplateGroup();
                        // A response with no group or no template list is passed on unchanged.
                        if (group != null && group.getTemplates() != null) {
                            ArrayList<VisitTemplate> templates = group.getTemplates();
                            // Removes templates with status 1 in place through the iterator, so
                            // the list inside the response itself shrinks. Example: statuses [0,
                            // 1, 2] -> [0, 2].
                            Iterators.removeIf(templates.iterator(), new Predicate<VisitTemplate>() {
                                @Override
                                public boolean apply(VisitTemplate visitTemplate) {
                                    return visitTemplate.getStatus() == 1;
                                }
                            });
                        }
                        return response;
                    }
                });
    }

    /**
     * 开始一次客户拜访
     */
    public Observable<StartVisitResponse> startCustomerVisitAssociatedPlan(String customerId, String planId,
                                                                           int locType, Location lastLocation) {

        // Same request as startCustomerVisit plus a plan id, sent to a different URL.
        StartVisitRequest request = new StartVisitRequest();
        request.setCustomerId(customerId);
        request.setPlanId(planId);
        request.setLocType(locType);
        request.setLocation(lastLocation);

        String gsonString = G.toJson(request);

        // Unwraps with customerVisitResponseParser rather than responseParser, so server codes 0,
        // 2 and 3 throw the exceptions listed there.
        return RXHttp.JSONPOST(context,
                20000L,
                G.INSTANCE_HTTP_URL_START_CUSTOMERVISIT.replace(
                        "${mdn}", C.GetInstance().getPhoneNumber(context)),
                gsonString, null)
                .map(new JsonMapper<BaseResponse<StartVisitResponse>>() {
                    @Override
                    public BaseResponse<StartVisitResponse> convert(String responseString) {
                        return G.fromJson(responseString, new TypeToken<BaseResponse<StartVisitResponse>>() {
                        });
                    }
                }).map(customerVisitResponseParser())
                .map(new Func1<StartVisitResponse, StartVisitResponse>() {
                    @Override
                    public StartVisitResponse call(StartVisitResponse startVisitResponse) {
                        //NOTE:剔除掉状态为 1 的模板
                        VisitTemplateGroup group = startVisitResponse.getTemplateGroup();
                        // Same filter as in startCustomerVisit: status-1 templates are removed
                        // from the response's own list.
                        if (group != null && group.getTemplates() != null) {
                            ArrayList<VisitTemplate> templates = group.getTemplates();
                            Iterators.removeIf(templates.iterator(), new Predicate<VisitTemplate>() {
                                @Override
                                public boolean apply(VisitTemplate visitTemplate) {
                                    return visitTemplate.getStatus() == 1;
                                }
                            });
                        }

                        return startVisitResponse;
                    }
                });
    }

    // 结束拜访
    public Observable<EndVisitResponse> endCustomerVisit(String logId, String customerId, String getTemplateGroupId, ArrayList<VisitResult> results, String remark, ArrayList<TaskPic> pics,
                                                         int locType, double lat, double lon, boolean isOffset, boolean importantVisit , SaleInfo saleInfo, StockInfo stockInfo,ArrayList<WorkFlowTag> selectedTags
    ) {

        // Builds the end request from the arguments; remark is sent in the result field.
        EndVisitRequest request = new EndVisitRequest();
        request.setCustomerId(customerId);
        request.setTemplateGroupId(getTemplateGroupId);
        request.setVisitResults(results);
        request.setResult(remark);
        // Booleans travel as 1 or 0, here for importance and below for the location offset.
        request.setImportant(importantVisit ? 1 : 0);
        request.setSaleInfo(saleInfo);
        request.setStockInfo(stockInfo);
        request.setSelectedTags(selectedTags);

        // The request always gets a list: null or empty pics becomes an empty list. Since TaskPic
        // items are added to a list of NewFile, TaskPic must be a NewFile subtype.
        ArrayList<NewFile> newPicFiles = new ArrayList<>();
        if (pics != null && pics.size() > 0) {
            newPicFiles.addAll(pics);
        }
        request.setPics(newPicFiles);

        request.setLocType(locType);
        // Builds the finish location from the given coordinates; locType is set on both the
        // request and the location.
        Location finishLocation = new Location();
        finishLocation.setLat(lat);
        finishLocation.setLon(lon);
        finishLocation.setIsOffset(isOffset ? 1 : 0);
        finishLocation.setLocType(locType);
        request.setLocation(finishLocation);

        String gsonString = G.toJson(request);
        // Logs the whole request body, photos and answers included, at debug level.
        Logger.d("客户拜访提交数据: " + gsonString);

        // The URL has both "${mdn}" and "${logid}" replaced; a null logId makes String.replace
        // throw before any request is made.
        return RXHttp.JSONPOST(context,
                20000L,
                G.INSTANCE_HTTP_URL_CUSTOMER_VISIT_END.replace(
                        "${mdn}", C.GetInstance().getPhoneNumber(context)).replace("${logid}", logId),
                gsonString, null)
                .map(new JsonMapper<BaseResponse<EndVisitResponse>>() {
                    @Override
                    public BaseResponse<EndVisitResponse> convert(String responseString) {
                        return G.fromJson(responseString, new TypeToken<BaseResponse<EndVisitResponse>>() {
                        });
                    }
                }).map(BaseResponse.<EndVisitResponse>responseParser());
    }

    // 获取客户拜访历史
    public Observable<VisitHistoryDetail> getVisitHistoryByLogId(String logId) {
        // Plain GET for one visit's history. Here the placeholder is "${logId}" with a capital I,
        // unlike the end-visit URL.
        return RXHttp.SimpleGET(context,
                20000L,
                G.INSTANCE_HTTP_URL_CUSTOMER_VISITHISTORYDETAIL.replace("${mdn}",
                        C.GetInstance().getPhoneNumber(context)).replace("${logId}", logId),
                null, null)
                .map(new JsonMapper<BaseResponse<VisitHistoryDetail>>() {
                    @Override
                    public BaseResponse<VisitHistoryDetail> convert(String responseString) {
                        return G.fromJson(responseString, new TypeToken<BaseResponse<VisitHistoryDetail>>() {
                        });
                    }
                }).map(BaseResponse.<VisitHistoryDetail>responseParser());
    }

    /**
     * A null stock info, or one with no details, removes the stored value rather than saving an
     * empty one. Otherwise visitId is written onto the caller's object before it is serialised, so
     * the caller sees that change.
     */
    public void saveStockInfoOfVisitSync(String visitId, StockInfo stockInfo) {
        if (stockInfo == null || stockInfo.getStockInfoDetails() == null
                || stockInfo.getStockInfoDetails().size() == 0) {
            removePreference(PREFERENCE_CUSTOMERVISIT_STOCKINFO);
        } else {
            stockInfo.setVisitId(visitId);
            setPreference(PREFERENCE_CUSTOMERVISIT_STOCKINFO, G.toJson(stockInfo));
        }
    }

    /**
     * Returns null when nothing is stored, otherwise a fresh object parsed from the stored JSON.
     */
    public StockInfo getStockInfoOfVisitSycn() {
        String json = getPreference(PREFERENCE_CUSTOMERVISIT_STOCKINFO, "");
        return TextUtils.isEmpty(json) ? null : G.fromJson(json, StockInfo.class);
    }

    public void clearStockInfoOfVisitSync() {
        removePreference(PREFERENCE_CUSTOMERVISIT_STOCKINFO);
    }

    /**
     * Unwraps a BaseResponse for the plan-linked start call. The server time is recorded first, so
     * it is saved even when the code below throws. Code 0 throws with the server message, code 2
     * throws ProtocalExpireException and code 3 throws with a fixed message. Any other code
     * returns the payload, e.g. code 1 -> getResponse().
     */
    public <T> Func1<BaseResponse<T>, T> customerVisitResponseParser() {
        return new Func1<BaseResponse<T>, T>() {
            @Override
            public T call(BaseResponse<T> response) {
                // Records 0 as the server time when the response is null.
                long serverTime = response != null ? response.getServerTime() : 0L;
                SaveTimeManager.getInstance().setServerTime(serverTime);

                if (response.getCode() == 0) {
                    throw new ServerErrorException(response.getMessage());
                }
                if (response.getCode() == 2) {
                    throw new ProtocalExpireException();
                }
                if (response.getCode() == 3) {
                    throw new ServerErrorException("已解绑");
                }

                return response.getResponse();
            }
        };
    }

    // 获取客户标签
    public Observable<CustomerVisitTagsResult> getCustomerTagsFromLocal() {
        return Observable.create(new Observable.OnSubscribe<CustomerVisitTagsResult>() {
            @Override
            public void call(Subscriber<? super CustomerVisitTagsResult> subscriber) {
                // Defaults to true when the flag was never saved, so in that case the selected
                // tags are read.
                boolean getIsSyncTags = getPreference(PREFERENCE_VISITING_TAG_ASSOCIATE ,true);
                ArrayList<WorkFlowTag> getCustomerWorkTags = getWorkFlowTagsFromLocal();
                ArrayList<WorkFlowTag> getSelectedWorkTags=null;
                // When the flag is false the selected list is passed as null, not as an empty
                // list.
                if(getIsSyncTags){
                    getSelectedWorkTags = getSelectedCustomerTagsFromLocal();
                }
                CustomerVisitTagsResult result = new CustomerVisitTagsResult(getIsSyncTags,getCustomerWorkTags,getSelectedWorkTags);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Parses the stored list of all workflow tags; an empty or missing value gives a new empty
     * list, never null.
     */
    private ArrayList<WorkFlowTag> getWorkFlowTagsFromLocal(){
        String data = getPreference(PREFERENECE_WORKFLOWTAGS,"");
        ArrayList<WorkFlowTag> tags;
        if (!TextUtils.isEmpty(data)) {
            tags = G.fromJson(data, new TypeToken<ArrayList<WorkFlowTag>>() {
            });
        } else {
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Same parsing as getWorkFlowTagsFromLocal, applied to the selected tags saved by
     * saveVisitTagsToLocal.
     */
    private ArrayList<WorkFlowTag> getSelectedCustomerTagsFromLocal(){
        String data = getPreference(PREFERENCE_VISITING_TAGS,"");
        ArrayList<WorkFlowTag> tags;
        if (!TextUtils.isEmpty(data)) {
            tags = G.fromJson(data, new TypeToken<ArrayList<WorkFlowTag>>() {
            });
        } else {
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Removes only the selected tag list; the tag-associate flag stays stored.
     */
    public void clearSelectedTagsFromLocal(){
        removePreference(PREFERENCE_VISITING_TAGS);
    }

}// class end
