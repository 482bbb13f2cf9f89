/*
 * Holds the game's activity for the whole SDK. DataCenter reads preferences, assets and meta-data
 * through GetContext, and BannerManager attaches its containers to it, so Init must come first.
 * Init records the orientation and starts the config load on a new thread. Show asks AdController
 * which ad type its config assigns to the position and routes a PushAdConfig to the matching show
 * call.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.content.res.Configuration;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

/**
 * The game's entry points: Init with its activity, then Show by position.
 */
public class AdSDKApi {
    /**
     * Null until Init; every DataCenter preference call dereferences it, so calling them earlier
     * throws a NullPointerException.
     */
    private static Activity mActivity = null;

    public static void Init(Activity activity) {
        mActivity = activity;
        GPSDK.staIshorizontal = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Logger.d("AdSDKApi Init, horizontal: " + GPSDK.staIshorizontal);
        LoadData();
    }

    public static Activity GetContext() {
        return mActivity;
    }

    /**
     * The purchase state that the game's purchase flow keeps in the SDK's preferences.
     */
    public static boolean IsVip() {
        // Only a stored 1 counts; the default 0 and any other value give false.
        return DataCenter.GetIntFromSp("vip", 0) == 1;
    }

    public static void LoadData() {
        // Each call starts a fresh thread, so the network load runs off the caller's thread and
        // the game goes on meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    /**
     * Shows the ad type that the config's coverParam names for this position.
     */
    public static void Show(int position, AdResultCallback callback) {
        ReverseItem item = AdController.getInstance().CheckTypeOfPosition(position);
        // With no coverParam entry for the position, the callback, when one is given, hears
        // OnNoData with the Null type, and nothing is shown.
        if (item == null) {
            if (callback != null) {
                callback.OnNoData(PushType.Null.value);
            }
            return;
        }
        PushAdConfig config = new PushAdConfig();
        config.position = position;
        config.callback = callback;
        config.realAdType = item.adType;
        config.isConvert = true;
        switch (item.adType) {
            case AD:
                AdController.getInstance().showAd(config);
                break;
            case Video:
                AdController.getInstance().showVideo(config);
                break;
            case PopBanner:
                // A position brings no box: the pop banner gets its own size, 300x250 dp, at the bottom-left corner.
                float density = mActivity.getResources().getDisplayMetrics().density;
                // At density 2.0 this gives 600 x 500 pixels; the cast truncates, so density 0.75
                // gives 225 x 187.
                config.width = (int) (300 * density);
                config.height = (int) (250 * density);
                AdController.getInstance().showBanner(config);
                break;
            // Banner and every other type go to showBanner with no size set.
            default:
                AdController.getInstance().showBanner(config);
                break;
        }
    }
}
