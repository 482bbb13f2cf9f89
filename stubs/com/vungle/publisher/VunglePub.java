// Stand-in for the Vungle SDK's VunglePub (the real ad network is not available here): caches and plays placeholder ads.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<VungleAdEventListener>();
    // Placements that have an ad cached and ready to play.
    private final Set<String> playable = ConcurrentHashMap.newKeySet();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String[] placements, final VungleInitListener listener) {
        if (appId == null || appId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(new IllegalArgumentException("Vungle app id is empty"));
                    }
                }
            });
            return;
        }
        final String[] ids = placements == null ? new String[0] : placements.clone();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
                for (String id : ids) {
                    if (id != null && !id.isEmpty()) {
                        playable.add(id);
                        notifyAvailability(id, true);
                    }
                }
            }
        });
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        if (eventListeners == null) {
            return;
        }
        for (VungleAdEventListener l : eventListeners) {
            if (l != null && !listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public boolean isAdPlayable(String placementId) {
        return placementId != null && playable.contains(placementId);
    }

    /**
     * The config argument is ignored in this stub, whereas the real SDK uses it for that play.
     */
    public void playAd(final String placementId, AdConfig config) {
        if (placementId == null || !playable.remove(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (VungleAdEventListener l : listeners) {
                        l.onUnableToPlayAd(placementId, "Placement is not playable");
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : listeners) {
                    l.onAdStart(placementId);
                }
            }
        });
        // Every play ends as a successful, unclicked view right after its start with no ad shown
        // in this stub, whereas the real SDK plays the ad and reports what the viewer actually
        // did.
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : listeners) {
                    l.onAdEnd(placementId, true, false);
                }
                notifyAvailability(placementId, false);
            }
        });
        // The played ad is spent; the SDK caches the next one by itself.
        post(new Runnable() {
            @Override
            public void run() {
                playable.add(placementId);
                notifyAvailability(placementId, true);
            }
        });
    }

    private void notifyAvailability(String placementId, boolean available) {
        for (VungleAdEventListener l : listeners) {
            l.onAdAvailabilityUpdate(placementId, available);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
