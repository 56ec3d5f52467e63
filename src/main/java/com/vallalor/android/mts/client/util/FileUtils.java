/*
 * Formats byte counts as short K, M or G strings and deletes files, file lists and directory
 * trees.
 */
package com.vallalor.android.mts.client.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class FileUtils {
	public static final long ONE_KB = 1024;

	public static final long ONE_MB = ONE_KB * ONE_KB;

	public static final long ONE_GB = ONE_KB * ONE_MB;

	/**
	 * 获得文件大小的字符串描述，如 3.20K
	 * 
	 * @param fileSize
	 * @return
	 */
	public static String getStrSizeOfFile(long fileSize) {
		// Two decimals in the largest unit that fits, stepping by 1024: 3277 bytes is 3.20K, and
		// anything under 1 MB, even zero, is shown in K.
		DecimalFormat df = new DecimalFormat("0.00");

		String fileSizeString = "";
		if (fileSize < ONE_MB) {
			fileSizeString = df.format((double) fileSize / ONE_KB) + "K";
		} else if (fileSize < ONE_GB) {
			fileSizeString = df.format((double) fileSize / ONE_MB) + "M";
		} else {
			fileSizeString = df.format((double) fileSize / ONE_GB) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 获得文件大小的描述
	 * 
	 * @param size
	 * @return
	 */
	public static String getStrSizeOfFileDe(long size) {
		String fileSize;
		if (size < ONE_MB) {
			// Below 1 MB integer division truncates, so 1536 bytes shows as "1K"; there is no G
			// unit, so 2 GB shows as "2048.00M".
			fileSize = size / ONE_KB + "K";
		} else {
			DecimalFormat fnum = new DecimalFormat("0.00");
			float sizeMB = (float) size / (float) ONE_MB;

			fileSize = fnum.format(sizeMB) + "M";
		}

		return fileSize;
	}

	/**
	 * 删除文件
	 * 
	 * @param f
	 */
	public static boolean deleteFile(File f) {
		// A missing path or a directory counts as success; otherwise the result of delete is
		// returned.
		if (!f.isFile() || !f.exists()) {
			return true;
		} else {
			return f.delete();
		}
	}

	/**
	 * 删除文件集合
	 * 
	 * @param listFiles
	 */
	public static boolean deleteFile(List<File> listFiles) {
		if (listFiles != null && !listFiles.isEmpty()) {
			for (File f : listFiles) {
				deleteFile(f);
			}
		}
		// Returns true whether or not each deletion succeeded.
		return true;
	}

	/**
	 * 删除文件夹
	 * 
	 * @param f
	 */
	public static boolean deleteDir(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) { // 遍历目录下文件
				if (files[i].isDirectory()) // 是子文件夹
				{
					deleteDir(files[i]);
				} else {
					deleteFile(files[i]);
				}
			}
		}
		// Children are removed first because delete fails on a non-empty directory.
		f.delete();
		return true;
	}
}
