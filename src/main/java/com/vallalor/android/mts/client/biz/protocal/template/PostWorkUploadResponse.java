package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**工作简报上传成功后返回*/
public class PostWorkUploadResponse  extends BaseResponse<String>{

}
