/*
 * Receives each HttpRequestTask result once, on the main thread.
 */
package com.yougu.base.util;

/// <summary>
/// HTTP请求结果回调句柄
/// </summary>
public interface IHttpRequestHandler
{
    void Callback(HttpResponseInfo httpResponseInfo);
}
