/*
 * Callback receiving a numeric status and the server's response string.
 */
package com.garreren.gsdk.core;

/// <summary>
/// 服务器操作结果回调: 状态码与服务器返回的内容
/// </summary>
public interface IActionListener
{
    void Callback(int status, String content);
}
