// Stand-in for the AdMob SDK's RewardedVideoAd (the real ad network is not available here): a rewarded video that loads and shows a placeholder.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
