/*
 * Holds two lists of alarm plans, one-shot SingleAlarmPlan entries and repeating RepeatAlarmPlan
 * entries, behind plain accessors; CTSITimerService reads the repeating list from the copy C
 * returns when no newer plans are pending.
 */
package com.vallalor.android.mts.client.biz.background.timer;

import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.alarm.SingleAlarmPlan;

import java.util.ArrayList;

public class AlarmPlans {
    ArrayList<SingleAlarmPlan> singles;
    ArrayList<RepeatAlarmPlan> signPlans;

    public ArrayList<SingleAlarmPlan> getSingles() {
        return singles;
    }

    public void setSingles(ArrayList<SingleAlarmPlan> singles) {
        this.singles = singles;
    }

    public ArrayList<RepeatAlarmPlan> getSignPlans() {
        return signPlans;
    }

    public void setSignPlans(ArrayList<RepeatAlarmPlan> signPlans) {
        this.signPlans = signPlans;
    }
}
