/*
 * Product info extended with a special code string and an int code type, both plain fields with
 * accessors.
 */
package com.vallalor.android.mts.client.biz.protocal.entity.template;

public class ProductBarInfo extends ProductInfo {

	String specialCode;
	int codeType;

	public String getSpecialCode() {
		return specialCode;
	}

	public void setSpecialCode(String specialCode) {
		this.specialCode = specialCode;
	}

	public int getCodeType() {
		return codeType;
	}

	public void setCodeType(int codeType) {
		this.codeType = codeType;
	}

}
