/*
 * Keeps static maps of banner views and ready flags keyed by ad id and size, so that a banner
 * stored once can be found later by the same id and size. It also keeps two lazily created
 * full-screen RelativeLayouts that banners are placed into, index 0 for normal and 1 for big.
 */
package com.games.gp.sdks.ad.channel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ad.AdSDKApi;

import java.util.HashMap;

/**
 * Banner views and their load status per ad id and size, and the two containers laid over the
 * game's activity (big = the pop banner's).
 */
public class BannerManager {
    private static HashMap<String, View> views = new HashMap<String, View>();
    private static HashMap<String, Boolean> status = new HashMap<String, Boolean>();
    private static RelativeLayout[] containers = new RelativeLayout[2];

    private static String key(String adId, boolean big) {
        // E.g. id "abc" gives "abc_true" for big and "abc_false" for normal, so each size has its
        // own entry.
        return adId + "_" + big;
    }

    public static View getBannerView(String adId, boolean big) {
        return views.get(key(adId, big));
    }

    public static void setBannerView(String adId, boolean big, View view) {
        views.put(key(adId, big), view);
    }

    public static boolean getBannerStatus(String adId, boolean big) {
        Boolean ready = status.get(key(adId, big));
        // An id that was never set, or was set false, reads as not ready.
        return ready != null && ready;
    }

    public static void setBannerStatus(String adId, boolean big, boolean ready) {
        status.put(key(adId, big), ready);
    }

    /**
     * Created on first use and laid over the whole content of AdSDKApi.GetContext().
     */
    public static RelativeLayout getBannerContainer(boolean big) {
        int index = big ? 1 : 0;
        // Created once per size and kept; adding it to the activity's view tree must happen on the
        // main thread.
        if (containers[index] == null) {
            containers[index] = new RelativeLayout(AdSDKApi.GetContext());
            // addContentView lays the container over the existing content at full width and
            // height.
            AdSDKApi.GetContext().addContentView(containers[index], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return containers[index];
    }

    public static void ResumeBanner(boolean big) {
        RelativeLayout container = getBannerContainer(big);
        container.setVisibility(View.VISIBLE);
        // Creates the container if needed; bringToFront then moves it above content views added
        // later, such as the other container.
        container.bringToFront();
    }
}
