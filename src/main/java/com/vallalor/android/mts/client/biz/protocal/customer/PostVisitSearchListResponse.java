/*
 * Server reply for a visit search, carrying PostVisitSearchListResults as its payload.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostVisitSearchListResponse extends BaseResponse<PostVisitSearchListResults>{

}
