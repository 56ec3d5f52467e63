/*
 * Turns one PolicyItem into a time-ordered queue of location tasks running up to its end time,
 * then hands the tasks out as they fall due. The constructor rejects a policy that ends within ten
 * seconds of the current time. It builds the queue from whichever is later, the current time or
 * the policy start. getItemsByTimes then removes and returns every task whose time has been
 * reached.
 */
package com.vallalor.android.mts.client.biz.background.locationservice;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位策略表
 *
 * @ClassName: PolicyList
 */
public class PolicyList {

    int id;

    PolicyItem policyItem;

    List<QueueItem> queueItems;

    public PolicyList(PolicyItem policyItem, long ctime) throws Exception {
        this.id = policyItem.getId();
        this.policyItem = policyItem;
        //如果当前时间加上10秒大于结束定位时间忽略当前策略
        if (policyItem.getEtime() <= ctime + 10) {
            throw new Exception("忽略当前策略");
        }

        // Starting from ctime when the policy is already running keeps tasks out of the past. For
        // example, stime 100 and ctime 150 start the schedule from 150.
        if (policyItem.getStime() <= ctime) {
            generateQueueList(ctime, policyItem.getEtime(), policyItem.getLocinterval());
        } else {
            generateQueueList(policyItem.getStime(), policyItem.getEtime(), policyItem.getLocinterval());
        }
    }

    private void generateQueueList(long startTime, long endTime, int locInterval) throws Exception {
        if (locInterval == 0) {
            throw new Exception("定位间隔不能为0");
        }

        // An existing list is emptied rather than appended to, so a rebuild replaces the old
        // schedule.
        if (queueItems != null) {
            queueItems.clear();
        } else {
            queueItems = new ArrayList<QueueItem>();
        }
        long locationTime;
        //忽略第一次30秒定位
        for (locationTime = startTime + 30; locationTime < endTime; locationTime += locInterval) {
            queueItems.add(new QueueLocation(locationTime, policyItem.getTimeout()));
        }
        // After the loop, locationTime is the first value at or past endTime, so a final task at
        // endTime is added unless the loop landed on it exactly. For example, start 0, end 100 and
        // interval 25 give tasks at 30, 55, 80 and then 100.
        if (locationTime != endTime) {
            //最后一次定位
            queueItems.add(new QueueLocation(endTime, policyItem.getTimeout()));
        }
    }

    public boolean isInLocationTime(long ctime) {
        // The start time itself is excluded and the end time is included.
        return ctime > policyItem.getStime() && ctime <= policyItem.getEtime();
    }


    public int getTimeout() {
        return policyItem.getTimeout();
    }

    public synchronized List<QueueItem> getItemsByTimes(long ctime) {
        List<QueueItem> items = null;
        // Due tasks are taken from the front only, which relies on the list being in ascending
        // time order. When nothing is due the method returns null, not an empty list.
        while (queueItems.size() > 0 && ctime >= queueItems.get(0).getTimeticks()) {
            if (items == null) {
                items = new ArrayList<QueueItem>();
            }
            items.add(queueItems.remove(0));
        }
        return items;
    }

    public int getId() {
        return id;
    }

    public int getRemainSize() {
        return queueItems != null ? queueItems.size() : 0;
    }
}
