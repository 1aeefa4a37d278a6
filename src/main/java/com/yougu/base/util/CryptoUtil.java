/*
 * Hashes a string's UTF-8 bytes with MessageDigest MD5 and writes the 16-byte digest as 32
 * lowercase hex digits.
 */
package com.yougu.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/// <summary>
/// 加密工具
/// </summary>
public class CryptoUtil
{
    /// <summary>
    /// 计算字符串(UTF-8)的MD5,返回小写十六进制
    /// </summary>
    public static String MD5(String src)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest)
            {
                // %02x formats a negative byte as unsigned, so (byte) -1 becomes "ff" and 0x05
                // becomes "05", keeping exactly two digits per byte.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
