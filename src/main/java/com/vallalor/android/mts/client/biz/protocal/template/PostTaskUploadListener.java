package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;

/**任务上传回调函数*/
public interface PostTaskUploadListener extends BaseListener{
	
	/**成功*/
	void onSuccess(TaskResult response);
	
}
