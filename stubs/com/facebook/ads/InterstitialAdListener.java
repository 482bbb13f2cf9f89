// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (the real ad network is not available here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
