/*
 * Drives interstitials through AdController.showAd after a full start with the default config. It
 * waits until the five channels in CHANNELS are ready at position 1. It then checks four
 * behaviours: a request made while one plays is rejected, channels rotate, a request naming a
 * channel is served by that channel, and a channel at its cap is passed over. SdkHost.run(26)
 * separates the steps so that each new request is judged on its own.
 */
package com.games.gp.sdks.ad.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Interstitials through AdController.showAd, with the default config (pop_type 1, maxTimes 20). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * The channels that must be ready before the first show.
     */
    private static final ChannelType[] CHANNELS = {ChannelType.admob, ChannelType.facebook, ChannelType.applovin,
            ChannelType.ironsource, ChannelType.vungle};

    private final AdController controller = AdController.getInstance();

    @Test
    public void showAdPlaysCountsGuardsRotatesAndPrefersTheSignedChannel() throws Exception {
        SdkHost.start(SdkHost.defaultConfig());
        assertTrue(SdkHost.waitFor(() -> {
            for (ChannelType channel : CHANNELS) {
                if (!ChannelManager.GetChannel(channel).IsReady(1, PushType.AD)) {
                    return false;
                }
            }
            return true;
        }));

        controller.showAd(SdkHost.request(PushType.AD, 1, ChannelType.Null));
        controller.showAd(SdkHost.request(PushType.AD, 1, ChannelType.Null));
        // The second request arrives while the first is playing and answers OnPlaying 0 at once.
        // Only the first plays and is counted.
        play("[OnPlaying 0, OnSuccess 0]");
        assertEquals(1, times(ChannelType.admob));
        assertEquals(0, times(ChannelType.facebook));
        assertEquals(1, controller.getPositionTimes(1));

        SdkHost.run(26);
        controller.showAd(SdkHost.request(PushType.AD, 1, ChannelType.Null));
        play("[OnPlaying 0, OnSuccess 0, OnSuccess 0]");
        // The next interstitial rotates to facebook instead of repeating admob, and the position
        // count rises to 2.
        assertEquals(1, times(ChannelType.facebook));
        assertEquals(2, controller.getPositionTimes(1));

        SdkHost.run(26);
        controller.showAd(SdkHost.request(PushType.AD, 1, ChannelType.vungle));
        play("[OnPlaying 0, OnSuccess 0, OnSuccess 0, OnSuccess 0]");
        // The request names vungle, so vungle serves ahead of applovin.
        assertEquals(1, times(ChannelType.vungle));
        assertEquals(0, times(ChannelType.applovin));

        times(ChannelType.ironsource);
        // Sets ironsource's stored count to 20, the default maxTimes, putting it at its cap.
        DataCenter.SetIntToSp("ad_info_ironsource_AD", 20);
        SdkHost.run(26);
        controller.showAd(SdkHost.request(PushType.AD, 1, ChannelType.ironsource));
        play("[OnPlaying 0, OnSuccess 0, OnSuccess 0, OnSuccess 0, OnSuccess 0]");
        assertEquals(20, times(ChannelType.ironsource));
        // Capped ironsource is passed over even though the request named it. applovin serves, and
        // ironsource's count stays at 20.
        assertEquals(1, times(ChannelType.applovin));
        assertEquals(1, times(ChannelType.admob));
        assertEquals(4, controller.getPositionTimes(1));
    }

    private static void play(String expected) {
        SdkHost.waitFor(() -> SdkHost.results.toString().equals(expected));
        assertEquals(expected, SdkHost.results.toString());
    }

    private int times(ChannelType channel) {
        return controller.getChannelTimes(channel, PushType.AD);
    }
}
