/*
 * Drives rewarded video through AdController.showVideo, including its fall-back to an
 * interstitial. In CONFIG, unity allows one video a day and admob's video unit cannot load, so
 * once unity is used up, video requests can only fall back to admob's interstitial. The steps are
 * separated by SdkHost.run, and the toast count tells plain failures, which show the preparation
 * toast, from converted ones.
 */
package com.games.gp.sdks.ad.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rewarded video through AdController.showVideo, and its fall-back to an interstitial. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.games.gp.sdks")
public class VideoTest {
    // unity plays one video a day; admob's video unit does not exist, so its video init fails.
    private static final String CONFIG = "{\"status\":1,\"data\":["
            + "{\"ad_type\":0,\"pop_type\":1,\"ad_detail\":[\"admob_1_20\"]},"
            + "{\"ad_type\":1,\"pop_type\":1,\"ad_detail\":[\"unity_1_1\",\"admob_2_20\"]}],"
            + "\"ad_control\":{\"admobVideo\":\"ca-app-pub-0000000000000000/1999999999\"}}";

    private final AdController controller = AdController.getInstance();

    @Test
    public void showVideoPlaysGuardsAndFallsBackToAnInterstitial() {
        // The SDK's clock starts near 0 here, not at the wall clock: put it past the 35 s window from time 0.
        SystemClock.setCurrentTimeMillis(36_000);
        SdkHost.start(CONFIG);
        // admob's video is not waited for because its init fails; only its interstitial has to be
        // ready.
        assertTrue(SdkHost.waitFor(() -> ChannelManager.GetChannel(ChannelType.unity).IsReady(2, PushType.Video)
                && ChannelManager.GetChannel(ChannelType.admob).IsReady(2, PushType.AD)));

        controller.showVideo(SdkHost.request(PushType.Video, 2, ChannelType.Null));
        controller.showVideo(SdkHost.request(PushType.Video, 2, ChannelType.Null));
        // The second request comes while the first video plays and answers OnPlaying 1 without
        // being counted.
        play("[OnPlaying 1, OnSuccess 1]");
        assertEquals(1, controller.getChannelTimes(ChannelType.unity, PushType.Video));

        SdkHost.run(51);
        controller.showVideo(SdkHost.request(PushType.Video, 2, ChannelType.Null));
        // unity's daily video is spent, so the request falls back to admob's interstitial and
        // reports OnSuccess 0 with no toast.
        play("[OnPlaying 1, OnSuccess 1, OnSuccess 0]");
        assertEquals(1, controller.getChannelTimes(ChannelType.admob, PushType.AD));
        assertEquals(0, ShadowToast.shownToastCount());

        SdkHost.run(51);
        controller.showVideo(SdkHost.request(PushType.Video, 2, ChannelType.Null));
        // The next plain video request, 51 later, fails with OnFail 1 and shows the preparation
        // toast.
        play("[OnPlaying 1, OnSuccess 1, OnSuccess 0, OnFail 1]");
        assertEquals("The AD is in preparation！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        SdkHost.run(130);
        PushAdConfig converted = SdkHost.request(PushType.Video, 2, ChannelType.Null);
        converted.isConvert = true;
        controller.showVideo(converted);
        // A converted request also fails with OnFail 1, but shows no toast; the count is still 1
        // at the end.
        play("[OnPlaying 1, OnSuccess 1, OnSuccess 0, OnFail 1, OnFail 1]");

        SdkHost.run(51);
        controller.showVideo(SdkHost.request(PushType.Video, 2, ChannelType.Null));
        play("[OnPlaying 1, OnSuccess 1, OnSuccess 0, OnFail 1, OnFail 1, OnSuccess 0]");
        // After a further run(51) the fall-back plays again, bringing admob's interstitial count
        // to 2.
        assertEquals(2, controller.getChannelTimes(ChannelType.admob, PushType.AD));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static void play(String expected) {
        SdkHost.waitFor(() -> SdkHost.results.toString().equals(expected));
        assertEquals(expected, SdkHost.results.toString());
    }
}
