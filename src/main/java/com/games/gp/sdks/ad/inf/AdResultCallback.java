/*
 * The results a show reports back to the game, one method per outcome; AdSDKApi.Show calls
 * OnNoData itself when no type is set for the position.
 */
package com.games.gp.sdks.ad.inf;

/**
 * Implemented by the game; adType is the PushType value of the ad.
 */
public interface AdResultCallback {
    void OnNoData(int adType);

    void OnFail(int adType);

    void OnSuccess(int adType);

    void OnPlaying(int adType);

    void OnLimit(int adType);
}
