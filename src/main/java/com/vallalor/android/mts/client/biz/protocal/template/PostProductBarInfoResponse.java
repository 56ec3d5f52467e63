/*
 * Server reply for a bar code lookup, carrying a ProductBarInfo payload; PostProductBarInfoThread
 * parses the raw result string into it.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductBarInfo;

public class PostProductBarInfoResponse extends BaseResponse<ProductBarInfo> {


	
}
