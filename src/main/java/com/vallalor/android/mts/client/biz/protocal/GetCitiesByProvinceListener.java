/*
 * Callbacks for the cities-by-province request: PrevRequest before sending, then one outcome.
 */
package com.vallalor.android.mts.client.biz.protocal;

import java.util.List;

public interface GetCitiesByProvinceListener {
	void PrevRequest();

	void TimeOut();

	void IllegalUser();

	void Success(List<String> cities);

	void Failed();
}
