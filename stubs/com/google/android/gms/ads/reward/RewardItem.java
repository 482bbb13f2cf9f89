// Stand-in for the AdMob SDK's RewardItem (the real ad network is not available here): the reward passed to onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
