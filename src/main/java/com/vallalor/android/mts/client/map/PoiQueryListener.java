/*
 * Callbacks for one POI query: OnPrev before sending, then one outcome.
 */
package com.vallalor.android.mts.client.map;

public interface PoiQueryListener {
	void OnTimeout();
	void OnProtocolError();
	void OnNoResult();
	void OnSuccess(PoiQueryResult result);
	void OnPrev();
}
