/*
 * Checks where banners go on screen and how the pop banner is sized. The show helper sends a
 * banner or pop banner request at position 3 with placement fields set, then returns the view that
 * BannerManager holds for that channel. assertLaidOut reads that view's RelativeLayout rules and
 * margins. Each step relies on the previous ones, because showing one channel's banner hides the
 * others.
 */
package com.games.gp.sdks.ad.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banners laid out at the bottom or top with offsets, the pop banner scaled into its box. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Waits for the channel to be ready at position 3 and sets flag to choose bottom or top. It
     * also sets the left and bottom offsets and the width and height box. After showing, it runs
     * the host for 3 and returns the view for the channel's ad param; the boolean picks the pop
     * banner container.
     */
    private static View show(PushType type, ChannelType channel, boolean bottom, int x, int y, int width, int height) {
        BaseChannel manager = ChannelManager.GetChannel(channel);
        assertTrue(channel + " ready", SdkHost.waitFor(() -> manager.IsReady(3, type)));
        PushAdConfig config = SdkHost.request(type, 3, channel);
        config.flag = bottom;
        config.xOfLeftBottom = x;
        config.yOfLeftBottom = y;
        config.width = width;
        config.height = height;
        AdController.getInstance().showBanner(config);
        SdkHost.run(3);
        return BannerManager.getBannerView(manager.getAdParam(3, type), type == PushType.PopBanner);
    }

    /**
     * A banner is placed correctly when it is visible, carries exactly one of the bottom and top
     * rules, and has the expected left and bottom margins.
     */
    private static void assertLaidOut(String what, View banner, boolean bottom, int left, int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(what + " visible", View.VISIBLE, banner.getVisibility());
        assertEquals(what + " bottom rule", bottom ? RelativeLayout.TRUE : 0, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(what + " top rule", bottom ? 0 : RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(what + " left", left, params.leftMargin);
        assertEquals(what + " bottom", bottomMargin, params.bottomMargin);
    }

    @Test
    public void bannersAreLaidOutByOffsetsAndThePopBannerIsScaledIntoItsBox() throws Exception {
        SdkHost.start(SdkHost.defaultConfig());
        View content = SdkHost.activity.findViewById(android.R.id.content);

        View pop = show(PushType.PopBanner, ChannelType.admob, true, 10, 20, 600, 300);
        // The pop banner sits in the pop container, and that container is attached to the
        // activity's content view.
        assertSame(BannerManager.getBannerContainer(true), pop.getParent());
        assertSame(content, BannerManager.getBannerContainer(true).getParent());
        assertEquals(View.VISIBLE, pop.getVisibility());
        // The scale is the smaller of the two box-to-view ratios, so the banner keeps its aspect
        // ratio. For example, a 500 by 200 view gives min(1.2, 1.5) = 1.2.
        float scale = Math.min(600f / pop.getWidth(), 300f / pop.getHeight());
        assertEquals(1.2f, scale, 0.001f);
        assertEquals(scale, pop.getScaleX(), 0.001f);
        assertEquals(scale, pop.getScaleY(), 0.001f);

        View admob = show(PushType.Banner, ChannelType.admob, true, 10, 20, 0, 0);
        // Plain banners go into the other container, which is also attached to content.
        assertSame(BannerManager.getBannerContainer(false), admob.getParent());
        assertSame(content, BannerManager.getBannerContainer(false).getParent());
        assertEquals(View.VISIBLE, BannerManager.getBannerContainer(false).getVisibility());
        assertLaidOut("admob", admob, true, 10, 20);
        show(PushType.Banner, ChannelType.admob, true, -1, 5, 0, 0);
        // A negative x is refused: the banner keeps its previous offsets of 10 and 20 and does not
        // take the 5.
        assertLaidOut("admob, negative x", admob, true, 10, 20);

        View facebook = show(PushType.Banner, ChannelType.facebook, false, 0, 5, 0, 0);
        assertLaidOut("facebook", facebook, false, 0, 5);
        // Only one banner is visible at a time, so showing facebook's banner sets admob's to GONE.
        assertEquals("admob hidden", View.GONE, admob.getVisibility());

        show(PushType.Banner, ChannelType.admob, false, 10, 30, 0, 0);
        assertEquals("facebook hidden", View.GONE, facebook.getVisibility());
        // admob's banner comes back at the top with its new offsets, and facebook's is hidden in
        // turn.
        assertLaidOut("admob back, at the top", admob, false, 10, 30);

        // facebook's pop banner, hidden by admob's pop banner show while never on screen, is measured and scaled.
        show(PushType.Banner, ChannelType.facebook, true, 0, 0, 0, 0);
        show(PushType.PopBanner, ChannelType.admob, true, 50, 60, 600, 500);
        View facebookPop = show(PushType.PopBanner, ChannelType.facebook, true, 0, 0, 300, 250);
        assertEquals("facebook pop banner", View.VISIBLE, facebookPop.getVisibility());
        assertEquals(Math.min(300f / facebookPop.getWidth(), 250f / facebookPop.getHeight()), facebookPop.getScaleX(), 0.001f);
        // The last callback is the pop banner's success.
        assertEquals("OnSuccess 5", SdkHost.results.get(SdkHost.results.size() - 1));
    }
}
