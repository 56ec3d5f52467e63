package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**工作简报搜索*/
public interface PostWorkSearchListener extends BaseListener{
	
	/**成功*/
	public void onSuccess(PostWorkSearchResponse response);
}
