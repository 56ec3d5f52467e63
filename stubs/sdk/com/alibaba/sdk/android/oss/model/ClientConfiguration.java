// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
    private int connectTimeout = 30000;
    private int socketTimeout = 30000;
    private int maxConnections;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int ms) {
        this.connectTimeout = ms;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int ms) {
        this.socketTimeout = ms;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }
}
