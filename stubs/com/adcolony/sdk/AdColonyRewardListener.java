// Stand-in for the AdColony SDK's AdColonyRewardListener (the real ad network is not available here).
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
