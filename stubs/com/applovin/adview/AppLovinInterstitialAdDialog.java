// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog (the real ad network is not available
// here): "shows" a placeholder interstitial, reporting displayed then hidden.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashSet;
import java.util.Set;

public class AppLovinInterstitialAdDialog {
    private final AppLovinSdk sdk;
    private final Set<Long> shownAdIds = new HashSet<>();
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** Fetches the next default interstitial and shows it; shows nothing if none fills. */
    public void show() {
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                showAndRender(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });
    }

    /** Shows the given loaded ad once; an ad already shown is spent and shows nothing. */
    public void showAndRender(final AppLovinAd ad) {
        if (ad == null || !shownAdIds.add(ad.getAdIdNumber())) {
            return;
        }
        // Displayed and hidden are posted back to back here; the real dialog reports hidden only
        // once the user closes the ad.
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
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
