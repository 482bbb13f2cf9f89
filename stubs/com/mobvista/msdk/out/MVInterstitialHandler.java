// Stand-in for the Mobvista SDK's MVInterstitialHandler (the real ad network is not available here): preloads and shows a placeholder interstitial.
package com.mobvista.msdk.out;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MVInterstitialHandler {

    // Dashboard setting: the interstitial units that exist.
    public static Set<String> interstitialUnits = ConcurrentHashMap.newKeySet();

    static {
        interstitialUnits.add("20001");
    }

    private final String unitId;
    private volatile InterstitialListener listener;
    private volatile boolean loaded = false;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
        Object unit = properties == null ? null : properties.get("unit_id");
        this.unitId = unit == null ? "" : unit.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        final String error;
        if (!MobVistaSDKFactory.isInitialized()) {
            error = "sdk not initialized";
        } else if (!interstitialUnits.contains(unitId)) {
            error = "unit not found: " + unitId;
        } else {
            error = null;
        }
        MobVistaSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = listener;
                if (error != null) {
                    if (l != null) {
                        l.onInterstitialLoadFail(error);
                    }
                    return;
                }
                loaded = true;
                if (l != null) {
                    l.onInterstitialLoadSuccess();
                }
            }
        });
    }

    public void show() {
        boolean canShow;
        synchronized (this) {
            canShow = loaded;
            loaded = false;
        }
        if (!canShow) {
            MobVistaSDKFactory.post(new Runnable() {
                @Override
                public void run() {
                    InterstitialListener l = listener;
                    if (l != null) {
                        l.onInterstitialShowFail("interstitial not loaded");
                    }
                }
            });
            return;
        }
        // Show success and close follow at once with nothing displayed in this stub, whereas the
        // real SDK keeps the ad on screen until the user closes it.
        MobVistaSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = listener;
                if (l != null) {
                    l.onInterstitialShowSuccess();
                    l.onInterstitialClosed();
                }
            }
        });
    }
}
