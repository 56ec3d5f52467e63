/*
 * Holds a single LitterResult; the setter returns the wrapper so calls can be chained, and the
 * getter returns null until it is set.
 */
package com.vallalor.android.mts.client.biz.protocal.entity.work;

/**
 * 垃圾桶事件对象封装
 */
public class LitterResultWrapper {

    private LitterResult litterEvent;

    public LitterResult getLitterEvent()
    {
        return litterEvent;
    }

    public LitterResultWrapper setLitterEvent(final LitterResult litterEvent)
    {
        this.litterEvent = litterEvent;
        return this;
    }

}
