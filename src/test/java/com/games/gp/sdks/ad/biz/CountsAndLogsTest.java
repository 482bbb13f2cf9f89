/*
 * Checks per-day play counters, caps, the cooldown that a show by position starts, and the log
 * lines the SDK prints. System.out is redirected into a buffer for the whole run and restored in
 * finally, so the closing checks can search everything printed. The config has a single AD entry
 * with ad_cd 30, admob capped at one play, facebook at 20, and position 1 mapped to AD.
 */
package com.games.gp.sdks.ad.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Daily counts per channel and position, caps, the converted-ad cooldown, and the logs. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.games.gp.sdks")
public class CountsAndLogsTest {
    private static final String CONFIG = "{\"status\":1,\"data\":[{\"ad_type\":0,\"pop_type\":1,\"ad_cd\":30,"
            + "\"ad_detail\":[\"admob_1_1\",\"facebook_2_20\"]}],\"coverParam\":[{\"ad_type\":0,\"position\":\"1\"}]}";

    @Test
    public void countsCapsCooldownAndLogs() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so printed lines reach the buffer without waiting for an explicit
        // flush.
        System.setOut(new PrintStream(log, true));
        try {
            SdkHost.start(CONFIG);
            AdController c = AdController.getInstance();
            assertTrue(SdkHost.waitFor(() -> ChannelManager.GetChannel(ChannelType.admob).IsReady(1, PushType.AD)
                    && ChannelManager.GetChannel(ChannelType.facebook).IsReady(3, PushType.AD)));

            AdSDKApi.Show(1, SdkHost.request(PushType.Null, 0, ChannelType.Null).callback);
            assertTrue(SdkHost.waitFor(() -> SdkHost.results.size() == 1));
            long cd = c.GetReverseBannerInCD();
            // The remaining cooldown is in milliseconds: the 30 s ad_cd less the time already
            // passed, so it must lie between 25000 and 30000.
            assertTrue("" + cd, cd > 25000 && cd <= 30000);
            assertEquals(1, c.getChannelTimes(ChannelType.admob, PushType.AD));
            assertEquals(1, c.getPositionTimes(1));
            // admob's single daily play is used up, while facebook still has plays left.
            assertFalse(c.IsChannelHasShowTimes(ChannelType.admob, PushType.AD));
            assertTrue(c.IsChannelHasShowTimes(ChannelType.facebook, PushType.AD));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Idling the main looper for 10 s removes exactly 10000 ms from the remaining
            // cooldown. For example, 29500 becomes 19500.
            assertEquals(cd - 10000, c.GetReverseBannerInCD());
            // admob is capped, so this showAd at position 3 is served by facebook.
            c.showAd(SdkHost.request(PushType.AD, 3, ChannelType.Null));
            assertTrue(SdkHost.waitFor(() -> SdkHost.results.size() == 2));
            assertEquals("[OnSuccess 0, OnSuccess 0]", SdkHost.results.toString());
            // The cooldown only keeps falling and is never reset to 30000.
            assertTrue("a plain interstitial does not restart the cooldown", c.GetReverseBannerInCD() <= cd - 10000);
            assertEquals(1, c.getChannelTimes(ChannelType.facebook, PushType.AD));
            assertEquals(1, c.getPositionTimes(1));
            assertEquals(1, c.getPositionTimes(3));

            // Dating admob's stored count to a past day makes it read as a new day: the cap
            // reopens and the count reads 0.
            DataCenter.SetStringToSp("ad_info_time_admob_AD", "2000-01-01");
            assertTrue(c.IsChannelHasShowTimes(ChannelType.admob, PushType.AD));
            assertEquals(0, c.getChannelTimes(ChannelType.admob, PushType.AD));

            c.SendNotAdLog("share", 7, "shared");
            // Each play logs two lines, message "Ad" and then "1". SendNotAdLog logs the given
            // channel name, its number as the position, and ad_type 3.
            String[] lines = {
                "ad log: channel=admob ad_type=0 position=1 message=Ad",
                "ad log: channel=admob ad_type=0 position=1 message=1",
                "ad log: channel=facebook ad_type=0 position=3 message=Ad",
                "ad log: channel=facebook ad_type=0 position=3 message=1",
                "ad log: channel=share ad_type=3 position=7 message=shared"};
            for (String line : lines) {
                // Each line is awaited rather than checked once, because the printing may trail
                // the callbacks.
                assertTrue(line, SdkHost.waitFor(() -> log.toString().contains(line)));
            }
        } finally {
            System.setOut(out);
        }
    }
}
