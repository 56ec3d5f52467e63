package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**任务上传成功后返回*/
public class PostTaskUploadResponse extends BaseResponse<String> {

}
