/*
 * Device info result, carrying only a status.
 */
package com.garreren.gsdk.core.device;

/// <summary>
/// 获取设备信息的结果
/// </summary>
public class GetDeviceInfoResultInfo
{
    public EGetDeviceInfoStatus Status;
}
