/*
 * Receives the outcome of a version check, plus a notice just before the request is sent.
 */
package com.vallalor.android.mts.client.updatenew;

public interface VersionCheckerListener {
	abstract void NeedUpload(RequireUpdateVersionResponse versionInfo);

	abstract void ResponseTimeOut();

	abstract void NoNeedUpdate();

	abstract void PrevRequest();

	void OtherException();
}
