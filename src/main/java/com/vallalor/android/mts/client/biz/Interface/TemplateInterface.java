/*
 * Declares Template storage with fetch by template id and save of a whole Template.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.sqlite.SqliteException;

public interface TemplateInterface {
	public Template getTemplateById(String templateId) throws SqliteException;
	public void saveTemplate(Template template) throws SqliteException;
}
