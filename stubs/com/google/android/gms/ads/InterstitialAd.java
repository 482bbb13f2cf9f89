// Stand-in for the AdMob SDK's InterstitialAd (the real ad network is not available here): loads and shows a placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final int error = MobileAds.checkLoad(adUnitId, MobileAds.interstitialAdUnitIds, request);
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                loaded = error < 0;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final AdListener l = listener;
        if (l == null) {
            return;
        }
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                l.onAdOpened();
                l.onAdClosed();
            }
        });
    }
}
