// Stand-in for the Unity Ads SDK's UnityAds (the real ad network is not available here): after initialize
// every placement of the game becomes ready later; a show "plays" the first ready placement in full,
// after which that placement reloads itself.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    /** Dashboard setting: the placements of the game. */
    public static final List<String> PLACEMENTS = new ArrayList<>();

    static {
        PLACEMENTS.add("rewardedVideo");
    }

    private static final Set<String> readyPlacements = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialised = false;

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        if (TextUtils.isEmpty(gameId)) {
            postError(UnityAdsError.INITIALIZE_FAILED);
            return;
        }
        if (initialised) {
            return;
        }
        initialised = true;
        for (String placementId : PLACEMENTS) {
            load(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity) {
        if (!initialised) {
            postError(UnityAdsError.NOT_INITIALIZED);
            return;
        }
        String shown = null;
        for (String placementId : PLACEMENTS) {
            if (readyPlacements.contains(placementId)) {
                shown = placementId;
                break;
            }
        }
        if (shown == null) {
            postError(UnityAdsError.SHOW_ERROR);
            return;
        }
        final String placementId = shown;
        readyPlacements.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        });
        // The start and a COMPLETED finish are posted back to back with nothing played in this
        // stub, whereas the real SDK plays the ad and can finish SKIPPED or ERROR depending on the
        // viewer and the playback.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
        load(placementId);
    }

    private static void load(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                readyPlacements.add(placementId);
                if (listener != null) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    private static void postError(final UnityAdsError error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The message is always empty in this stub, whereas the real SDK passes a
                    // description of the error.
                    listener.onUnityAdsError(error, "");
                }
            }
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
