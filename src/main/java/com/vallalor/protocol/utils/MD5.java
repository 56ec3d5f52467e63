/*
 * Computes MD5 digests as hex text. getStringMD5 encodes a string as UTF-8 and passes the bytes to
 * getMD5, which digests them in one call and formats the result with HexDump.toHex. getStreamMD5
 * instead feeds a file into an incremental digest chunk by chunk. The string and byte versions
 * rethrow any failure as RuntimeException, while the file version prints the failure and returns
 * null.
 */
package com.vallalor.protocol.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5
{
    public static String getStringMD5(String text)
    {
        String md5=null;
        // Null, empty or whitespace-only text yields null rather than a digest; for example "  "
        // trims to length 0.
        if (text != null && text.trim().length() >= 1)
        {
            try
            {
                byte[] b = text.getBytes("UTF-8");
                md5= MD5.getMD5(b);
            }
            catch (UnsupportedEncodingException e)
            {
                // Every Java platform must support UTF-8, so this wrapping only keeps the checked
                // exception out of the method signature.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return md5;
    }

    public static String getMD5(byte[] b)
    {
  		try
  		{
  			MessageDigest md=MessageDigest.getInstance("MD5");
  			byte[] dmd=md.digest(b);
  			return HexDump.toHex(dmd);
  		}
  		catch(Exception ex)
  		{
  		   throw new RuntimeException(ex.getMessage(),ex);
  		}
    }
    
    
    /**
     * 获取文件的MD5摘要
     *
     * @param filePath 绝对路径
     * @return  MD5 
     */
    public static String getStreamMD5(String filePath)
    {
        String md5 = null;
        int len;
        // Reading in 4096-byte chunks keeps memory use fixed whatever the file size; update
        // accumulates the chunks in order.
        byte[] buf = new byte[1024 * 4];
        BufferedInputStream bs = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            bs = new BufferedInputStream(new FileInputStream(filePath));
            while ((len = bs.read(buf)) > 0)
            {
                md.update(buf, 0, len);
            }
            bs.close();
            byte[] b = md.digest();
            md5 = HexDump.toHex(b);
        }
        catch (Exception e)
        {
            // Any failure, such as a missing file or a read error, leaves md5 null, so callers get
            // null instead of an exception.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (bs != null)
                {
                    bs.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return md5;
    }
}
