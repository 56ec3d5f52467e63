/*
 * Payload of the application authority reply, holding a response code, location type, operator,
 * enterprise version, user name, enterprise id and a nested ClientConfigResponse, each with a
 * getter and setter. The public constants name the accepted values of locationType, operator and
 * enterpriseVersion. All fields are boxed, so a value the reply leaves out reads as null.
 */
package com.vallalor.android.mts.client.biz.protocal.authority.app;

public class ApplicationAuthorityResponseContent {
	
	/**
	 * Values for locationType; the sequence skips 5.
	 */
	public static final Integer LOCATIONTYPE_SMART = 1;
	public static final Integer LOCATIONTYPE_CLIENT = 2;
	public static final Integer LOCATIONTYPE_CURSORY = 3;
	public static final Integer LOCATIONTYPE_SMART2CURSORY = 4;
	public static final Integer LOCATIONTYPE_MONITOR_INTELLIGENT_IMMEDIATELY = 6;
	public static final Integer LOCATIONTYPE_CLIENT_SINGLE = 7;
	
	public static final Integer OPERATOR_TELECOM = 0; //电信
	public static final Integer OPERATOR_MOBILE = 1;  //移动
	
	public static final Integer ENTERPRISEVERSION_MONITOR = 1;  // 监护版
	public static final Integer ENTERPRISEVERSION_TRADE = 2;    // 行业版
	public static final Integer ENTERPRISEVERSION_SANITATION = 4;   // 环卫版
	
	/**
	 * Declared int while its siblings are Integer, so comparing it with getEnterpriseVersion() by
	 * == unboxes the field, and a null version throws rather than reading as unequal.
	 */
	public static final int ENTERPRISEVERSION_STANDARD = 0;    // 开放版
	
	private Integer responseCode; // 102帐号不存在，103数据格式有异常，104imsi不匹配，105服务暂未开通。
	private Integer locationType; // 定位方式，见LOCATIONTYPE_*常量
	private Integer operator; // 0电信 1移动
	
	/*
	 * 值含义: 0 开放版
	 *        1 监护版
	 *        2  行业版
	 *        4  环卫版
	 */
	private Integer enterpriseVersion; //  1监护版, 2行业版, 4环卫版, 0开放版
	private String realUserName; //用户名
	private String enterpriseId; //企业Id
	/**
	 * Nested block of type ClientConfigResponse, carrying its own stamp and Configs content.
	 */
	private ClientConfigResponse clientConfigRes;
	public Integer getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(Integer responseCode) {
		this.responseCode = responseCode;
	}
	public String getRealUserName() {
		return realUserName;
	}
	public void setRealUserName(String realUserName) {
		this.realUserName = realUserName;
	}
	public String getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public ClientConfigResponse getClientConfigRes() {
		return clientConfigRes;
	}
	public void setClientConfigRes(ClientConfigResponse clientConfigRes) {
		this.clientConfigRes = clientConfigRes;
	}
	public Integer getLocationType() {
		return locationType;
	}
	public void setLocationType(Integer locationType) {
		this.locationType = locationType;
	}
	public Integer getOperator() {
		return operator;
	}
	public void setOperator(Integer operator) {
		this.operator = operator;
	}
	public Integer getEnterpriseVersion() {
		return enterpriseVersion;
	}
	public void setEnterpriseVersion(Integer enterpriseVersion) {
		this.enterpriseVersion = enterpriseVersion;
	}
}
