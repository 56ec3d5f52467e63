/*
 * Config section of the authority reply, holding a Long stamp, two Boolean flags and a Configs
 * body. The field HasConfigModified keeps an upper-case first letter while its accessors say
 * hasConfigModified. LoginRequest carries a configStamp of the same Long type.
 */
package com.vallalor.android.mts.client.biz.protocal.authority.app;

public class ClientConfigResponse {
	
	//本地的配置文件stamp
	private Long configStamp; // 配置接口返回数据用到的ConfigStamp
	private Boolean HasConfigModified;
	private Boolean hasConfig;
	private Configs configContent;
	
	public Boolean getHasConfig() {
		return hasConfig;
	}
	public void setHasConfig(Boolean hasConfig) {
		this.hasConfig = hasConfig;
	}
	public Boolean getHasConfigModified() {
		return HasConfigModified;
	}
	public void setHasConfigModified(Boolean hasConfigModified) {
		HasConfigModified = hasConfigModified;
	}
	public Long getConfigStamp() {
		return configStamp;
	}
	public void setConfigStamp(Long configStamp) {
		this.configStamp = configStamp;
	}
	public Configs getConfigContent() {
		return configContent;
	}
	public void setConfigContent(Configs configContent) {
		this.configContent = configContent;
	}
	

}
