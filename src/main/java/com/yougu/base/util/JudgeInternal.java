/*
 * Process-wide switch read by every HttpRequestTask; tests reset it to true.
 */
package com.yougu.base.util;

/// <summary>
/// 网络判断: 内网渠道上 isNetWork 为 false, HttpRequestTask 不发请求
/// </summary>
public class JudgeInternal
{
    public static boolean isNetWork = true;
}
