// Stands in for the Tencent push channel behind IPusher (the tpush module ships only its BuildConfig): it registers and reports connected; a message arrives only through deliver().
package com.vallalor.pushers.tpush;

import android.content.Context;

import com.vallalor.push.core.pusher.ConnectionCallback;
import com.vallalor.push.core.pusher.IPusher;
import com.vallalor.push.core.pusher.MessageFilter;
import com.vallalor.push.core.pusher.RegisterCallback;
import com.vallalor.push.message.PushMessage;

import java.util.Set;
import java.util.UUID;

public class TPushPusher implements IPusher {
    private RegisterCallback registerCallback;
    private ConnectionCallback connectionCallback;
    private MessageFilter filter;
    private String deviceId;
    private String alias;
    private Set<String> tags;
    private boolean started;

    public TPushPusher(Context context) {
    }

    @Override
    public void start(String alias, Set<String> tags) {
        this.alias = alias;
        this.tags = tags;
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        started = true;
        if (registerCallback != null) {
            registerCallback.onRegisterSuccess(deviceId);
        }
        if (connectionCallback != null) {
            connectionCallback.onConnectionChanged(true);
        }
    }

    @Override
    public void stop() {
        started = false;
        if (connectionCallback != null) {
            connectionCallback.onConnectionChanged(false);
        }
    }

    @Override
    public void setCallbacks(RegisterCallback registerCallback, MessageFilter filter, ConnectionCallback callback) {
        this.registerCallback = registerCallback;
        this.filter = filter;
        this.connectionCallback = callback;
    }

    /** A message from the push channel, handed to the filter while connected; true when it was taken. */
    public boolean deliver(PushMessage message) {
        return started && filter != null && filter.onReceivedMessage(message);
    }

    @Override
    public String getDeviceId() {
        return started ? deviceId : null;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Set<String> getTags() {
        return tags;
    }

    @Override
    public boolean isStarted() {
        return started;
    }
}
