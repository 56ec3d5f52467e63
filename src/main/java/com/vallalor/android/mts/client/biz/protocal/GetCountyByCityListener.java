/*
 * Callbacks for the county-by-city request: PrevRequest before sending, then one outcome.
 */
package com.vallalor.android.mts.client.biz.protocal;

import java.util.List;

public interface GetCountyByCityListener {
	void PrevRequest();

	void TimeOut();

	void IllegalUser();

	void Success(List<String> counties);

	void Failed();
}
