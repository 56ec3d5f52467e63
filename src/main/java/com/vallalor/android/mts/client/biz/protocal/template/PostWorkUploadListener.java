package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;

/**工作简报上传回调函数*/
public interface PostWorkUploadListener extends BaseListener{
	
	/**成功*/
	void onSuccess(WorkResult response);
}
