/*
 * Converts integers to and from little-endian byte arrays, and strings to and from a form with a
 * one-byte length prefix. Every conversion exists twice, as a static method and as an identical
 * instance method. The only difference is in the string decoders: bytes2String drops an
 * unsupported-charset error silently, while toString prints its stack trace.
 */
package com.vallalor.android.mts.client.biz.background;

import java.io.UnsupportedEncodingException;

public class BytesTransformer {

    /**
     * Reads bytes from x up to but not including y, with byteArray[x] as the least significant
     * byte. The loop walks from y-1 down to x and shifts the total left 8 bits each step. Example:
     * {0x01, 0x02} with x=0 and y=2 gives 0x0201, which is 513. If x >= y the result is 0. For
     * ranges longer than 8 bytes, only bytes x to x+7 survive.
     */
    public static long bytes2Long(byte[] byteArray, int x, int y){   //x: 起始位置; y: 结束位置

        long  ti = 0;
        for(int i = y-1;i >= x;i --){
            ti <<= 8;
            // Masking with 0xff stops a negative byte from sign-extending. Without it, byte -1
            // would OR all ones into the result.
            ti |= byteArray[i]&0xff;
        }

        return ti;
    }

    public long toLong(byte[] byteArray, int x, int y){   //x: 起始位置; y: 结束位置

        long  ti = 0;
        for(int i = y-1;i >= x;i --){
            ti <<= 8;
            ti |= byteArray[i]&0xff;
        }

        return ti;
    }

    /**
     * Works the same way for int. Ranges longer than 4 bytes keep only bytes x to x+3.
     */
    public static int bytes2Int(byte[] byteArray, int x, int y){   //x: 起始位置; y: 结束位置

        int  ti = 0;
        for(int i = y-1;i >= x;i --){
            ti <<= 8;
            ti |= byteArray[i]&0xff;
        }

        return ti;
    }

    public int toInt(byte[] byteArray, int x, int y){   //x: 起始位置; y: 结束位置

        int  ti = 0;
        for(int i = y-1;i >= x;i --){
            ti <<= 8;
            ti |= byteArray[i]&0xff;
        }

        return ti;
    }

    /**
     * The compound operators narrow back to short each step, so {0xFF, 0xFF} yields -1.
     */
    public static short bytes2Short(byte[] byteArray, int x, int y){   //x: 起始位置; y: 结束位置

        short  ti = 0;
        for(int i = y-1;i >= x;i --){
            ti <<= 8;
            ti |= (byteArray[i]&0xff);
        }

        return ti;
    }

    public short toShort(byte[] byteArray, int x, int y){   //x: 起始位置; y: 结束位置

        short  ti = 0;
        for(int i = y-1;i >= x;i --){
            ti <<= 8;
            ti |= (byteArray[i]&0xff);
        }

        return ti;
    }

    /**
     * Returns null when the charset is unsupported. An offset or length outside the array still
     * throws from the String constructor.
     */
    public static String bytes2String(byte[] byteArray, int offset, int length, String charsetName) {
        String s = null;
        try {
            s= new String(byteArray, offset, length, charsetName);

        } catch (UnsupportedEncodingException uee) {

        }

        return s;
    }

    public String toString(byte[] byteArray, int offset, int length, String charsetName) {
        String s = null;
        try {
            s = new String(byteArray, offset, length, charsetName);

        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

        return s;
    }

    /**
     * Writes the least significant byte first, which is the inverse of bytes2Int over 4 bytes.
     * Example: 513 gives {0x01, 0x02, 0x00, 0x00}.
     */
    public static byte[] int2Bytes(int num) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < bytes.length; i++) {
            // By operator precedence, 8*i is computed first, then the unsigned shift, then the
            // mask.
            bytes[i] = (byte) (num >>> 8 * i & 0xFF);
        }

        return bytes;
    }

    public byte[] toBytes(int num) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (num >>> 8 * i & 0xFF);
        }

        return bytes;
    }

    /**
     * The short is promoted to int before shifting. Only the low two bytes are taken, so sign
     * extension does not affect the result.
     */
    public static byte[] short2Bytes(short num) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (num >>> 8 * i & 0xFF);
        }

        return bytes;
    }

    public byte[] toBytes(short num) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (num >>> 8 * i & 0xFF);
        }

        return bytes;
    }

    public static byte[] long2Bytes(long num) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (num >>> 8 * i & 0xFF);
        }

        return bytes;
    }

    public byte[] toBytes(long num) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (num >>> 8 * i & 0xFF);
        }

        return bytes;
    }

    /**
     * The output is a length byte followed by the encoded bytes. The length keeps only its low 8
     * bits, so 300 is stored as 44. A null str throws NullPointerException.
     */
    public static byte[] String2Bytes(String str, String charsetName) {
        byte[] bytes = null;
        try {
            byte[] b = str.getBytes(charsetName);
            bytes = new byte[1 + b.length];
            bytes[0] = (byte) (b.length);

            if(b.length > 0){
                for(int i = 1; i < bytes.length; i++) {
                    bytes[i] = b[i - 1];
                }
            }

        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            // An unsupported charset yields {0}, which is the same output as an empty string.
            bytes = new byte[] {0x0};
        }

        return bytes;
    }

    public byte[] toBytes(String str, String charsetName) {
        byte[] bytes = null;
        try {
            byte[] b = str.getBytes(charsetName);
            bytes = new byte[1 + b.length];

            bytes[0] = (byte)(b.length);
            if(b.length > 0){
                for(int i = 1; i < bytes.length; i++){
                    bytes[i] = b[i - 1];
                }
            }


        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            // Like the static version, this falls back to a single zero length byte.
            bytes = new byte[] {0x0};
        }

        return bytes;
    }
}
