// Stand-in for MobiGame's own ad network (the real one is not available here): loads and shows a placeholder interstitial and video, reloading each after it is shown.
package com.games.gp.sdks.ad.channel.mobigame;

import android.os.Handler;
import android.os.Looper;

public class MobiGame {

    public interface MobiAdListener {
        void OnAdReady();

        void OnAdFail(String error);

        void OnNoFill();

        void OnAdStart();

        void OnAdClose();

        void OnAdClick();

        void ImageNotLoaded();
    }

    public interface MobiVideoListener {
        void OnVideoReady();

        void OnVideoFail(String error);

        void OnNoFill();

        void OnVideoStart();

        void OnVideoClose();

        void OnVideoClick();

        void OnVideoEnd(boolean skip);
    }

    private static volatile MobiAdListener adListener;
    private static volatile MobiVideoListener videoListener;
    private static volatile boolean adInited = false;
    private static volatile boolean videoInited = false;
    private static volatile boolean adReady = false;
    private static volatile boolean videoReady = false;

    private MobiGame() {
    }

    // The orientation only matters for laying out a real page, which this stand-in does not draw.
    public static void InitAd(boolean horizontal, MobiAdListener listener) {
        adListener = listener;
        adInited = true;
        loadAd();
    }

    public static void InitVideo(boolean horizontal, MobiVideoListener listener) {
        videoListener = listener;
        videoInited = true;
        loadVideo();
    }

    public static boolean CanShowAd() {
        return adInited;
    }

    public static boolean CanShowVideo() {
        return videoInited;
    }

    public static boolean IsAdReady() {
        return adReady;
    }

    public static boolean IsVideoReady() {
        return videoReady;
    }

    public static void ShowAd() {
        synchronized (MobiGame.class) {
            if (!adReady) {
                return;
            }
            adReady = false;
        }
        final MobiAdGamePage page = new MobiAdGamePage();
        MobiAdGamePage.Instance = page;
        post(new Runnable() {
            @Override
            public void run() {
                MobiAdListener l = adListener;
                if (l != null) {
                    l.OnAdStart();
                }
                page.close();
                if (l != null) {
                    l.OnAdClose();
                }
            }
        });
        loadAd();
    }

    public static void ShowVideo() {
        synchronized (MobiGame.class) {
            if (!videoReady) {
                return;
            }
            videoReady = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                MobiVideoListener l = videoListener;
                if (l != null) {
                    l.OnVideoStart();
                    l.OnVideoEnd(false);
                    l.OnVideoClose();
                }
            }
        });
        loadVideo();
    }

    private static void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                adReady = true;
                MobiAdListener l = adListener;
                if (l != null) {
                    l.OnAdReady();
                }
            }
        });
    }

    private static void loadVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                videoReady = true;
                MobiVideoListener l = videoListener;
                if (l != null) {
                    l.OnVideoReady();
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
