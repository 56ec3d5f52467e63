/*
 * PostTagObjectThread's listener: BaseListener callbacks plus onSuccess receiving the
 * TagObjectInfo payload.
 */
package com.vallalor.android.mts.client.biz.protocal.nfc;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;
import com.vallalor.mts.ctsiscanner.location.entity.TagObjectInfo;

public interface PostTagObjectListener extends BaseListener{
	void onSuccess(TagObjectInfo obj);
}
