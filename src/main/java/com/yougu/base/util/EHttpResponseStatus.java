/*
 * Outcome of an HttpRequestTask; Failed covers skipped, non-200 and thrown requests alike.
 */
package com.yougu.base.util;

/// <summary>
/// HTTP请求结果状态
/// </summary>
public enum EHttpResponseStatus
{
    Succeed,
    Failed
}
