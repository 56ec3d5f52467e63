/*
 * Work result list plus a resultNum count, which is a boxed Long and may be null.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

public class PostWorkSearchResults extends GetWorkResults{
    
	Long resultNum;
	
	public Long getResultNum() {
		return resultNum;
	}

	public void setResultNum(Long resultNum) {
		this.resultNum = resultNum;
	}
}
