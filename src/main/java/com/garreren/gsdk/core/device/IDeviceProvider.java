/*
 * Device info source with a callback-based request and a direct getter that returns the result.
 */
package com.garreren.gsdk.core.device;

/// <summary>
/// 设备信息提供者, 由游戏通过 PlatformBase.DeviceProvider 传入
/// </summary>
public interface IDeviceProvider
{
    void Initialize();

    void StartGetDeviceInfo(IGetDeviceInfoHandler handler);

    GetDeviceInfoResultInfo GetDeviceInfo();
}
