package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**日报完成情况返回回调函数*/
public interface GetWorkResultsListener extends BaseListener{
	
	/**成功*/
	void onSuccess(GetWorkResultsResponse success);
}
