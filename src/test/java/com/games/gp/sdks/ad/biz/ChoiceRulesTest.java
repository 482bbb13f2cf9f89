/*
 * Exercises AdController's choice of channel against the CONFIG reply. The test waits until every
 * channel and type pair it needs is ready, then issues one request of each kind in turn: an
 * interstitial, two converted videos, a banner and a pop banner. SdkHost.results keeps growing, so
 * each expected string repeats the earlier entries until the list is cleared before the pop
 * banner. Per-channel counts and the static BaseChannel.mCurrentBannerChannel show which channel
 * served.
 */
package com.games.gp.sdks.ad.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The choice of channel: rates, banners, daily caps, and channels that are not ready. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceRulesTest {
    // AD by rate; one admob video a day; vungle has no banner; admob's pop banner unit does not exist.
    private static final String CONFIG = "{\"status\":1,\"data\":["
            + "{\"ad_type\":0,\"pop_type\":0,\"ad_detail\":[\"admob_0_20\",\"facebook_100_20\"]},"
            + "{\"ad_type\":1,\"pop_type\":1,\"ad_detail\":[\"admob_1_1\"]},"
            + "{\"ad_type\":2,\"pop_type\":1,\"ad_detail\":[\"vungle_1_50\",\"facebook_3_50\",\"admob_2_50\"]},"
            + "{\"ad_type\":5,\"pop_type\":1,\"ad_detail\":[\"admob_1_50\"]}],"
            + "\"ad_control\":{\"admobPopBanner\":\"ca-app-pub-0000000000000000/1999999999\"}}";

    private final AdController controller = AdController.getInstance();

    @Test
    public void rateBannerOrderDailyCapAndNotReadyChannel() {
        SdkHost.start(CONFIG);
        // admob's pop banner is not waited for because its unit cannot load; waiting on it would
        // only time out.
        assertTrue(SdkHost.waitFor(() -> ready(ChannelType.admob, PushType.AD) && ready(ChannelType.facebook, PushType.AD)
                && ready(ChannelType.admob, PushType.Video)
                && ready(ChannelType.facebook, PushType.Banner) && ready(ChannelType.admob, PushType.Banner)));

        controller.showAd(SdkHost.request(PushType.AD, 1, ChannelType.Null));
        play("[OnSuccess 0]");
        assertEquals(1, controller.getChannelTimes(ChannelType.facebook, PushType.AD));
        // Under the AD entry's rates facebook serves the interstitial, and admob's count stays at
        // 0.
        assertEquals(0, controller.getChannelTimes(ChannelType.admob, PushType.AD));

        controller.showVideo(converted(PushType.Video));
        play("[OnSuccess 0, OnSuccess 1]");
        // Time is advanced first so that the second video is refused by admob's daily cap of one
        // rather than as a repeat request.
        SdkHost.run(51);
        controller.showVideo(converted(PushType.Video));
        // The second converted video answers OnLimit 1, because admob's only video play for the
        // day is spent.
        play("[OnSuccess 0, OnSuccess 1, OnLimit 1]");

        controller.showBanner(SdkHost.request(PushType.Banner, 0, ChannelType.Null));
        assertTrue(SdkHost.waitFor(() -> SdkHost.results.contains("OnSuccess 2")));
        // vungle is listed first for banners but has no banner, so facebook takes the banner and
        // becomes the current banner channel.
        assertSame(ChannelManager.GetChannel(ChannelType.facebook), BaseChannel.mCurrentBannerChannel);
        assertTrue(ChannelManager.GetChannel(ChannelType.facebook).isBannerAlreadyAdd(0, false));
        // admob's banner is never added, since one banner channel already served.
        assertFalse(ChannelManager.GetChannel(ChannelType.admob).isBannerAlreadyAdd(0, false));

        SdkHost.results.clear();
        controller.showBanner(SdkHost.request(PushType.PopBanner, 4, ChannelType.Null));
        // With the pop-banner unit unable to load, the pop banner at position 4 answers OnFail 5.
        play("[OnFail 5]");
    }

    /**
     * Readiness is checked at position 0 for every pair.
     */
    private static boolean ready(ChannelType channel, PushType type) {
        return ChannelManager.GetChannel(channel).IsReady(0, type);
    }

    private static PushAdConfig converted(PushType type) {
        PushAdConfig config = SdkHost.request(type, 2, ChannelType.Null);
        // Marks the request as converted, which sends showVideo down its converted path.
        config.isConvert = true;
        return config;
    }

    /**
     * Waits for the expected list first, then asserts, so a timeout reports the actual list rather
     * than a bare false.
     */
    private static void play(String expected) {
        SdkHost.waitFor(() -> SdkHost.results.toString().equals(expected));
        assertEquals(expected, SdkHost.results.toString());
    }
}
