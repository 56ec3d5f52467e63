/*
 * Converts between primitive numbers, strings and byte arrays for a byte-level message format. The
 * offset readers take four or eight bytes with the first byte most significant, while the range
 * readers and every writer put the lowest byte first. Most methods come in pairs with identical
 * bodies under two names, such as bytes2Long and toLong.
 */
package com.vallalor.android.mts.client.util;

import java.io.UnsupportedEncodingException;

public class ByteUtil {
	/**
	 * Reads b[offset..offset+3] with the first byte most significant: bytes 00 00 01 02 give 258.
	 * Fewer than four bytes from offset throws ArrayIndexOutOfBoundsException.
	 */
	public static int bytes2Int(byte[] b, int offset) {
		int mask = 0xff;

		int res = 0;
		for (int i = offset; i < offset + 4; i++) {
			res <<= 8;
			int temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

	public static long bytes2Long(byte[] b, int offset) {
		long mask = 0xff;

		long res = 0;
		for (int i = offset; i < offset + 8; i++) {
			res <<= 8;
			long temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * Reads indices x to y-1 with the byte at y-1 most significant, so {0x02, 0x01} with x=0, y=2
	 * gives 258. x >= y gives 0, and a range longer than eight bytes keeps only the lowest-indexed
	 * ones.
	 */
	public static long bytes2Long(byte[] byteArray, int x, int y) {
		long ti = 0;
		for (int i = y - 1; i >= x; i--) {
			ti <<= 8;
			ti |= byteArray[i] & 0xff;
		}
		return ti;
	}

	public static long toLong(byte[] byteArray, int x, int y) {
		long ti = 0;
		for (int i = y - 1; i >= x; i--) {
			ti <<= 8;
			ti |= byteArray[i] & 0xff;
		}
		return ti;
	}

	/**
	 * Same name as bytes2Int(byte[], int) but the opposite byte order, so the overload chosen
	 * decides how the bytes are read.
	 */
	public static int bytes2Int(byte[] byteArray, int x, int y) {
		int ti = 0;
		for (int i = y - 1; i >= x; i--) {
			ti <<= 8;
			ti |= byteArray[i] & 0xff;
		}
		return ti;
	}

	public static int toInt(byte[] byteArray, int x, int y) {
		int ti = 0;
		for (int i = y - 1; i >= x; i--) {
			ti <<= 8;
			ti |= byteArray[i] & 0xff;
		}
		return ti;
	}

	/**
	 * The compound shift and OR narrow back to short at each step, so 0xFF 0xFF reads as -1.
	 */
	public static short bytes2Short(byte[] byteArray, int x, int y) {
		short ti = 0;
		for (int i = y - 1; i >= x; i--) {
			ti <<= 8;
			ti |= byteArray[i] & 0xff;
		}
		return ti;
	}

	public static short toShort(byte[] byteArray, int x, int y) {
		short ti = 0;
		for (int i = y - 1; i >= x; i--) {
			ti <<= 8;
			ti |= byteArray[i] & 0xff;
		}
		return ti;
	}

	/**
	 * An unsupported charset is logged and null is returned; toString below throws instead.
	 */
	public static String bytes2String(byte[] byteArray, int offset, int length, String charsetName) {
		String result = null;
		try {
			result = new String(byteArray, offset, length, charsetName);
		} catch (UnsupportedEncodingException e) {
			MTSUtils.write(e);
		}
		return result;

	}

	public static String toString(byte[] byteArray, int offset, int length, String charsetName)
			throws UnsupportedEncodingException {
		return new String(byteArray, offset, length, charsetName);
	}

	/**
	 * Writes the lowest byte first: 258 becomes 02 01 00 00.
	 */
	public static byte[] int2Bytes(int number) {
		byte[] result = new byte[4];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) ((number >>> (i * 8)) & 0xFF);
		}
		return result;
	}

	public static byte[] toBytes(int number) {
		byte[] result = new byte[4];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) ((number >>> (i * 8)) & 0xFF);
		}
		return result;
	}

	public static byte[] short2Bytes(short number) {
		byte[] result = new byte[2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) ((number >>> (i * 8)) & 0xFF);
		}
		return result;
	}

	public static byte[] toBytes(short number) {
		byte[] result = new byte[2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) ((number >>> (i * 8)) & 0xFF);
		}
		return result;
	}

	public static byte[] long2Bytes(long number) {
		byte[] result = new byte[8];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) ((number >>> (i * 8)) & 0xFF);
		}
		return result;
	}

	public static byte[] toBytes(long number) {
		byte[] result = new byte[8];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) ((number >>> (i * 8)) & 0xFF);
		}
		return result;
	}

	public static byte[] toBytes(String str, String charsetName) throws UnsupportedEncodingException {
		byte[] strBytes = str.getBytes(charsetName);
		int len = strBytes.length;
		byte[] result = new byte[len + 1];
		// The length prefix is one byte, so it records the encoded length modulo 256.
		result[0] = (byte) len;
		if (len > 0) {
			for (int i = 1; i < result.length; i++) {
				result[i] = strBytes[i - 1];
			}
		}
		return result;
	}

	/**
	 * 
	 * @描述：将字符串转为字节数组，前四个字节记录后面字节长度
	 * @参数：str, charsetName
	 * @返回值：byte[]
	 */

	public static byte[] String2BytesLen4Byte(String str, String charsetName) throws UnsupportedEncodingException {
		byte[] strBytes = str.getBytes(charsetName);
		int len = strBytes.length;
		// The four-byte length is lowest byte first, so "ab" in UTF-8 becomes 2, 0, 0, 0, 'a',
		// 'b'; read it back with bytes2Int(b, 0, 4), not bytes2Int(b, 0).
		byte[] result = new byte[len + 4];// 四个字节记录报文正文长度
		result[0] = int2Bytes(len)[0];
		result[1] = int2Bytes(len)[1];
		result[2] = int2Bytes(len)[2];
		result[3] = int2Bytes(len)[3];
		if (len > 0) {
			for (int i = 4; i < result.length; i++) {
				result[i] = strBytes[i - 4];
			}
		}
		return result;
	}

}
