// Stand-in for the AppLovin SDK's AppLovinAdLoadListener (the real ad network is not available here).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
