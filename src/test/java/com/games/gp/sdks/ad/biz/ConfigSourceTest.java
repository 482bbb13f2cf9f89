/*
 * Verifies where AdController.loadNetData takes its config from: the live server, else the reply
 * it cached, else the bundled default. It also checks that a vip flag drops interstitial data.
 * Between loads, serverUrl switches between the running GameServer and SdkHost.closedUrl. reload
 * clears the held data first, so each count reflects only the latest load. The number of AD
 * channels tells the sources apart: the default carries 8 and SERVER_CONFIG one.
 */
package com.games.gp.sdks.ad.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config comes from the server, else its cached reply, else the bundled default; VIP. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSourceTest {
    /**
     * One AD channel, two video channels, and position 1 mapped to AD.
     */
    private static final String SERVER_CONFIG = "{\"status\":1,\"data\":["
            + "{\"ad_type\":0,\"pop_type\":1,\"ad_detail\":[\"admob_1_20\"]},"
            + "{\"ad_type\":1,\"pop_type\":1,\"ad_detail\":[\"admob_1_20\",\"unity_2_20\"]}],"
            + "\"coverParam\":[{\"ad_type\":0,\"position\":\"1\"}]}";

    private final AdController controller = AdController.getInstance();

    @Test
    public void serverThenCacheThenDefaultAndVipDropsInterstitials() throws Exception {
        SdkHost.prepare(SERVER_CONFIG);
        String server = "http://127.0.0.1:" + SdkHost.server.getPort();
        String closed = SdkHost.closedUrl();

        SdkHost.setConfig("serverUrl", closed);
        AdSDKApi.Init(SdkHost.activity);
        // No server and no cache on the first start, so the data must come from the default.
        // admob's AD status leaving NOCALL shows that channel init has begun.
        assertTrue(SdkHost.waitFor(() -> controller.HasData(PushType.PopBanner)
                && ChannelManager.GetChannel(ChannelType.admob).GetStatus(PushType.AD).mStatus != InitizeStatus.NOCALL));
        assertEquals("default", 8, channels(PushType.AD));

        SdkHost.setConfig("serverUrl", server);
        reload();
        assertEquals("server", 1, channels(PushType.AD));

        SdkHost.setConfig("serverUrl", closed);
        reload();
        // The server is closed again, yet the reply cached by the previous load gives 1 AD channel
        // and 2 video channels.
        assertEquals("cache", 1, channels(PushType.AD));
        assertEquals("cache", 2, channels(PushType.Video));

        DataCenter.SetIntToSp("vip", 1);
        reload();
        // With vip set in preferences, the load holds no AD data while the video data stays.
        assertFalse(controller.HasData(PushType.AD));
        assertEquals(2, channels(PushType.Video));
    }

    /** A new load, as at a new start: the previous data would otherwise hide what this one brought. */
    private void reload() {
        controller.GetDatas().clear();
        controller.loadNetData();
        // run(2) gives the asynchronous load time to finish before the counts are read.
        SdkHost.run(2);
    }

    private int channels(PushType type) {
        // Returns 0 when the type has no data, instead of reading a missing map entry.
        return controller.HasData(type) ? controller.GetDatas().get(type).getAdInfos().size() : 0;
    }
}
