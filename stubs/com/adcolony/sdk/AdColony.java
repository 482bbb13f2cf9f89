// Stand-in for the AdColony SDK's AdColony entry point (the real ad network is not available here): fills requests for configured zones with placeholder ads.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdColony {

    // Dashboard setting: the zones whose ads give a reward.
    public static Set<String> rewardZones = ConcurrentHashMap.newKeySet();

    static {
        rewardZones.add("vz0000000000000000002");
    }

    static final String REWARD_NAME = "reward";
    static final int REWARD_AMOUNT = 1;

    private static final Set<String> configuredZones = ConcurrentHashMap.newKeySet();
    private static volatile AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static void configure(Context context, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty() || zoneIds == null) {
            return;
        }
        for (String zone : zoneIds) {
            if (zone != null && !zone.isEmpty()) {
                configuredZones.add(zone);
            }
        }
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (listener == null) {
            return;
        }
        // Fill here depends only on whether configure listed the zone; the real SDK requests the
        // ad over the network and may not fill.
        final boolean fill = zoneId != null && configuredZones.contains(zoneId);
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
