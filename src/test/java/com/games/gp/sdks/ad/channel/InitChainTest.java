/*
 * Starts the ad SDK once with a two-entry config, then advances the Robolectric main looper by
 * hand and reads each channel's status per ad type at set points of virtual time. Checks at 9 and
 * 10 seconds pin the init timeout between them. A check at 9 seconds shows the Video chain
 * finished on its own. A last pair of InitAd calls shows how a repeat is answered.
 */
package com.games.gp.sdks.ad.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The init chain: one channel at a time per type, a silent init ended by its timeout, no second init. */
@RunWith(RobolectricTestRunner.class)
public class InitChainTest {
    /**
     * Items read channel_order_max, so for ad_type 0 unity ranks 1 and admob 2, while ad_type 1,
     * the Video entry, lists admob alone.
     */
    private static final String CONFIG = "{\"status\": 1, \"data\": ["
            + "{\"id\": 1, \"ad_type\": 0, \"pop_type\": 1, \"ad_detail\": [\"unity_1_20\", \"admob_2_20\"]},"
            + "{\"id\": 2, \"ad_type\": 1, \"pop_type\": 1, \"ad_detail\": [\"admob_1_20\"]}],"
            + "\"coverParam\": [], \"ad_control\": {}}";

    private static InitizeStatus status(ChannelType channel, PushType type) {
        return ChannelManager.GetChannel(channel).GetStatus(type).mStatus;
    }

    @Test
    public void channelsInitOneAtATimeASilentInitTimesOutAndNoInitRunsTwice() {
        SdkHost.prepare(CONFIG);
        AdSDKApi.Init(SdkHost.activity);
        assertTrue(SdkHost.waitFor(() -> status(ChannelType.unity, PushType.AD) == InitizeStatus.CALLING));
        assertEquals(InitizeStatus.NOCALL, status(ChannelType.admob, PushType.AD));

        // Nine seconds of looper time is too short for the timeout, so unity still waits and
        // admob's AD init has not begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(InitizeStatus.CALLING, status(ChannelType.unity, PushType.AD));
        assertEquals(InitizeStatus.NOCALL, status(ChannelType.admob, PushType.AD));
        assertEquals("the video chain does not wait", InitizeStatus.SUCCESS, status(ChannelType.admob, PushType.Video));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(InitizeStatus.TIMEOUT, status(ChannelType.unity, PushType.AD));
        assertTrue(SdkHost.waitFor(() -> status(ChannelType.admob, PushType.AD) == InitizeStatus.SUCCESS));

        List<String> answers = new ArrayList<>();
        ChannelManager.GetChannel(ChannelType.unity).InitAd((value, extra) -> answers.add("unity " + value));
        ChannelManager.GetChannel(ChannelType.admob).InitAd((value, extra) -> answers.add("admob " + value));
        // Both callbacks have run with false before the list is read, for the timed-out channel as
        // much as for the finished one.
        assertEquals("[unity false, admob false]", answers.toString());
        assertEquals(InitizeStatus.TIMEOUT, status(ChannelType.unity, PushType.AD));
        assertEquals(InitizeStatus.SUCCESS, status(ChannelType.admob, PushType.AD));
    }
}
