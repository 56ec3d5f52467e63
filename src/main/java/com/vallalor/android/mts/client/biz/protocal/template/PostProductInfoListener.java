/*
 * Callbacks for the product name search; onSuccess receives the parsed PostProductInfoResponse,
 * and onPrev and onServerException are redeclared from BaseListener.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**接受产品信息*/
public interface PostProductInfoListener extends BaseListener{
	
 
    void onSuccess(PostProductInfoResponse response);
    
    @Override
    void onPrev();

    @Override
    void onServerException(String message);
}
