/*
 * Status stays Failed and Content null unless a 200 body was read.
 */
package com.yougu.base.util;

/// <summary>
/// HTTP请求结果
/// </summary>
public class HttpResponseInfo
{
    public EHttpResponseStatus Status = EHttpResponseStatus.Failed;
    public String Content;
}
