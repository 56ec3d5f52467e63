/*
 * A typed BaseResponse whose payload is Organization, used as the JSON parse target.
 */
package com.vallalor.android.mts.client.biz.protocal.contact;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetOrganizationsResponse extends BaseResponse<Organization>
{
	
}
