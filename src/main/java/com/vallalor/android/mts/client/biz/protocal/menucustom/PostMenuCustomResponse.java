/*
 * JSON reply type whose BaseResponse payload is MenuCustomContent.
 */
package com.vallalor.android.mts.client.biz.protocal.menucustom;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostMenuCustomResponse extends BaseResponse<MenuCustomContent>
{

}
