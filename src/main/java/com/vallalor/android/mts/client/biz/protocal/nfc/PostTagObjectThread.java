/*
 * Posts a PostTagObjectRequest as JSON to the NFC location URL and reports the outcome to a
 * PostTagObjectListener. The request is serialized once in the constructor. run calls onPrev and
 * then the base class's run. HandleHttpResponseStatus decodes the string reply and picks a
 * listener callback from the status code and the reply's own code.
 */
package com.vallalor.android.mts.client.biz.protocal.nfc;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.io.IOException;
import java.io.InputStreamReader;

public class PostTagObjectThread extends HttpPostJSONThread {
    PostTagObjectListener listener;

    public PostTagObjectThread(Context context, PostTagObjectRequest request, PostTagObjectListener listener) {
        super(context, G.INSTANCE_HTTP_URL_BIZ_NFC_LOCATION, 20000, 20000);
        this.listener = listener;
        // Because the request is serialized here, later changes to the request object are not
        // sent.
        setString(G.toJson(request));
    }

    @Override
    public void run() {
        // Notifies the listener before the base class's run performs the request.
        if (listener != null) listener.onPrev();
        super.run();
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {
        // Status 0 decodes the reply; 3 maps to timeout, 5 to unavailable network, and any other
        // status to the generic server-exception message.
        switch (status.getCode()) {
            case 0:
                InputStreamReader reader = null;
                try {
                    // A null decode or any exception in this block, including one from a listener
                    // callback, is passed to MTSUtils.write and reported with the generic message.
                    PostTagObjectResponse validateResponse = G.fromJson(status.getResult(),
                            PostTagObjectResponse.class);
                    // Reply code 1 delivers the TagObjectInfo payload, 2 signals that an update is
                    // needed, and any other code forwards the server's message.
                    switch (validateResponse.getCode()) {
                        case 1:
                            if (listener != null) listener.onSuccess(validateResponse.getResponse());
                            break;
                        case 2:
                            if (listener != null) listener.updatable();//提示更新
                            break;
                        default:
                            if (listener != null) listener.onServerException(validateResponse.getMessage());
                            break;
                    }
                } catch (Exception e) {
                    MTSUtils.write(e);
                    if (listener != null) listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            MTSUtils.write(e);
                        }
                    }
                }
                break;
            case 3:
                if (listener != null) listener.onTimeout();
                break;
            case 5:
                if (listener != null) listener.onUnavaiableNetwork();
                break;
            default:
                if (listener != null) listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                break;
        }
    }
}
