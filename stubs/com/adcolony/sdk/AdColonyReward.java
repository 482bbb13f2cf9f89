// Stand-in for the AdColony SDK's AdColonyReward (the real ad network is not available here).
package com.adcolony.sdk;

public class AdColonyReward {

    private final String zoneId;
    private final String rewardName;
    private final int rewardAmount;
    private final boolean success;

    AdColonyReward(String zoneId, String rewardName, int rewardAmount, boolean success) {
        this.zoneId = zoneId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.success = success;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean success() {
        return success;
    }

    public String getZoneID() {
        return zoneId;
    }
}
