/*
 * Callback through which the shortcut input dialogs deliver a newly built Shortcut after their
 * empty-field checks pass.
 */
package com.vallalor.android.mts.client.biz.tools;

import com.vallalor.android.mts.client.biz.tools.entity.Shortcut;

public interface OnCreateShortCutListener {
	public void create(Shortcut shortcut);
}
