/*
 * Outcome of a device info request, including the case where no provider is available.
 */
package com.garreren.gsdk.core.device;

/// <summary>
/// 获取设备信息的结果状态
/// </summary>
public enum EGetDeviceInfoStatus
{
    Succeed,
    Failed,
    ProviderNotAvailable
}
