package com.vallalor.utils;

import android.util.Base64;

import com.vallalor.protocol.utils.HexDump;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * MD5 digests (lower-case hex) and Base64.
 */
public class EncodeUtils {

	public static String MD5(String text) {
		try {
			return HexDump.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * MD5 of the file's bytes; null when it cannot be read.
	 */
	public static String MD5(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				md.update(buffer, 0, n);
			}
			return HexDump.toHex(md.digest());
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Base64 of the UTF-8 text, on one line.
	 */
	public static String Base64_Encode(String text) throws UnsupportedEncodingException {
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
