// Stand-in for the AdColony SDK's AdColonyInterstitial (the real ad network is not available here): a filled placeholder ad that can be shown once.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    // True once the ad has been shown.
    private volatile boolean spent = false;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return spent;
    }

    /**
     * Nothing plays here: opened, any reward and closed are posted at once, whereas the real ad
     * closes only when the user dismisses it.
     */
    public void show() {
        synchronized (this) {
            if (spent) {
                return;
            }
            spent = true;
        }
        final AdColonyInterstitial ad = this;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(ad);
                }
            }
        });
        if (AdColony.rewardZones.contains(zoneId)) {
            AdColony.post(new Runnable() {
                @Override
                public void run() {
                    AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                    if (rewardListener != null) {
                        rewardListener.onReward(new AdColonyReward(zoneId, AdColony.REWARD_NAME, AdColony.REWARD_AMOUNT, true));
                    }
                }
            });
        }
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClosed(ad);
                }
            }
        });
    }
}
