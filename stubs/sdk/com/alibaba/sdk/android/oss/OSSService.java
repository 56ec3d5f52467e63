// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

/** Shared settings; buckets and data read them when they make a request. */
public class OSSService {
    private Context applicationContext;
    private String globalDefaultHostId;
    private AccessControlList globalDefaultACL;
    private AuthenticationType authenticationType;
    private TokenGenerator globalDefaultTokenGenerator;
    private long customStandardTimeWithEpochSec;
    private ClientConfiguration clientConfiguration = new ClientConfiguration();

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.globalDefaultHostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.globalDefaultACL = acl;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        this.globalDefaultTokenGenerator = generator;
    }

    public void setCustomStandardTimeWithEpochSec(long seconds) {
        this.customStandardTimeWithEpochSec = seconds;
    }

    public void setClientConfiguration(ClientConfiguration conf) {
        this.clientConfiguration = conf;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSData getOssData(OSSBucket bucket, String objectKey) {
        return new OSSData(this, bucket, objectKey);
    }

    /** "http://" + the host id, unless it names its scheme. */
    public String getEndpoint() {
        String h = globalDefaultHostId;
        return h.contains("://") ? h : "http://" + h;
    }

    public TokenGenerator getGlobalDefaultTokenGenerator() {
        return globalDefaultTokenGenerator;
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }
}
