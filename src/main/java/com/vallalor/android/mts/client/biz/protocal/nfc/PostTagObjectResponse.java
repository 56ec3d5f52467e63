/*
 * JSON reply whose BaseResponse payload is a TagObjectInfo, passed to onSuccess.
 */
package com.vallalor.android.mts.client.biz.protocal.nfc;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.mts.ctsiscanner.location.entity.TagObjectInfo;

public class PostTagObjectResponse extends BaseResponse<TagObjectInfo> {

}
