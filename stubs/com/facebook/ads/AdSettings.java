// Stand-in for the Facebook Audience Network SDK's AdSettings (the real ad network is not available here): the test device list.
package com.facebook.ads;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<String>();

    private AdSettings() {
    }

    public static boolean isTestMode(Context context) {
        synchronized (testDevices) {
            // True when any device is listed, not only this device, which is what the real SDK
            // checks.
            return !testDevices.isEmpty();
        }
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
        synchronized (testDevices) {
            testDevices.addAll(deviceIdHashes);
        }
    }

    public static void clearTestDevices() {
        synchronized (testDevices) {
            testDevices.clear();
        }
    }
}
