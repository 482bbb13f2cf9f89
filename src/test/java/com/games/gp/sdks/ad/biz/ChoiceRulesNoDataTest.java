/*
 * Checks how AdController answers show requests while it holds no ad data. The local GameServer
 * serves three replies in turn: an empty object, then a reply with status 0, then the full default
 * config. The cached reply under CACHE shows which answer the last load stored, and the test uses
 * it to tell when an asynchronous load has finished.
 */
package com.games.gp.sdks.ad.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.standin.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OnNoData: a request before any data starts a reload, until the server has answered with a status. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceRulesNoDataTest {
    /**
     * Shared-preferences key under which the last server reply is cached.
     */
    private static final String CACHE = "ad_config_cache_pre";

    @Test
    public void noDataReloadsUntilTheServerAnswersWithAStatus() throws Exception {
        SdkHost.prepare("{}");
        AdSDKApi.Init(SdkHost.activity);
        assertTrue(SdkHost.waitFor(() -> "{}".equals(DataCenter.GetStringFromSp(CACHE, ""))));
        SdkHost.run(10); // the load ends just after it caches the reply
        AdController controller = AdController.getInstance();
        // An empty reply leaves the controller with no data at all, not even for PushType.Null.
        assertFalse(controller.HasData(PushType.Null));

        serve("{\"status\":0}");
        // With no data, showAd answers OnNoData 0 and starts a new load, which picks up the
        // status-0 reply now being served.
        controller.showAd(SdkHost.request(PushType.AD, 1, ChannelType.Null));
        assertTrue(SdkHost.waitFor(() -> "{\"status\":0}".equals(DataCenter.GetStringFromSp(CACHE, ""))));
        assertEquals("[OnNoData 0]", SdkHost.results.toString());

        serve(SdkHost.defaultConfig());
        SdkHost.run(26);
        controller.showAd(SdkHost.request(PushType.AD, 1, ChannelType.Null));
        AdSDKApi.Show(1, SdkHost.request(PushType.Null, 1, ChannelType.Null).callback);
        SdkHost.run(100);
        // The status-0 reply is now cached, so the later requests answer OnNoData again, one with
        // -1 and one with 0. The default config now on the server is never stored, as the
        // unchanged cache below shows.
        assertEquals("[OnNoData 0, OnNoData -1, OnNoData 0]", SdkHost.results.toString());
        assertEquals("{\"status\":0}", DataCenter.GetStringFromSp(CACHE, ""));
        assertFalse(controller.HasData(PushType.Null));
    }

    /**
     * Stops the running server before starting one on a free port (port 0) that serves adConfig.
     * It then repoints serverUrl so the next load reaches the new server.
     */
    private static void serve(String adConfig) {
        SdkHost.server.stop();
        SdkHost.server = GameServer.start(0, adConfig);
        SdkHost.setConfig("serverUrl", "http://127.0.0.1:" + SdkHost.server.getPort());
    }
}
