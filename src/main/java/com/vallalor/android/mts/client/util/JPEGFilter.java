/*
 * Accepts only non-directory files whose name ends in .jpg in any letter case; Locale.US keeps
 * lowercasing independent of device language.
 */
package com.vallalor.android.mts.client.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class JPEGFilter implements FileFilter{

	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return false;

		String filename = file.getName();
		return filename.toLowerCase(Locale.US).endsWith(".jpg");
	}

}
