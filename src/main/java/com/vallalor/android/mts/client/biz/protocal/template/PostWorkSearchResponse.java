package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**工作简报搜索返回*/
public class PostWorkSearchResponse extends BaseResponse<PostWorkSearchResults> {
	
 
}
