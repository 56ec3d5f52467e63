/*
 * A typed BaseResponse whose payload is Outworkers, the list of outworkers.
 */
package com.vallalor.android.mts.client.biz.protocal.contact;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostListOutworkersResponse extends BaseResponse<Outworkers>
{
	
}
