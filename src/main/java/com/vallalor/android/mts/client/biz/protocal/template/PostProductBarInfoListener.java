/*
 * Callbacks for the product bar code lookup; onSuccess receives the parsed response, and onPrev
 * and onServerException are redeclared from BaseListener.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**接受产品信息*/
public interface PostProductBarInfoListener extends BaseListener{
	
 
    void onSuccess(PostProductBarInfoResponse response);
    
    @Override
    void onPrev();

    @Override
    void onServerException(String message);
}
