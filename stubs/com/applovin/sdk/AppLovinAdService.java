// Stand-in for the AppLovin SDK's AppLovinAdService (the real ad network is not available here): loads
// placeholder ads, reporting the result later on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AppLovinAdService {
    private static final int ERROR_NOT_INITIALISED = -1;
    private static final int ERROR_NO_FILL = 204;

    private long nextAdId = 1;

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        // The size is ignored here; the real service loads an ad of the requested size.
        load("", listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId == null ? "" : zoneId, listener);
    }

    private void load(final String zoneId, final AppLovinAdLoadListener listener) {
        final int error;
        // Fill here depends only on initializeSdk and the ZONE_IDS set; the real service fetches
        // ads over the network.
        if (!AppLovinSdk.isInitialised()) {
            error = ERROR_NOT_INITIALISED;
        } else if (!TextUtils.isEmpty(zoneId) && !AppLovinSdk.ZONE_IDS.contains(zoneId)) {
            error = ERROR_NO_FILL;
        } else {
            error = 0;
        }
        final AppLovinAd ad = error == 0 ? new PlaceholderAd(zoneId, nextAdId++) : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad != null) {
                    listener.adReceived(ad);
                } else {
                    listener.failedToReceiveAd(error);
                }
            }
        });
    }

    private static final class PlaceholderAd implements AppLovinAd {
        private final String zoneId;
        private final long id;

        PlaceholderAd(String zoneId, long id) {
            this.zoneId = zoneId;
            this.id = id;
        }

        @Override
        public String getZoneId() {
            return zoneId;
        }

        @Override
        public String getType() {
            return "REGULAR";
        }

        @Override
        public long getAdIdNumber() {
            return id;
        }
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
