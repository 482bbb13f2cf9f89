/*
 * Walks every channel and every ad type it offers, shows each one at POSITION through the matching
 * AdController method, and requires exactly one OnSuccess carrying the type's value. The play
 * counter must rise by one for every show. The main looper is idled 10 s between shows so that the
 * time guards never refuse the next request. At the end, it checks that a video that was shown and
 * closed is loaded again.
 */
package com.games.gp.sdks.ad.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every channel shows every ad type it has, up to the caller's OnSuccess. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private static final int POSITION = 7;

    @Test
    public void everyChannelShowsEachOfItsTypesThroughToOnSuccess() throws Exception {
        SdkHost.start(SdkHost.defaultConfig());
        AdController controller = AdController.getInstance();

        int shows = 0;
        for (ChannelType channel : ChannelType.values()) {
            BaseChannel manager = ChannelManager.GetChannel(channel);
            for (PushType type : new PushType[]{PushType.AD, PushType.Video, PushType.Banner, PushType.PopBanner}) {
                // ChannelType.Null and types a channel does not offer are skipped, so only real
                // pairs are shown.
                if (channel == ChannelType.Null || !manager.HasAdType(type)) {
                    continue;
                }
                String what = channel + " " + type;
                assertTrue(what + " ready", SdkHost.waitFor(() -> manager.IsReady(POSITION, type)));
                // The count from before the show; the play must raise it by exactly one.
                int played = controller.getChannelTimes(channel, type);
                // Clearing the results makes each pair's assertion see only its own callback.
                SdkHost.results.clear();

                PushAdConfig config = SdkHost.request(type, POSITION, channel);
                if (type == PushType.AD) {
                    controller.showAd(config);
                } else if (type == PushType.Video) {
                    controller.showVideo(config);
                } else {
                    if (type == PushType.PopBanner) {
                        // A pop banner needs a box to be scaled into.
                        config.width = 600;
                        config.height = 500;
                    }
                    controller.showBanner(config);
                }
                SdkHost.run(3);

                assertEquals(what, "[OnSuccess " + type.value + "]", SdkHost.results.toString());
                assertEquals(what + " plays", played + 1, controller.getChannelTimes(channel, type));
                shows++;
                // past the 5 s (interstitial) and 10 s (video) guards
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            }
        }
        // The default setup offers 20 channel and type pairs in all. A smaller number means a
        // channel lost a type or never became ready.
        assertEquals(20, shows);
        // a shown and closed video is loaded again, ready for the next show
        assertTrue(SdkHost.waitFor(() -> ChannelManager.GetChannel(ChannelType.admob).IsReady(POSITION, PushType.Video)));
    }
}
