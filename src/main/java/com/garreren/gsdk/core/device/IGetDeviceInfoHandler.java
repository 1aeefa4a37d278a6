/*
 * Callback receiving the outcome of StartGetDeviceInfo.
 */
package com.garreren.gsdk.core.device;

/// <summary>
/// 获取设备信息结果回调句柄
/// </summary>
public interface IGetDeviceInfoHandler
{
    void Callback(GetDeviceInfoResultInfo resultInfo);
}
