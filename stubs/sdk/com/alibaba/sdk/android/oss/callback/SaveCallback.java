// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

/** Called from the upload's background thread. */
public interface SaveCallback {
    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException exception);
}
