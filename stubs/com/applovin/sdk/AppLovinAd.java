// Stand-in for the AppLovin SDK's AppLovinAd (the real ad network is not available here): a loaded placeholder ad.
package com.applovin.sdk;

public interface AppLovinAd {
    /** The zone the ad was loaded for; empty for the default zone-less ad. */
    String getZoneId();

    String getType();

    long getAdIdNumber();
}
