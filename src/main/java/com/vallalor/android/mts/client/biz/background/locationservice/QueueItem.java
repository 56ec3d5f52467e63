/*
 * Base for scheduled tasks keyed by a due time. Subclasses report whether they are location or
 * upload tasks, and the time also serves as the SortItem sort key.
 */
package com.vallalor.android.mts.client.biz.background.locationservice;

import com.vallalor.android.mts.client.common.sort.SortItem;

/**
 * 任务执行队列表
 *
 * @ClassName: QueueItem
 */
public abstract class QueueItem implements SortItem<Long> {

    public static final int QUEUETYEP_LOCATION = 1;
    public static final int QUEUETYEP_UPLOAD = 2;

    public QueueItem(long timeticks) {
        this.timeticks = timeticks;
    }

    private long timeticks;

    public abstract int getQueueType();

    @Override
    public Long getSortValue() {
        return timeticks;
    }

    @Override
    public boolean IsLessThan(Long leftsortvalue, Long rightsortvalue) {
        // Uses <= so equal times also compare as less.
        return leftsortvalue <= rightsortvalue;
    }

    public long getTimeticks() {
        return timeticks;
    }

}
