// Stand-in for the Mobvista SDK's MVRewardVideoHandler (the real ad network is not available here): loads and shows a placeholder rewarded video.
package com.mobvista.msdk.out;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MVRewardVideoHandler {

    // Dashboard setting: the rewarded video units that exist.
    public static Set<String> videoUnits = ConcurrentHashMap.newKeySet();

    static {
        videoUnits.add("20002");
    }

    private static final String REWARD_NAME = "reward";
    private static final float REWARD_AMOUNT = 1f;

    private final String unitId;
    private volatile RewardVideoListener listener;
    private volatile boolean ready = false;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId == null ? "" : unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String error;
        if (!MobVistaSDKFactory.isInitialized()) {
            error = "sdk not initialized";
        } else if (!videoUnits.contains(unitId)) {
            error = "unit not found: " + unitId;
        } else {
            error = null;
        }
        MobVistaSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                RewardVideoListener l = listener;
                if (error != null) {
                    if (l != null) {
                        l.onVideoLoadFail(error);
                    }
                    return;
                }
                ready = true;
                if (l != null) {
                    l.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId, String userId) {
        boolean canShow;
        synchronized (this) {
            canShow = ready;
            ready = false;
        }
        if (!canShow) {
            MobVistaSDKFactory.post(new Runnable() {
                @Override
                public void run() {
                    RewardVideoListener l = listener;
                    if (l != null) {
                        l.onShowFail("video not ready");
                    }
                }
            });
            return;
        }
        // Show and a complete-view close with a fixed reward are posted with no video played in
        // this stub, whereas the real SDK plays the video and the view may end incomplete.
        MobVistaSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                RewardVideoListener l = listener;
                if (l != null) {
                    l.onAdShow();
                    l.onAdClose(true, REWARD_NAME, REWARD_AMOUNT);
                }
            }
        });
        // The manager never loads a video again, so the SDK loads the next one by itself.
        load();
    }
}
