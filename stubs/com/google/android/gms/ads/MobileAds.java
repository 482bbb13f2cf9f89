// Stand-in for the AdMob SDK's MobileAds (the real ad network is not available here): init, the known ad units, and rewarded video instances.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MobileAds {

    // The ad units that exist on the (stand-in) AdMob dashboard, per format.
    public static Set<String> interstitialAdUnitIds = new HashSet<String>(Arrays.asList("ca-app-pub-0000000000000000/1000000001"));
    public static Set<String> rewardedAdUnitIds = new HashSet<String>(Arrays.asList("ca-app-pub-0000000000000000/1000000002"));
    public static Set<String> bannerAdUnitIds = new HashSet<String>(Arrays.asList("ca-app-pub-0000000000000000/1000000003", "ca-app-pub-0000000000000000/1000000004"));

    static final int ERROR_CODE_INVALID_REQUEST = 1;
    static final int ERROR_CODE_NO_FILL = 3;

    private static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideo();
    }

    // Checks a load: returns -1 when it fills, else the AdMob error code. Logs the request's test device.
    static int checkLoad(String adUnitId, Set<String> known, AdRequest request) {
        if (request != null && request.getTestDevice() != null) {
            Log.i("AdRequest", "test device: " + request.getTestDevice());
        }
        if (adUnitId == null || adUnitId.isEmpty() || request == null) {
            return ERROR_CODE_INVALID_REQUEST;
        }
        if (!known.contains(adUnitId)) {
            return ERROR_CODE_NO_FILL;
        }
        return -1;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // The rewarded video ad handed out by getRewardedVideoAdInstance.
    private static class RewardedVideo implements RewardedVideoAd {

        private RewardedVideoAdListener listener;
        private boolean loaded = false;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            final int error = checkLoad(adUnitId, rewardedAdUnitIds, request);
            post(new Runnable() {
                @Override
                public void run() {
                    loaded = error < 0;
                    if (listener == null) {
                        return;
                    }
                    if (loaded) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(error);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            final RewardedVideoAdListener l = listener;
            if (l == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                    l.onRewarded(new RewardItem() {
                    });
                    l.onRewardedVideoAdClosed();
                }
            });
        }
    }
}
