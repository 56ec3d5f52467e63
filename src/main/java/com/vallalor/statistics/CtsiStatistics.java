package com.vallalor.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Usage statistics: counts each module entry or action in SharedPreferences "ctsi_statistics"
 * (key = event name) and keeps the last value recorded with it (key = event name + "_last").
 */
public class CtsiStatistics {
    public static final String PREFERENCES = "ctsi_statistics";

    private static synchronized void record(Context context, String event, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit().putInt(event, sp.getInt(event, 0) + 1);
        if (value != null) {
            editor.putString(event + "_last", value);
        }
        editor.apply();
    }

    public static void IMEntry(Context context) {
        record(context, "IMEntry", null);
    }

    public static void applyCommit(Context context) {
        record(context, "applyCommit", null);
    }

    public static void applyEntry(Context context) {
        record(context, "applyEntry", null);
    }

    public static void approvalCommit(Context context) {
        record(context, "approvalCommit", null);
    }

    public static void approvalEntry(Context context) {
        record(context, "approvalEntry", null);
    }

    public static void callerDisplayToast(Context context) {
        record(context, "callerDisplayToast", null);
    }

    public static void clickCreateDiscussion(Context context) {
        record(context, "clickCreateDiscussion", null);
    }

    public static void clickDistributionCommit(Context context) {
        record(context, "clickDistributionCommit", null);
    }

    public static void clickDistributionEntry(Context context) {
        record(context, "clickDistributionEntry", null);
    }

    public static void clickInspectPlan(Context context) {
        record(context, "clickInspectPlan", null);
    }

    public static void clickNewCustomer(Context context) {
        record(context, "clickNewCustomer", null);
    }

    public static void clickShortCutSaleReport(Context context) {
        record(context, "clickShortCutSaleReport", null);
    }

    public static void clickShortCutStockReport(Context context) {
        record(context, "clickShortCutStockReport", null);
    }

    public static void clickStateChange(Context context) {
        record(context, "clickStateChange", null);
    }

    public static void clickWorkTemplate_Entry(Context context) {
        record(context, "clickWorkTemplate_Entry", null);
    }

    public static void commitInspectInPlan(Context context) {
        record(context, "commitInspectInPlan", null);
    }

    public static void contactEntry(Context context) {
        record(context, "contactEntry", null);
    }

    public static void customerCommit(Context context) {
        record(context, "customerCommit", null);
    }

    public static void customerEntry(Context context) {
        record(context, "customerEntry", null);
    }

    public static void editCommonMenu(Context context) {
        record(context, "editCommonMenu", null);
    }

    public static void entryIdCard(Context context) {
        record(context, "entryIdCard", null);
    }

    public static void holidayApplyCommit(Context context) {
        record(context, "holidayApplyCommit", null);
    }

    public static void holidayApplyEntry(Context context) {
        record(context, "holidayApplyEntry", null);
    }

    public static void loginBySanitationVersion(Context context) {
        record(context, "loginBySanitationVersion", null);
    }

    public static void mapEntry(Context context) {
        record(context, "mapEntry", null);
    }

    public static void myCardEntry(Context context) {
        record(context, "myCardEntry", null);
    }

    public static void newCustomerCommit(Context context) {
        record(context, "newCustomerCommit", null);
    }

    public static void noticeEntry(Context context) {
        record(context, "noticeEntry", null);
    }

    public static void offlineLogin(Context context) {
        record(context, "offlineLogin", null);
    }

    public static void planEntryByCustom(Context context) {
        record(context, "planEntryByCustom", null);
    }

    public static void routeCruiseCommit(Context context) {
        record(context, "routeCruiseCommit", null);
    }

    public static void routeCruiseEntry(Context context) {
        record(context, "routeCruiseEntry", null);
    }

    public static void routeCruiseStart(Context context) {
        record(context, "routeCruiseStart", null);
    }

    public static void scheduleEntry(Context context) {
        record(context, "scheduleEntry", null);
    }

    public static void scheduleNewRemind(Context context) {
        record(context, "scheduleNewRemind", null);
    }

    public static void signAttendanceCommit(Context context) {
        record(context, "signAttendanceCommit", null);
    }

    public static void signAttendanceEntry(Context context) {
        record(context, "signAttendanceEntry", null);
    }

    public static void signAttendanceRemind(Context context) {
        record(context, "signAttendanceRemind", null);
    }

    public static void startInspectInPlan(Context context) {
        record(context, "startInspectInPlan", null);
    }

    public static void taskEntry(Context context) {
        record(context, "taskEntry", null);
    }

    public static void travelEntry(Context context) {
        record(context, "travelEntry", null);
    }

    public static void travelStart(Context context) {
        record(context, "travelStart", null);
    }

    public static void treasureAdd(Context context) {
        record(context, "treasureAdd", null);
    }

    public static void treasureCard(Context context) {
        record(context, "treasureCard", null);
    }

    public static void treasureCode(Context context) {
        record(context, "treasureCode", null);
    }

    public static void treasureEntry(Context context) {
        record(context, "treasureEntry", null);
    }

    public static void workEntry(Context context) {
        record(context, "workEntry", null);
    }

    public static void planCreate(Context context, int type) {
        record(context, "planCreate", String.valueOf(type));
    }

    public static void routeCruiseUpdatePoint(Context context, boolean isInspecting) {
        record(context, "routeCruiseUpdatePoint", String.valueOf(isInspecting));
    }

    public static void speech(Context context, int length) {
        record(context, "speech", String.valueOf(length));
    }

    public static void taskCommit(Context context, int taskType) {
        record(context, "taskCommit", String.valueOf(taskType));
    }

    public static void timeException(Context context, boolean isBackWard8Hours) {
        record(context, "timeException", String.valueOf(isBackWard8Hours));
    }

    public static void workCommit(Context context, boolean isAbnormal) {
        record(context, "workCommit", String.valueOf(isAbnormal));
    }

    public static void noticeSearch(Context context, String title, String content) {
        record(context, "noticeSearch", title + "|" + content);
    }

    public static void uploadErrorDeviceImsi(Context context, String result, String mdn) {
        record(context, "uploadErrorDeviceImsi", result + "|" + mdn);
    }

    public static void workCommitAbnormal(Context context, String path, String mdn) {
        record(context, "workCommitAbnormal", path + "|" + mdn);
    }
}
