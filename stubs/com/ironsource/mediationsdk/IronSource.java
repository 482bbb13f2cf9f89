// Stand-in for the IronSource SDK's IronSource (the real ad network is not available here): after init the
// rewarded video loads by itself; interstitials load on request; shows "play" a placeholder ad in full.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public final class IronSource {
    private static final String DEFAULT_REWARDED_VIDEO = "DefaultRewardedVideo";
    private static final String DEFAULT_INTERSTITIAL = "DefaultInterstitial";
    private static final int ERROR_INIT_FAILED = 508;
    private static final int ERROR_NO_AD = 509;
    private static final int ERROR_UNKNOWN_PLACEMENT = 510;

    /** Dashboard setting: the known placement names. */
    public static final List<String> PLACEMENT_NAMES = new ArrayList<>();
    /** Dashboard setting: the reward of the rewarded video placements. */
    public static String rewardName = "Virtual Item";
    public static int rewardAmount = 1;

    static {
        PLACEMENT_NAMES.add(DEFAULT_REWARDED_VIDEO);
        PLACEMENT_NAMES.add(DEFAULT_INTERSTITIAL);
    }

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean initialised = false;
    private static boolean rewardedVideoAvailable = false;
    private static boolean interstitialLoading = false;
    private static boolean interstitialReady = false;

    private IronSource() {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void init(Activity activity, String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            postInterstitialLoadFailed(new IronSourceError(ERROR_INIT_FAILED, "Init failed: empty app key"));
            return;
        }
        if (initialised) {
            return;
        }
        initialised = true;
        loadRewardedVideo();
    }

    public static void loadInterstitial() {
        if (!initialised) {
            postInterstitialLoadFailed(new IronSourceError(ERROR_INIT_FAILED, "Load failed: init not done"));
            return;
        }
        if (interstitialLoading) {
            return;
        }
        interstitialLoading = true;
        post(new Runnable() {
            @Override
            public void run() {
                interstitialLoading = false;
                interstitialReady = true;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        String name = TextUtils.isEmpty(placementName) ? DEFAULT_REWARDED_VIDEO : placementName;
        final IronSourceError error;
        if (!PLACEMENT_NAMES.contains(name)) {
            error = new IronSourceError(ERROR_UNKNOWN_PLACEMENT, "Unknown placement: " + name);
        } else if (!rewardedVideoAvailable) {
            error = new IronSourceError(ERROR_NO_AD, "No rewarded video available");
        } else {
            error = null;
        }
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAdShowFailed(error);
                    }
                }
            });
            return;
        }
        rewardedVideoAvailable = false;
        final Placement placement = new Placement(rewardName, rewardAmount);
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened();
                    rewardedVideoListener.onRewardedVideoAdStarted();
                    rewardedVideoListener.onRewardedVideoAdEnded();
                    rewardedVideoListener.onRewardedVideoAdRewarded(placement);
                    rewardedVideoListener.onRewardedVideoAdClosed();
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                }
            }
        });
        loadRewardedVideo();
    }

    public static void showInterstitial(String placementName) {
        String name = TextUtils.isEmpty(placementName) ? DEFAULT_INTERSTITIAL : placementName;
        final IronSourceError error;
        if (!PLACEMENT_NAMES.contains(name)) {
            error = new IronSourceError(ERROR_UNKNOWN_PLACEMENT, "Unknown placement: " + name);
        } else if (!interstitialReady) {
            error = new IronSourceError(ERROR_NO_AD, "No interstitial ready");
        } else {
            error = null;
        }
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdShowFailed(error);
                    }
                }
            });
            return;
        }
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdOpened();
                    interstitialListener.onInterstitialAdShowSucceeded();
                    interstitialListener.onInterstitialAdClosed();
                }
            }
        });
    }

    /** Rewarded video loads by itself: available later. */
    private static void loadRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    private static void postInterstitialLoadFailed(final IronSourceError error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(error);
                }
            }
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
