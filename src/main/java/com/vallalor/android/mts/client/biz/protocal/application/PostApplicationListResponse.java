/*
 * List reply typed as BaseResponse over ArrayList<Application>, so parsed entries arrive as that
 * concrete list type.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import com.vallalor.android.mts.client.biz.application.Application;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

import java.util.ArrayList;

public class PostApplicationListResponse extends BaseResponse<ArrayList<Application>>{

	
}
