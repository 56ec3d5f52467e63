/*
 * Callback for the watermark settings fetch; WaterMarkManager calls onSuccess once the settings
 * are saved and cached.
 */
package com.vallalor.android.mts.client.biz.protocal.watermark;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**
 * @ClassName: <GetWaterMarkListener>
 * @Description: <获取水印信息回调><br>
 */

public interface GetWaterMarkListener extends BaseListener {  
	void onSuccess();    
  
}
