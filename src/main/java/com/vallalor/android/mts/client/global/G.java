package com.vallalor.android.mts.client.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Global settings: JSON helpers, local paths and the server addresses. Every server address is built
 * from one setting, the test_ip preference of P (init reads it and follows its changes).
 */
public class G {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> tClass) {
        return gson.fromJson(json, tClass);
    }

    public static <T> T fromJson(Reader reader, Class<T> tClass) {
        return gson.fromJson(reader, tClass);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        return gson.fromJson(json, token.getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }

    // 版本
    public static final String VERSION_BUILD = "1";
    public static final String VERSION_PRODUCT = "mts";

    // 本地路径
    private static final String SD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String INSTANCE_PATH_TEMP = SD + "/ctsi/mts/temp/";
    public static final String INSTANCE_CACHE_PATH = SD + "/ctsi/mts/cache/";
    public static final String DefaultAttachmentLocation = SD + "/ctsi/mts/attachment/";
    public static final String VERSION_LOCAL_APKSAVEPATH = SD + "/ctsi/mts/download/mts.apk";
    public static final String INSTANCE_LOG_COMMON_PATH = SD + "/ctsi/logs/";
    public static final String INSTANCE_LOG_PATH = SD + "/ctsi/logs/mts/";
    public static final String INSTANCE_LOGSERVICE_LOG_PATH = SD + "/ctsi/logs/locservice/";
    public static final String INSTANCE_FACEVERIFY_LOG_PATH = SD + "/ctsi/logs/faceverify/";
    public static final String INSTANCE_REPORT_BASEPATH = SD + "/ctsi/mts/report/";
    public static final String INSTANCE_REPORT_PATH = INSTANCE_REPORT_BASEPATH + "${name}.zip";

    // 对象存储
    public static final String OSS_MTS_BUCKET = "ctsi-data";
    public static final String OSS_AKEY = "mts-oss-key";
    public static final String OSS_SKEY = "mts-oss-secret";
    public static final String FACE_APPID = "mts";

    /** The server address (scheme, host and port), from P's test_ip setting. */
    public static String SERVER;
    /** Host and port of the server, without scheme: the object store and the UDP reports go there. */
    public static String OSS_HOST, INSTANCE_UDP_ADDRESS;
    public static int INSTANCE_UDP_PORT;
    public static String FACE_SERVER, ActionUrl_Application_Prefix, ActionUrl_Application_Prefix_Share,
            StatesCheck_ActionUrl, INSTANCE_OFFLINE_CONFIG, VERSION_SERVICE_VERSIONCHECK;

    public static String INSTANCE_HTTP_URL_ACTIVATE_NOTICE, INSTANCE_HTTP_URL_ADDMORENOTICE,
            INSTANCE_HTTP_URL_ALL_VISIT_PLAN, INSTANCE_HTTP_URL_APPLICATIONAUTHORITY,
            INSTANCE_HTTP_URL_APPLICATION_CREATE, INSTANCE_HTTP_URL_APPLICATION_DETAIL,
            INSTANCE_HTTP_URL_APPLICATION_EVALUATION, INSTANCE_HTTP_URL_APPLICATION_LIST,
            INSTANCE_HTTP_URL_APPROVAL, INSTANCE_HTTP_URL_APPROVALFLOW, INSTANCE_HTTP_URL_APPROVALFLOW_UPLOAD,
            INSTANCE_HTTP_URL_APPROVAL_DETAIL, INSTANCE_HTTP_URL_APPROVAL_TEMPLATEFORM, INSTANCE_HTTP_URL_ATTENDANCE,
            INSTANCE_HTTP_URL_AVCHAT_CREATECHANNEL, INSTANCE_HTTP_URL_AVCHAT_ENABLE, INSTANCE_HTTP_URL_AVCHAT_ENDLIVE,
            INSTANCE_HTTP_URL_AVCHAT_ONLIVE, INSTANCE_HTTP_URL_BIZ_NFC_LOCATION, INSTANCE_HTTP_URL_BIZ_REQUIREOUTWORKER,
            INSTANCE_HTTP_URL_BIZ_TRAVEL, INSTANCE_HTTP_URL_CALLDISPLAY_GETDATA, INSTANCE_HTTP_URL_CHANGESTATE,
            INSTANCE_HTTP_URL_CHECKBIZSTATUS, INSTANCE_HTTP_URL_CHECKIN, INSTANCE_HTTP_URL_COLLECTION_TASKINFOS,
            INSTANCE_HTTP_URL_CREATE_PLAN, INSTANCE_HTTP_URL_CREATE_PLAN_LIST, INSTANCE_HTTP_URL_CUSTOMERDETAIL,
            INSTANCE_HTTP_URL_CUSTOMER_ADD, INSTANCE_HTTP_URL_CUSTOMER_COMMITINFO, INSTANCE_HTTP_URL_CUSTOMER_DELETED,
            INSTANCE_HTTP_URL_CUSTOMER_DETAIL_VISITRECORD_LIST, INSTANCE_HTTP_URL_CUSTOMER_EDIT,
            INSTANCE_HTTP_URL_CUSTOMER_GETCONFIG, INSTANCE_HTTP_URL_CUSTOMER_GETDETAIL, INSTANCE_HTTP_URL_CUSTOMER_SEARCH,
            INSTANCE_HTTP_URL_CUSTOMER_VISITHISTORYDETAIL, INSTANCE_HTTP_URL_CUSTOMER_VISITHISTORY_LIST,
            INSTANCE_HTTP_URL_CUSTOMER_VISIT_END, INSTANCE_HTTP_URL_CUSTOMER_VISIT_START, INSTANCE_HTTP_URL_DEVICEBINDING,
            INSTANCE_HTTP_URL_DEVICEINFO_COLLECTION, INSTANCE_HTTP_URL_DISTRIBUTIONLIST,
            INSTANCE_HTTP_URL_DISTRIBUTION_COMMIT, INSTANCE_HTTP_URL_DISTRIBUTION_DETIALS,
            INSTANCE_HTTP_URL_DISTRIBUTION_SETTING, INSTANCE_HTTP_URL_GETCITIESBYPROVINCE,
            INSTANCE_HTTP_URL_GETCLIENTGROUP, INSTANCE_HTTP_URL_GETCOUNTYBYCITIES, INSTANCE_HTTP_URL_GETSTATE,
            INSTANCE_HTTP_URL_HideSelf, INSTANCE_HTTP_URL_IDENTITY_ENTRY, INSTANCE_HTTP_URL_IDENTITY_FEED,
            INSTANCE_HTTP_URL_IM_CONTACTLIST, INSTANCE_HTTP_URL_IM_ISREGISTER, INSTANCE_HTTP_URL_IM_USERINFO,
            INSTANCE_HTTP_URL_INSPECTION_DETAIL, INSTANCE_HTTP_URL_INSPECTION_DETAIL_GET_LINE_DETAIL,
            INSTANCE_HTTP_URL_INSPECTION_DETAIL_SEARCH, INSTANCE_HTTP_URL_INSPECTION_END,
            INSTANCE_HTTP_URL_INSPECTION_END_NEW, INSTANCE_HTTP_URL_INSPECTION_PLAN,
            INSTANCE_HTTP_URL_INSPECTION_PLAN_DETAIL, INSTANCE_HTTP_URL_INSPECTION_RECORD,
            INSTANCE_HTTP_URL_INSPECTION_START, INSTANCE_HTTP_URL_INSPECTION_START_NEW, INSTANCE_HTTP_URL_LINE,
            INSTANCE_HTTP_URL_LINE_DETAIL, INSTANCE_HTTP_URL_LINE_NEW, INSTANCE_HTTP_URL_LINE_SEARCH,
            INSTANCE_HTTP_URL_LITTER_EVENTRESULT, INSTANCE_HTTP_URL_LOADWORKLIST, INSTANCE_HTTP_URL_LOCATION,
            INSTANCE_HTTP_URL_LOCATIONCHOOSE, INSTANCE_HTTP_URL_LOGINLOCATION, INSTANCE_HTTP_URL_MENUCUSTOM,
            INSTANCE_HTTP_URL_NOTICESTATUS, INSTANCE_HTTP_URL_NOTICES_SEARCH, INSTANCE_HTTP_URL_NOTICE_TYPE,
            INSTANCE_HTTP_URL_ORGANIZATIONS, INSTANCE_HTTP_URL_PERMISSIONS, INSTANCE_HTTP_URL_PLAN_CREATETIMEINFO,
            INSTANCE_HTTP_URL_PLAN_CUSTOMERVISIT_LIST, INSTANCE_HTTP_URL_PLAN_DETAIL, INSTANCE_HTTP_URL_PLAN_LIST_DETAIL,
            INSTANCE_HTTP_URL_PLATFORMAUTHORITY, INSTANCE_HTTP_URL_PORCUDT_SEARCH_BYSPCIALCODE,
            INSTANCE_HTTP_URL_POSTREPLY, INSTANCE_HTTP_URL_PRODUCT_SEARCH, INSTANCE_HTTP_URL_SALES,
            INSTANCE_HTTP_URL_SIGNCOMMIT, INSTANCE_HTTP_URL_SIGNCONTENT, INSTANCE_HTTP_URL_SMSGATE,
            INSTANCE_HTTP_URL_START_CUSTOMERVISIT, INSTANCE_HTTP_URL_STOCK, INSTANCE_HTTP_URL_SYSTEM_REPORTS,
            INSTANCE_HTTP_URL_SYSTEM_REPORT_LIST, INSTANCE_HTTP_URL_TAGS, INSTANCE_HTTP_URL_TASKRESULT,
            INSTANCE_HTTP_URL_TASKUPLOAD, INSTANCE_HTTP_URL_TASK_SENDBACK, INSTANCE_HTTP_URL_TEMPLATEDETAIL,
            INSTANCE_HTTP_URL_TEMPLATESEARCH, INSTANCE_HTTP_URL_THREESUPERVISE_EVENTRESULT,
            INSTANCE_HTTP_URL_UPDATE_CHANGEPOINT, INSTANCE_HTTP_URL_UPDATE_ChECKPOINT, INSTANCE_HTTP_URL_VACATION_ADD,
            INSTANCE_HTTP_URL_VACATION_EDIT, INSTANCE_HTTP_URL_VACATION_LIST, INSTANCE_HTTP_URL_WATERMARK,
            INSTANCE_HTTP_URL_WATERMARK_TIME, INSTANCE_HTTP_URL_WORKRESULT, INSTANCE_HTTP_URL_WORKRESULTS,
            INSTANCE_HTTP_URL_WORKUPLOAD, INSTANCE_HTTP_URL_WORK_ADMINDEPARTMENTS, INSTANCE_HTTP_URL_WORK_CLICK_PRAISE,
            INSTANCE_HTTP_URL_WORK_PLAN, INSTANCE_HTTP_URL_WORK_REPLY_PRAISE;

    static {
        // No address until init reads the setting.
        setServer("");
    }

    private static SharedPreferences.OnSharedPreferenceChangeListener serverListener;

    /**
     * Reads the server address from P's test_ip setting and rebuilds the addresses whenever that
     * setting changes. Called once when the application starts.
     */
    public static void init(final Context context) {
        final Context app = context.getApplicationContext();
        setServer(P.getInstance(app).getTestIP(app));
        serverListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                if ("test_ip".equals(key)) {
                    setServer(P.getInstance(app).getTestIP(app));
                }
            }
        };
        app.getSharedPreferences("mts_testmdn", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(serverListener);
    }

    /**
     * Builds every server address from one base, e.g. "http://127.0.0.1:8080".
     */
    public static void setServer(String server) {
        SERVER = server;
        String hostPort = server.replaceFirst("^[A-Za-z]+://", "").replaceFirst("/.*$", "");
        int colon = hostPort.lastIndexOf(':');
        OSS_HOST = hostPort;
        INSTANCE_UDP_ADDRESS = colon < 0 ? hostPort : hostPort.substring(0, colon);
        INSTANCE_UDP_PORT = colon < 0 ? 80 : Integer.parseInt(hostPort.substring(colon + 1));

        String apiV1 = server + "/mts-ci/v1";
        FACE_SERVER = server + "/compound_auth/v1";
        ActionUrl_Application_Prefix = server;
        ActionUrl_Application_Prefix_Share = server + "/mts-ci/html/share.html";
        StatesCheck_ActionUrl = apiV1 + "/initStatus/${mdn}";
        INSTANCE_OFFLINE_CONFIG = apiV1 + "/offlineConfig/${mdn}";
        VERSION_SERVICE_VERSIONCHECK = apiV1 + "/version/check";

        // 登录与配置
        INSTANCE_HTTP_URL_PLATFORMAUTHORITY = apiV1 + "/platformAuthority";
        INSTANCE_HTTP_URL_APPLICATIONAUTHORITY = server + "/mts-ci/v210/isregister/${mdn}";
        INSTANCE_HTTP_URL_IDENTITY_FEED = apiV1 + "/identity/feed/${mdn}";
        INSTANCE_HTTP_URL_IDENTITY_ENTRY = apiV1 + "/identity/entry/${mdn}";
        INSTANCE_HTTP_URL_PERMISSIONS = apiV1 + "/permissions/${mdn}";
        INSTANCE_HTTP_URL_MENUCUSTOM = apiV1 + "/menuCustom";
        INSTANCE_HTTP_URL_SMSGATE = apiV1 + "/serviceConfig/${mdn}";
        INSTANCE_HTTP_URL_WATERMARK = apiV1 + "/watermark/${mdn}";
        INSTANCE_HTTP_URL_WATERMARK_TIME = apiV1 + "/watermark/time/${mdn}";
        INSTANCE_HTTP_URL_DEVICEBINDING = apiV1 + "/device/binding/${mdn}";
        INSTANCE_HTTP_URL_DEVICEINFO_COLLECTION = apiV1 + "/device/info/${mdn}";
        INSTANCE_HTTP_URL_CHECKBIZSTATUS = apiV1 + "/bizStatus/${mdn}";
        INSTANCE_HTTP_URL_HideSelf = apiV1 + "/offline/${mdn}";
        INSTANCE_HTTP_URL_ORGANIZATIONS = apiV1 + "/organizations/${mdn}";
        INSTANCE_HTTP_URL_BIZ_REQUIREOUTWORKER = apiV1 + "/outworkers/${mdn}";
        INSTANCE_HTTP_URL_GETCITIESBYPROVINCE = apiV1 + "/area/cities";
        INSTANCE_HTTP_URL_GETCOUNTYBYCITIES = apiV1 + "/area/counties";
        INSTANCE_HTTP_URL_SYSTEM_REPORTS = apiV1 + "/systemReports/${mdn}";
        INSTANCE_HTTP_URL_SYSTEM_REPORT_LIST = apiV1 + "/systemReport/list/${mdn}";
        // 人员状态与定位
        INSTANCE_HTTP_URL_GETSTATE = apiV1 + "/personState/${mdn}";
        INSTANCE_HTTP_URL_CHANGESTATE = apiV1 + "/personState/change/${mdn}";
        INSTANCE_HTTP_URL_LOCATION = apiV1 + "/location/${mdn}";
        INSTANCE_HTTP_URL_LOCATIONCHOOSE = apiV1 + "/location/choose/${mdn}";
        INSTANCE_HTTP_URL_LOGINLOCATION = apiV1 + "/location/login/${mdn}";
        INSTANCE_HTTP_URL_ACTIVATE_NOTICE = apiV1 + "/activateNotice/${mdn}";
        INSTANCE_HTTP_URL_BIZ_NFC_LOCATION = apiV1 + "/nfc/location";
        // 考勤与签到
        INSTANCE_HTTP_URL_ATTENDANCE = apiV1 + "/attendance/${mdn}";
        INSTANCE_HTTP_URL_CHECKIN = apiV1 + "/checkin/${mdn}/${checkInLogId}";
        INSTANCE_HTTP_URL_SIGNCOMMIT = apiV1 + "/sign/commit/${mdn}";
        INSTANCE_HTTP_URL_SIGNCONTENT = apiV1 + "/sign/content/${mdn}";
        INSTANCE_HTTP_URL_BIZ_TRAVEL = apiV1 + "/travel/${mdn}";
        INSTANCE_HTTP_URL_VACATION_ADD = apiV1 + "/leave/add/${mdn}";
        INSTANCE_HTTP_URL_VACATION_EDIT = apiV1 + "/leave/${mdn}/${leaveId}";
        INSTANCE_HTTP_URL_VACATION_LIST = apiV1 + "/leave/list/${mdn}";
        // 客户与拜访
        INSTANCE_HTTP_URL_CUSTOMER_SEARCH = apiV1 + "/customer/search/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMERDETAIL = apiV1 + "/customer/detail/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_ADD = apiV1 + "/customer/add/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_EDIT = apiV1 + "/customer/edit/${mdn}/${customerId}";
        INSTANCE_HTTP_URL_GETCLIENTGROUP = apiV1 + "/customer/groups/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_DETAIL_VISITRECORD_LIST = apiV1 + "/customer/visitRecords/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_GETCONFIG = apiV1 + "/customerInfo/config/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_GETDETAIL = apiV1 + "/customerInfo/detail/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_COMMITINFO = apiV1 + "/customerInfo/commit/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_DELETED = apiV1 + "/customerInfo/delete/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_VISIT_START = apiV1 + "/customerVisit/start/${mdn}";
        INSTANCE_HTTP_URL_START_CUSTOMERVISIT = apiV1 + "/customerVisit/begin/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_VISIT_END = apiV1 + "/customerVisit/end/${mdn}/${logid}";
        INSTANCE_HTTP_URL_CUSTOMER_VISITHISTORY_LIST = apiV1 + "/customerVisit/history/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_VISITHISTORYDETAIL = server + "/mts-ci/v200/customerVisit/entry/${mdn}/${logId}";
        INSTANCE_HTTP_URL_CALLDISPLAY_GETDATA = apiV1 + "/callerDisplay/${mdn}";
        INSTANCE_HTTP_URL_STOCK = apiV1 + "/stock/${mdn}";
        INSTANCE_HTTP_URL_SALES = apiV1 + "/sales/${mdn}";
        INSTANCE_HTTP_URL_PRODUCT_SEARCH = apiV1 + "/product/search/${mdn}";
        INSTANCE_HTTP_URL_PORCUDT_SEARCH_BYSPCIALCODE = apiV1 + "/product/searchByCode";
        INSTANCE_HTTP_URL_DISTRIBUTIONLIST = apiV1 + "/distribution/list/${mdn}";
        INSTANCE_HTTP_URL_DISTRIBUTION_COMMIT = apiV1 + "/distribution/commit/${mdn}";
        INSTANCE_HTTP_URL_DISTRIBUTION_DETIALS = apiV1 + "/distribution/detail/${mdn}";
        INSTANCE_HTTP_URL_DISTRIBUTION_SETTING = apiV1 + "/distribution/setting/${mdn}";
        // 计划
        INSTANCE_HTTP_URL_WORK_PLAN = apiV1 + "/plan/${mdn}";
        INSTANCE_HTTP_URL_ALL_VISIT_PLAN = apiV1 + "/plan/visits/${mdn}";
        INSTANCE_HTTP_URL_CREATE_PLAN = apiV1 + "/plan/create/${mdn}";
        INSTANCE_HTTP_URL_CREATE_PLAN_LIST = apiV1 + "/plan/createList/${mdn}";
        INSTANCE_HTTP_URL_PLAN_CREATETIMEINFO = apiV1 + "/plan/createTimeInfo/${mdn}";
        INSTANCE_HTTP_URL_PLAN_DETAIL = apiV1 + "/plan/detail/${mdn}/${planId}";
        INSTANCE_HTTP_URL_PLAN_LIST_DETAIL = apiV1 + "/plan/listDetail/${mdn}/${planId}";
        INSTANCE_HTTP_URL_PLAN_CUSTOMERVISIT_LIST = apiV1 + "/plan/customerVisits/${mdn}/${planId}";
        // 模板、任务与工作汇报
        INSTANCE_HTTP_URL_TEMPLATESEARCH = apiV1 + "/template/search/${mdn}";
        INSTANCE_HTTP_URL_TEMPLATEDETAIL = apiV1 + "/template/detail/${mdn}/${templateId}";
        INSTANCE_HTTP_URL_COLLECTION_TASKINFOS = apiV1 + "/collectionTask/feed/${mdn}";
        INSTANCE_HTTP_URL_TASKRESULT = apiV1 + "/task/result/${mdn}/${taskId}";
        INSTANCE_HTTP_URL_TASKUPLOAD = apiV1 + "/task/upload/${mdn}";
        INSTANCE_HTTP_URL_TASK_SENDBACK = apiV1 + "/task/sendback/${mdn}";
        INSTANCE_HTTP_URL_WORKRESULTS = apiV1 + "/work/results/${mdn}";
        INSTANCE_HTTP_URL_WORKRESULT = apiV1 + "/work/result/${mdn}/${workId}";
        INSTANCE_HTTP_URL_WORKUPLOAD = apiV1 + "/work/upload/${mdn}";
        INSTANCE_HTTP_URL_LOADWORKLIST = apiV1 + "/work/list/${mdn}/${workId}";
        INSTANCE_HTTP_URL_TAGS = apiV1 + "/work/tags/${mdn}";
        INSTANCE_HTTP_URL_WORK_ADMINDEPARTMENTS = apiV1 + "/work/adminDepartments/${mdn}";
        INSTANCE_HTTP_URL_POSTREPLY = apiV1 + "/work/reply/${mdn}/${workId}";
        INSTANCE_HTTP_URL_WORK_REPLY_PRAISE = apiV1 + "/work/replyPraise/${mdn}/${workId}";
        INSTANCE_HTTP_URL_WORK_CLICK_PRAISE = apiV1 + "/work/praise/${mdn}";
        INSTANCE_HTTP_URL_THREESUPERVISE_EVENTRESULT = apiV1 + "/threeSupervise/${mdn}/${eventId}";
        INSTANCE_HTTP_URL_LITTER_EVENTRESULT = apiV1 + "/litterEvent/${mdn}/${litterEventId}";
        // 审批与申请
        INSTANCE_HTTP_URL_APPROVAL = apiV1 + "/approval/${mdn}";
        INSTANCE_HTTP_URL_APPROVAL_DETAIL = apiV1 + "/approval/detail/${mdn}/${approvalId}";
        INSTANCE_HTTP_URL_APPROVAL_TEMPLATEFORM = apiV1 + "/approval/templateForm/${mdn}/${templateFormId}";
        INSTANCE_HTTP_URL_APPROVALFLOW = apiV1 + "/approvalFlow/${mdn}";
        INSTANCE_HTTP_URL_APPROVALFLOW_UPLOAD = apiV1 + "/approvalFlow/upload/${mdn}";
        INSTANCE_HTTP_URL_APPLICATION_LIST = apiV1 + "/application/list";
        INSTANCE_HTTP_URL_APPLICATION_CREATE = apiV1 + "/application/create";
        INSTANCE_HTTP_URL_APPLICATION_DETAIL = apiV1 + "/application/detail";
        INSTANCE_HTTP_URL_APPLICATION_EVALUATION = apiV1 + "/application/evaluation";
        // 公告
        INSTANCE_HTTP_URL_ADDMORENOTICE = apiV1 + "/notice/${mdn}";
        INSTANCE_HTTP_URL_NOTICES_SEARCH = apiV1 + "/notice/search/${mdn}";
        INSTANCE_HTTP_URL_NOTICE_TYPE = apiV1 + "/notice/type/${mdn}";
        INSTANCE_HTTP_URL_NOTICESTATUS = apiV1 + "/notice/status";
        // 线路巡检
        INSTANCE_HTTP_URL_LINE = apiV1 + "/line/${mdn}";
        INSTANCE_HTTP_URL_LINE_NEW = apiV1 + "/line/new/${mdn}";
        INSTANCE_HTTP_URL_LINE_SEARCH = apiV1 + "/line/search/${mdn}";
        INSTANCE_HTTP_URL_LINE_DETAIL = apiV1 + "/line/detail/${mdn}/${lineId}";
        INSTANCE_HTTP_URL_UPDATE_ChECKPOINT = apiV1 + "/line/checkPoint/${mdn}";
        INSTANCE_HTTP_URL_UPDATE_CHANGEPOINT = apiV1 + "/line/changePoint/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_PLAN = apiV1 + "/inspection/plan/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_PLAN_DETAIL = apiV1 + "/inspection/planDetail/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_START = apiV1 + "/inspection/start/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_END = apiV1 + "/inspection/end/${mdn}/${inspectionId}";
        INSTANCE_HTTP_URL_INSPECTION_START_NEW = apiV1 + "/inspection/begin/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_END_NEW = apiV1 + "/inspection/finish/${mdn}/${inspectionId}";
        INSTANCE_HTTP_URL_INSPECTION_RECORD = apiV1 + "/inspection/record/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_DETAIL = apiV1 + "/inspection/detail/${mdn}/${inspectionId}";
        INSTANCE_HTTP_URL_INSPECTION_DETAIL_SEARCH = apiV1 + "/inspection/search/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_DETAIL_GET_LINE_DETAIL = apiV1 + "/inspection/lineDetail/${mdn}";
        // 即时通信与音视频
        INSTANCE_HTTP_URL_IM_USERINFO = apiV1 + "/im/userInfo/${mdn}";
        INSTANCE_HTTP_URL_IM_CONTACTLIST = apiV1 + "/im/contacts/${mdn}";
        INSTANCE_HTTP_URL_IM_ISREGISTER = apiV1 + "/im/isRegister/${mdn}";
        INSTANCE_HTTP_URL_AVCHAT_ENABLE = apiV1 + "/avchat/enable/${mdn}";
        INSTANCE_HTTP_URL_AVCHAT_CREATECHANNEL = apiV1 + "/avchat/createChannel/${mdn}";
        INSTANCE_HTTP_URL_AVCHAT_ONLIVE = apiV1 + "/avchat/onLive/${mdn}";
        INSTANCE_HTTP_URL_AVCHAT_ENDLIVE = apiV1 + "/avchat/endLive/${mdn}";
    }
}
