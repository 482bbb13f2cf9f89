// Stand-in for the AppLovin SDK's AppLovinSdk (the real ad network is not available here): one shared
// instance whose ad service fills placeholder ads once initializeSdk was called.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class AppLovinSdk {
    /** Dashboard setting: the zone ids that exist. Empty, as the sample manifest only uses zone-less ads. */
    public static final Set<String> ZONE_IDS = new HashSet<>();

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private static boolean initialised = false;

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        // Only sets a flag, at once; the real SDK initialises asynchronously.
        initialised = true;
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    static boolean isInitialised() {
        return initialised;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
