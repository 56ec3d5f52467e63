/*
 * Request sent for a product lookup by bar code. The constructor's productBarCode is kept in the
 * specialCode field, which getProductBarCode and setProductBarCode read and write; mdn is stored
 * alongside it.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

/**
 * 接受产品信息请求
 */
public class PostProductBarInfoRequest {
	
	private String specialCode;
	
	private String mdn;

	public PostProductBarInfoRequest(String productBarCode, String mdn) {
		super();
		this.specialCode = productBarCode;
		this.mdn = mdn;
	}

	public String getProductBarCode() {
		return specialCode;
	}

	public void setProductBarCode(String productBarCode) {
		this.specialCode = productBarCode;
	}

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	
	
  
}
