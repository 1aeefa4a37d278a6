/*
 * Launches the example host against the StandInServer with "tvstore" on the server's BeforePay
 * list and waits for the switch. It then prints the SDK's manifest values, the machine and server
 * clocks and the synced time.
 */
package com.garreren.platformWrap;

import org.junit.Test;

/// <summary>
/// The start (README): the example host, a game's main activity, under Robolectric against the stand-in
/// server, whose clock runs an hour ahead. Not part of the test suite: run with -Dtest=ExampleRun.
/// </summary>
public class ExampleRun extends SdkTestBase
{
    @Test
    public void Run()
    {
        server.BeforePayChannels.add("tvstore");
        Launch();
        // Both conditions are needed: the request must have reached the server and the reply must
        // have turned beforepayCheck on.
        Await(() -> server.Requests.contains("/account/BeforePay") && platform.beforepayCheck);
        System.out.println("GSDK_GameName=" + platform.GSDK_GameName + " GSDK_GameID=" + platform.GSDK_GameID
                + " GSDK_PlatformName=" + platform.GSDK_PlatformName + " GSDK_PlatformID=" + platform.GSDK_PlatformID
                + " GSDK_ChannelName=" + platform.GSDK_ChannelName + " GSDK_Channel_ID=" + Platform.GSDK_Channel_ID);
        System.out.println("machine time=" + System.currentTimeMillis() / 1000 + " server time=" + server.Now()
                + " GetServerTimeStamp()=" + platform.GetServerTimeStamp());
        System.out.println("beforepayCheck=" + platform.beforepayCheck);
    }
}
