/*
 * Posts an ongoing notification for a customer visit in progress; tapping it reopens the visit
 * screen with that visit's data. showVisitingNotification chooses the normal or grouped activity
 * from visitingModel, packs the visit details into the Intent, and posts under a fixed id.
 * clearVisitingNotification cancels that id through the manager stored by the show call, so it
 * must run on the same instance after a show.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Grouped;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Normal;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;

import java.util.Date;

public class Notification_Visiting {

    private NotificationManager manager;
    /**
     * Every instance posts under this one id, so a new show replaces the current visit
     * notification instead of adding another.
     */
    static int NOTIFICAITON_ID = 100;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showVisitingNotification(Context context, String visitLogId, Customer customer, long time,
                                         VisitTemplateGroup visitTemplateGroup,
                                         String visitingModel,
                                         SaleSetting saleSetting,
                                         SaleSetting stockSetting,
                                         SaleInfo saleInfo) {
        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String str_startTime = DateUtil.Date2String(new Date(time), "yyyy/MM/dd HH:mm:ss");

        Intent i;
        // Any value other than "normal" selects the grouped activity; a null visitingModel throws
        // NullPointerException here.
        if (visitingModel.equals("normal")){
            i = new Intent(context,Activity_Visiting_Normal.class);
        }else{
            i = new Intent(context,Activity_Visiting_Grouped.class);
            i.putExtra("group", G.toJson(visitTemplateGroup));
            // The settings extras are added only when present, so the grouped screen can receive
            // them absent.
            if (saleSetting != null){
                i.putExtra("saleSetting", saleSetting);
            }

            if (stockSetting != null){
                i.putExtra("stockSetting", stockSetting);
            }
        }
        // Both activities receive these three extras: the customer as JSON through G.toJson and
        // the start time as raw milliseconds.
        i.putExtra("visitLogId",visitLogId);
        i.putExtra("customer",G.toJson(customer));
        i.putExtra("startTime",time);

        // With a fixed request code and FLAG_UPDATE_CURRENT, a later show updates the extras of
        // the existing PendingIntent instead of keeping the old ones.
        PendingIntent pIntent = PendingIntent.getActivity(context, 345,
                i, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setContentTitle(MTSUtils.menuCustom("客户拜访中", context))
                .setContentText("开始于："+ str_startTime)
                .setContentIntent(pIntent)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.img_logo);
        Notification notification = notificationBuilder.build();
        // Assignment overwrites whatever flags build produced, leaving FLAG_NO_CLEAR, so the user
        // cannot clear the notification and only clearVisitingNotification removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;


        manager.notify(NOTIFICAITON_ID, notification);
    }


    public void clearVisitingNotification(){
        // manager is set only in showVisitingNotification, so calling this on an instance that
        // never showed throws NullPointerException.
        manager.cancel(NOTIFICAITON_ID);
    }
}
