/*
 * Runs the SDK once through SdkHost.start with the default config, then checks what start leaves
 * behind and how a show by position is carried out. It first asserts four things: every push type
 * has data, position 2 maps to a video, the server control map holds the scheme, and every channel
 * reports SUCCESS for each ad type it offers. It then asks for ads by position through
 * AdSDKApi.Show. SdkHost.run advances the host after each request so the callbacks land in
 * SdkHost.results, which keeps growing across the steps.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, then an ad by position. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheServerConfigInitialisesEveryChannelAndShowsByPosition() throws Exception {
        SdkHost.start(SdkHost.defaultConfig());

        AdController controller = AdController.getInstance();
        for (PushType type : new PushType[]{PushType.AD, PushType.Video, PushType.Banner, PushType.PopBanner}) {
            assertTrue(type.name(), controller.HasData(type));
        }
        assertEquals(PushType.Video, controller.CheckTypeOfPosition(2).adType);
        assertEquals("1", DataCenter.serverControl.get("scheme"));
        for (ChannelType channel : ChannelType.values()) {
            for (PushType type : new PushType[]{PushType.AD, PushType.Video, PushType.Banner, PushType.PopBanner}) {
                // ChannelType.Null is skipped, and HasAdType drops the types a channel does not
                // offer, so SUCCESS is required only for real channel and type pairs.
                if (channel != ChannelType.Null && channel.Manager().HasAdType(type)) {
                    assertEquals(channel + " " + type, InitizeStatus.SUCCESS, ChannelManager.GetChannel(channel).GetStatus(type).mStatus);
                }
            }
        }

        AdSDKApi.Show(2, SdkHost.request(PushType.Null, 0, ChannelType.Null).callback);
        AdSDKApi.Show(9, SdkHost.request(PushType.Null, 0, ChannelType.Null).callback);
        SdkHost.run(10);
        // Position 9 has no configured ad and answers OnNoData -1. That reply is recorded before
        // position 2's video reports OnSuccess 1, even though the video was requested first.
        assertEquals("[OnNoData -1, OnSuccess 1]", SdkHost.results.toString());

        AdSDKApi.Show(4, SdkHost.request(PushType.Null, 0, ChannelType.Null).callback);
        SdkHost.run(10);
        // The list is not cleared, so the third entry belongs to position 4, which resolves to a
        // pop banner (value 5).
        assertEquals("OnSuccess 5", SdkHost.results.get(2));
        // The pop banner container, the one getBannerContainer(true) returns, then holds exactly
        // one view.
        assertEquals(1, BannerManager.getBannerContainer(true).getChildCount());
    }
}
