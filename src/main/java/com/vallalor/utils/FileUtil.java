package com.vallalor.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File operations: copy, delete, zip/unzip, sizes and opening a file in another app.
 */
public class FileUtil {
	/** Below this many free bytes the internal storage counts as lacking (10 MB). */
	private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;
	/** Authority of the app's FileProvider, through which other apps are handed the app's files. */
	public static final String FILE_PROVIDER_AUTHORITY = "com.vallalor.android.mts.client.fileprovider";

	/**
	 * Opens the file with an app that views its type (from the suffix).
	 */
	public static void openFile(Activity activity, File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				getSuffixOfFile(file.getName()).toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file),
				TextUtils.isEmpty(type) ? "*/*" : type);
		activity.startActivity(intent);
	}

	/**
	 * The part after the last dot, without the dot; "" when there is none.
	 */
	public static String getSuffixOfFile(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/**
	 * Creates the file and its missing parent folders.
	 */
	public static void createFileAndForders(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		createFileAndForders(to);
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deletefile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deletefile(child);
			}
		}
		file.delete();
	}

	public static void deleteFiles(ArrayList<File> files) {
		if (files != null) {
			for (File f : files) {
				deletefile(f);
			}
		}
	}

	/**
	 * Zips a file or a folder (with its sub-folders) into zipFile.
	 */
	public static void zip(String srcPath, String zipFile) {
		File src = new File(srcPath);
		ZipOutputStream zos = null;
		try {
			createFileAndForders(new File(zipFile));
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			zipEntry(zos, src, src.getName());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static void zipEntry(ZipOutputStream zos, File file, String name) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			if (children != null) {
				for (File child : children) {
					zipEntry(zos, child, name + "/" + child.getName());
				}
			}
			return;
		}
		zos.putNextEntry(new ZipEntry(name));
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			copy(in, zos);
		} finally {
			in.close();
		}
		zos.closeEntry();
	}

	/**
	 * Extracts the zip file into the folder. False when it could not be extracted in full.
	 */
	public static boolean unZip(String zipPath, File dir) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				String dirPath = dir.getCanonicalPath();
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					createFileAndForders(out);
					OutputStream os = new FileOutputStream(out);
					try {
						copy(zis, os);
					} finally {
						os.close();
					}
				}
				zis.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException ignored) {
				}
			}
		}
		return true;
	}

	/**
	 * Size with unit and two decimals: "512B", "1.50KB", "2.86MB", "1.20GB".
	 */
	public static String getStrSizeOfFile(long size) {
		return sizeText(size, new DecimalFormat("0.00"));
	}

	/**
	 * Size with unit and at most one decimal: "512B", "1.5KB", "2.9MB".
	 */
	public static String getStrSizeOfFileDe(long size) {
		return sizeText(size, new DecimalFormat("0.#"));
	}

	private static String sizeText(long size, DecimalFormat df) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * True when the internal storage has less than 10 MB free.
	 */
	public static boolean isAvailableInternalMemorySizeLacked() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBytes() < MIN_FREE_BYTES;
	}
}
