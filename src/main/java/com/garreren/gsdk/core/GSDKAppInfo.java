/*
 * Plain holder for package version, platform, game and channel settings. It has no behavior, so
 * every field stays null or zero until the caller fills it in.
 */
package com.garreren.gsdk.core;

/// <summary>
/// 游戏在平台上的配置信息
/// </summary>
public class GSDKAppInfo
{
    public String Package_VersionName;
    public int Package_VersionCode;

    public String GSDK_PlatformID;
    public String GSDK_PlatformName;
    public String GSDK_PayCallbackURL;

    public String GSDK_PackageName;
    public String GSDK_GameName;
    public String GSDK_GameID;
    public String GSDK_AuthKey;
    public String GSDK_PayKey;

    public String GSDK_Channel_ID;
    public String GSDK_ChannelName;
}
