// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (the real ad network is not available
// here): preloads a placeholder rewarded ad through the SDK's ad service and "plays" it in full.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        if (loadedAd != null) {
            final AppLovinAd ad = loadedAd;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.adReceived(ad);
                    }
                }
            });
            return;
        }
        AppLovinAdLoadListener serviceListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = new RewardedAd(ad);
                if (listener != null) {
                    listener.adReceived(loadedAd);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        };
        if (TextUtils.isEmpty(zoneId)) {
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, serviceListener);
        } else {
            sdk.getAdService().loadNextAdForZoneId(zoneId, serviceListener);
        }
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener) {
        if (loadedAd == null) {
            return;
        }
        final AppLovinAd ad = loadedAd;
        loadedAd = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                }
            }
        });
        // The reward here is always verified with fixed coins and 1 and is never rejected, over
        // quota or failed; the real SDK reports the server's validation result.
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    Map<String, String> reward = new HashMap<>();
                    reward.put("currency", "coins");
                    reward.put("amount", "1");
                    rewardListener.userRewardVerified(ad, reward);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    // Always 100 percent and fully watched here; the real SDK reports how much the
                    // user actually viewed.
                    playbackListener.videoPlaybackEnded(ad, 100, true);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }

    /** The ad from the ad service, typed as a rewarded ad. */
    private static final class RewardedAd implements AppLovinAd {
        private final AppLovinAd source;

        RewardedAd(AppLovinAd source) {
            this.source = source;
        }

        @Override
        public String getZoneId() {
            return source.getZoneId();
        }

        @Override
        public String getType() {
            return "INCENTIVIZED";
        }

        @Override
        public long getAdIdNumber() {
            return source.getAdIdNumber();
        }
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
