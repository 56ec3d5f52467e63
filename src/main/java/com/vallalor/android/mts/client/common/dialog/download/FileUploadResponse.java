package com.vallalor.android.mts.client.common.dialog.download;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * A BaseResponse with a String type argument; it adds no members of its own.
 */
public class FileUploadResponse extends BaseResponse<String> {

}
