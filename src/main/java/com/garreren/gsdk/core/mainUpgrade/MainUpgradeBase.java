/*
 * Base for main package upgrades; Initialize only stores the platform in a public field.
 */
package com.garreren.gsdk.core.mainUpgrade;

import com.garreren.gsdk.core.PlatformBase;

/// <summary>
/// 主包升级的基类
/// </summary>
public class MainUpgradeBase
{
    public PlatformBase Platform;

    public void Initialize(PlatformBase platform)
    {
        Platform = platform;
    }
}
