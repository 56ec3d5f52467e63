/*
 * Payload holding the SystemReport list; infos stays null until it is set, so callers of getInfos
 * must allow for null.
 */
package com.vallalor.android.mts.client.biz.protocal.report;

import com.vallalor.android.mts.client.biz.mainpage.reports.SystemReport;

import java.util.List;

public class GetSystemReportsResponseContent {
	private List<SystemReport> infos;

	public List<SystemReport> getInfos() {
		return infos;
	}

	public void setInfos(List<SystemReport> infos) {
		this.infos = infos;
	}
	
}
