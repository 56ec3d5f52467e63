/*
 * Process-wide singleton holding a key-to-object cache, where SyncDataService stores the latest
 * call record under CALLER_RECORD, plus a last-conversation-time string with a plain getter and
 * setter.
 */
package com.vallalor.android.mts.client.biz.background.data;

import com.vallalor.android.mts.client.biz.calendar.model.bean.CallRecord;

import java.util.HashMap;

public enum SyncDataTemplate {

    INSTANCE;



    public static SyncDataTemplate getInstance() {
        return SyncDataTemplate.INSTANCE;
    }

    HashMap<String, Object> mHashMap = new HashMap<>();

    public static final String CALLER_RECORD = "caller_record";


    private String lastConversationTime;

    public void saveCallerRcord(CallRecord callRecord) {
        // Each save replaces the record stored before it.
        mHashMap.put(CALLER_RECORD, callRecord);
    }


    public Object getDataByKey(String key) {
        // Returns null for a key that was never stored.
        return mHashMap.get(key);
    }

    public String getLastConversationTime() {
        return lastConversationTime;
    }

    public void setLastConversationTime(String lastConversationTime) {
        this.lastConversationTime = lastConversationTime;
    }
}
