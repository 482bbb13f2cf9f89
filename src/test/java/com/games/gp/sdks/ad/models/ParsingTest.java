/*
 * Runs one server config full of malformed values through SdkHost.start and checks what
 * AdController and DataCenter keep. A null ad_control leaves serverControl empty. A channel item
 * with fewer than three parts, or a position that is not a number, is dropped on its own. A
 * non-numeric order drops the whole Video list.
 */
package com.games.gp.sdks.ad.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PopType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server config with bad entries, as loadNetData parses it. */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
    private static final String CONFIG = "{\"status\":1,\"ad_control\":null,\"data\":["
            + "{\"ad_type\":0,\"ad_detail\":[\"admob\",\"facebook_2\",\"applovin_3_20\"]},"
            + "{\"ad_type\":1,\"pop_type\":1,\"ad_detail\":[\"admob_1_20\",\"unity_x_20\",\"applovin_2_20\"]}],"
            + "\"coverParam\":[{\"ad_type\":0,\"position\":\"1|3\"},{\"ad_type\":1,\"position\":\"x|2\"}]}";

    @Test
    public void badEntriesAreSkippedOrStopTheParse() throws Exception {
        SdkHost.start(CONFIG);
        AdController c = AdController.getInstance();
        // The wait ends once admob's Video init has started, even though the Video list turns out
        // null by the end.
        assertTrue(SdkHost.waitFor(() -> ChannelManager.GetChannel(ChannelType.admob)
                .GetStatus(PushType.Video).mStatus != InitizeStatus.NOCALL));
        assertTrue(c.HasData(PushType.AD));
        assertTrue(DataCenter.serverControl.isEmpty());

        ShowData ad = c.GetDatas().get(PushType.AD);
        // This entry has no pop_type and still comes out as PopType.概率.
        assertEquals(PopType.概率, ad.getPopType());
        List<AdInfo> infos = ad.getAdInfos();
        // Only applovin_3_20 survives, read as order 3 and max 20, and the skipped admob and
        // facebook never start AD init.
        assertEquals(1, infos.size());
        assertEquals(ChannelType.applovin, infos.get(0).GetChannel());
        assertEquals(3, infos.get(0).getOrderOrRate());
        assertEquals(20, infos.get(0).getMaxTimes());
        assertEquals(InitizeStatus.NOCALL, ChannelManager.GetChannel(ChannelType.admob).GetStatus(PushType.AD).mStatus);
        assertEquals(InitizeStatus.NOCALL, ChannelManager.GetChannel(ChannelType.facebook).GetStatus(PushType.AD).mStatus);

        // 1|3 gives two positions and x|2 gives only 2, so three in all.
        assertEquals(3, c.GetReverts().size());
        assertEquals(PushType.AD, c.CheckTypeOfPosition(1).adType);
        assertEquals(PushType.AD, c.CheckTypeOfPosition(3).adType);
        assertEquals(PushType.Video, c.CheckTypeOfPosition(2).adType);

        // unity_x_20 comes after admob_1_20, yet the list is null rather than just shortened.
        assertNull(c.GetDatas().get(PushType.Video).getAdInfos());
    }
}
