// Stand-in for the AppLovin SDK's AppLovinAdDisplayListener (the real ad network is not available here).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
