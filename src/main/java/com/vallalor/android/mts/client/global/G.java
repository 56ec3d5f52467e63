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

        String s = server + "/mts-ci/v1";
        FACE_SERVER = server + "/compound_auth/v1";
        ActionUrl_Application_Prefix = server;
        ActionUrl_Application_Prefix_Share = server + "/mts-ci/html/share.html";
        StatesCheck_ActionUrl = s + "/initStatus/${mdn}";
        INSTANCE_OFFLINE_CONFIG = s + "/offlineConfig/${mdn}";
        VERSION_SERVICE_VERSIONCHECK = s + "/version/check";

        // 登录与配置
        INSTANCE_HTTP_URL_PLATFORMAUTHORITY = s + "/platformAuthority";
        INSTANCE_HTTP_URL_APPLICATIONAUTHORITY = server + "/mts-ci/v210/isregister/${mdn}";
        INSTANCE_HTTP_URL_IDENTITY_FEED = s + "/identity/feed/${mdn}";
        INSTANCE_HTTP_URL_IDENTITY_ENTRY = s + "/identity/entry/${mdn}";
        INSTANCE_HTTP_URL_PERMISSIONS = s + "/permissions/${mdn}";
        INSTANCE_HTTP_URL_MENUCUSTOM = s + "/menuCustom";
        INSTANCE_HTTP_URL_SMSGATE = s + "/serviceConfig/${mdn}";
        INSTANCE_HTTP_URL_WATERMARK = s + "/watermark/${mdn}";
        INSTANCE_HTTP_URL_WATERMARK_TIME = s + "/watermark/time/${mdn}";
        INSTANCE_HTTP_URL_DEVICEBINDING = s + "/device/binding/${mdn}";
        INSTANCE_HTTP_URL_DEVICEINFO_COLLECTION = s + "/device/info/${mdn}";
        INSTANCE_HTTP_URL_CHECKBIZSTATUS = s + "/bizStatus/${mdn}";
        INSTANCE_HTTP_URL_HideSelf = s + "/offline/${mdn}";
        INSTANCE_HTTP_URL_ORGANIZATIONS = s + "/organizations/${mdn}";
        INSTANCE_HTTP_URL_BIZ_REQUIREOUTWORKER = s + "/outworkers/${mdn}";
        INSTANCE_HTTP_URL_GETCITIESBYPROVINCE = s + "/area/cities";
        INSTANCE_HTTP_URL_GETCOUNTYBYCITIES = s + "/area/counties";
        INSTANCE_HTTP_URL_SYSTEM_REPORTS = s + "/systemReports/${mdn}";
        INSTANCE_HTTP_URL_SYSTEM_REPORT_LIST = s + "/systemReport/list/${mdn}";
        // 人员状态与定位
        INSTANCE_HTTP_URL_GETSTATE = s + "/personState/${mdn}";
        INSTANCE_HTTP_URL_CHANGESTATE = s + "/personState/change/${mdn}";
        INSTANCE_HTTP_URL_LOCATION = s + "/location/${mdn}";
        INSTANCE_HTTP_URL_LOCATIONCHOOSE = s + "/location/choose/${mdn}";
        INSTANCE_HTTP_URL_LOGINLOCATION = s + "/location/login/${mdn}";
        INSTANCE_HTTP_URL_ACTIVATE_NOTICE = s + "/activateNotice/${mdn}";
        INSTANCE_HTTP_URL_BIZ_NFC_LOCATION = s + "/nfc/location";
        // 考勤与签到
        INSTANCE_HTTP_URL_ATTENDANCE = s + "/attendance/${mdn}";
        INSTANCE_HTTP_URL_CHECKIN = s + "/checkin/${mdn}/${checkInLogId}";
        INSTANCE_HTTP_URL_SIGNCOMMIT = s + "/sign/commit/${mdn}";
        INSTANCE_HTTP_URL_SIGNCONTENT = s + "/sign/content/${mdn}";
        INSTANCE_HTTP_URL_BIZ_TRAVEL = s + "/travel/${mdn}";
        INSTANCE_HTTP_URL_VACATION_ADD = s + "/leave/add/${mdn}";
        INSTANCE_HTTP_URL_VACATION_EDIT = s + "/leave/${mdn}/${leaveId}";
        INSTANCE_HTTP_URL_VACATION_LIST = s + "/leave/list/${mdn}";
        // 客户与拜访
        INSTANCE_HTTP_URL_CUSTOMER_SEARCH = s + "/customer/search/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMERDETAIL = s + "/customer/detail/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_ADD = s + "/customer/add/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_EDIT = s + "/customer/edit/${mdn}/${customerId}";
        INSTANCE_HTTP_URL_GETCLIENTGROUP = s + "/customer/groups/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_DETAIL_VISITRECORD_LIST = s + "/customer/visitRecords/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_GETCONFIG = s + "/customerInfo/config/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_GETDETAIL = s + "/customerInfo/detail/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_COMMITINFO = s + "/customerInfo/commit/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_DELETED = s + "/customerInfo/delete/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_VISIT_START = s + "/customerVisit/start/${mdn}";
        INSTANCE_HTTP_URL_START_CUSTOMERVISIT = s + "/customerVisit/begin/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_VISIT_END = s + "/customerVisit/end/${mdn}/${logid}";
        INSTANCE_HTTP_URL_CUSTOMER_VISITHISTORY_LIST = s + "/customerVisit/history/${mdn}";
        INSTANCE_HTTP_URL_CUSTOMER_VISITHISTORYDETAIL = server + "/mts-ci/v200/customerVisit/entry/${mdn}/${logId}";
        INSTANCE_HTTP_URL_CALLDISPLAY_GETDATA = s + "/callerDisplay/${mdn}";
        INSTANCE_HTTP_URL_STOCK = s + "/stock/${mdn}";
        INSTANCE_HTTP_URL_SALES = s + "/sales/${mdn}";
        INSTANCE_HTTP_URL_PRODUCT_SEARCH = s + "/product/search/${mdn}";
        INSTANCE_HTTP_URL_PORCUDT_SEARCH_BYSPCIALCODE = s + "/product/searchByCode";
        INSTANCE_HTTP_URL_DISTRIBUTIONLIST = s + "/distribution/list/${mdn}";
        INSTANCE_HTTP_URL_DISTRIBUTION_COMMIT = s + "/distribution/commit/${mdn}";
        INSTANCE_HTTP_URL_DISTRIBUTION_DETIALS = s + "/distribution/detail/${mdn}";
        INSTANCE_HTTP_URL_DISTRIBUTION_SETTING = s + "/distribution/setting/${mdn}";
        // 计划
        INSTANCE_HTTP_URL_WORK_PLAN = s + "/plan/${mdn}";
        INSTANCE_HTTP_URL_ALL_VISIT_PLAN = s + "/plan/visits/${mdn}";
        INSTANCE_HTTP_URL_CREATE_PLAN = s + "/plan/create/${mdn}";
        INSTANCE_HTTP_URL_CREATE_PLAN_LIST = s + "/plan/createList/${mdn}";
        INSTANCE_HTTP_URL_PLAN_CREATETIMEINFO = s + "/plan/createTimeInfo/${mdn}";
        INSTANCE_HTTP_URL_PLAN_DETAIL = s + "/plan/detail/${mdn}/${planId}";
        INSTANCE_HTTP_URL_PLAN_LIST_DETAIL = s + "/plan/listDetail/${mdn}/${planId}";
        INSTANCE_HTTP_URL_PLAN_CUSTOMERVISIT_LIST = s + "/plan/customerVisits/${mdn}/${planId}";
        // 模板、任务与工作汇报
        INSTANCE_HTTP_URL_TEMPLATESEARCH = s + "/template/search/${mdn}";
        INSTANCE_HTTP_URL_TEMPLATEDETAIL = s + "/template/detail/${mdn}/${templateId}";
        INSTANCE_HTTP_URL_COLLECTION_TASKINFOS = s + "/collectionTask/feed/${mdn}";
        INSTANCE_HTTP_URL_TASKRESULT = s + "/task/result/${mdn}/${taskId}";
        INSTANCE_HTTP_URL_TASKUPLOAD = s + "/task/upload/${mdn}";
        INSTANCE_HTTP_URL_TASK_SENDBACK = s + "/task/sendback/${mdn}";
        INSTANCE_HTTP_URL_WORKRESULTS = s + "/work/results/${mdn}";
        INSTANCE_HTTP_URL_WORKRESULT = s + "/work/result/${mdn}/${workId}";
        INSTANCE_HTTP_URL_WORKUPLOAD = s + "/work/upload/${mdn}";
        INSTANCE_HTTP_URL_LOADWORKLIST = s + "/work/list/${mdn}/${workId}";
        INSTANCE_HTTP_URL_TAGS = s + "/work/tags/${mdn}";
        INSTANCE_HTTP_URL_WORK_ADMINDEPARTMENTS = s + "/work/adminDepartments/${mdn}";
        INSTANCE_HTTP_URL_POSTREPLY = s + "/work/reply/${mdn}/${workId}";
        INSTANCE_HTTP_URL_WORK_REPLY_PRAISE = s + "/work/replyPraise/${mdn}/${workId}";
        INSTANCE_HTTP_URL_WORK_CLICK_PRAISE = s + "/work/praise/${mdn}";
        INSTANCE_HTTP_URL_THREESUPERVISE_EVENTRESULT = s + "/threeSupervise/${mdn}/${eventId}";
        INSTANCE_HTTP_URL_LITTER_EVENTRESULT = s + "/litterEvent/${mdn}/${litterEventId}";
        // 审批与申请
        INSTANCE_HTTP_URL_APPROVAL = s + "/approval/${mdn}";
        INSTANCE_HTTP_URL_APPROVAL_DETAIL = s + "/approval/detail/${mdn}/${approvalId}";
        INSTANCE_HTTP_URL_APPROVAL_TEMPLATEFORM = s + "/approval/templateForm/${mdn}/${templateFormId}";
        INSTANCE_HTTP_URL_APPROVALFLOW = s + "/approvalFlow/${mdn}";
        INSTANCE_HTTP_URL_APPROVALFLOW_UPLOAD = s + "/approvalFlow/upload/${mdn}";
        INSTANCE_HTTP_URL_APPLICATION_LIST = s + "/application/list";
        INSTANCE_HTTP_URL_APPLICATION_CREATE = s + "/application/create";
        INSTANCE_HTTP_URL_APPLICATION_DETAIL = s + "/application/detail";
        INSTANCE_HTTP_URL_APPLICATION_EVALUATION = s + "/application/evaluation";
        // 公告
        INSTANCE_HTTP_URL_ADDMORENOTICE = s + "/notice/${mdn}";
        INSTANCE_HTTP_URL_NOTICES_SEARCH = s + "/notice/search/${mdn}";
        INSTANCE_HTTP_URL_NOTICE_TYPE = s + "/notice/type/${mdn}";
        INSTANCE_HTTP_URL_NOTICESTATUS = s + "/notice/status";
        // 线路巡检
        INSTANCE_HTTP_URL_LINE = s + "/line/${mdn}";
        INSTANCE_HTTP_URL_LINE_NEW = s + "/line/new/${mdn}";
        INSTANCE_HTTP_URL_LINE_SEARCH = s + "/line/search/${mdn}";
        INSTANCE_HTTP_URL_LINE_DETAIL = s + "/line/detail/${mdn}/${lineId}";
        INSTANCE_HTTP_URL_UPDATE_ChECKPOINT = s + "/line/checkPoint/${mdn}";
        INSTANCE_HTTP_URL_UPDATE_CHANGEPOINT = s + "/line/changePoint/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_PLAN = s + "/inspection/plan/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_PLAN_DETAIL = s + "/inspection/planDetail/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_START = s + "/inspection/start/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_END = s + "/inspection/end/${mdn}/${inspectionId}";
        INSTANCE_HTTP_URL_INSPECTION_START_NEW = s + "/inspection/begin/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_END_NEW = s + "/inspection/finish/${mdn}/${inspectionId}";
        INSTANCE_HTTP_URL_INSPECTION_RECORD = s + "/inspection/record/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_DETAIL = s + "/inspection/detail/${mdn}/${inspectionId}";
        INSTANCE_HTTP_URL_INSPECTION_DETAIL_SEARCH = s + "/inspection/search/${mdn}";
        INSTANCE_HTTP_URL_INSPECTION_DETAIL_GET_LINE_DETAIL = s + "/inspection/lineDetail/${mdn}";
        // 即时通信与音视频
        INSTANCE_HTTP_URL_IM_USERINFO = s + "/im/userInfo/${mdn}";
        INSTANCE_HTTP_URL_IM_CONTACTLIST = s + "/im/contacts/${mdn}";
        INSTANCE_HTTP_URL_IM_ISREGISTER = s + "/im/isRegister/${mdn}";
        INSTANCE_HTTP_URL_AVCHAT_ENABLE = s + "/avchat/enable/${mdn}";
        INSTANCE_HTTP_URL_AVCHAT_CREATECHANNEL = s + "/avchat/createChannel/${mdn}";
        INSTANCE_HTTP_URL_AVCHAT_ONLIVE = s + "/avchat/onLive/${mdn}";
        INSTANCE_HTTP_URL_AVCHAT_ENDLIVE = s + "/avchat/endLive/${mdn}";
    }
}
