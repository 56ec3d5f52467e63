/*
 * Accepts every entry that is not a directory, whatever its name or type.
 */
package com.vallalor.android.mts.client.util;

import java.io.File;
import java.io.FileFilter;

public class VideoFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		if(file.isDirectory()){
			return false;
		}
		
		return true;
	}
}
