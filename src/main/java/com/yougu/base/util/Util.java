/*
 * Null-or-empty check; a string of spaces counts as non-empty.
 */
package com.yougu.base.util;

/// <summary>
/// 通用工具
/// </summary>
public class Util
{
    public static boolean StringIsNullOrEmpty(String str)
    {
        return str == null || str.length() == 0;
    }
}
