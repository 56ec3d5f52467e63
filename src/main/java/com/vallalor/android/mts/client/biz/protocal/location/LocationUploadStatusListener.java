/*
 * Callback interface with one method that receives a LocationUploadResponse on success and seven
 * parameterless methods for distinct failure outcomes.
 */
package com.vallalor.android.mts.client.biz.protocal.location;

public interface LocationUploadStatusListener {
    void findSuccess(LocationUploadResponse locationUploadResponse);
    void findIllegalUser();
    void findNoPolicy();
    void findFormatException();
    void findPlatformError();
    void onUnavailablePortOrTimeout();
    void unknowHost();
    void catchOtherException();
}
