/*
 * Callbacks that OffsetLocationThread invokes: OnPrev before sending, the rest when handling the
 * server's response.
 */
package com.vallalor.android.mts.client.biz.protocal.map;

public interface OffsetLocationListener {
	void OnOffsetFailed();
	void OnTimeout();
	void OnSuccess(OffsetLocationResult result);
	void OnProtocolError();
	void OnAddressedFailed(OffsetLocationResult result);
	void OnPrev();
}
