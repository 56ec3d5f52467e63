/*
 * Evaluation callbacks; onSuccess carries no data, and other outcomes come from BaseListener.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostApplicationEvaluationListener extends BaseListener{
	/**
	 *评价成功
	 */
	void onSuccess();
}
