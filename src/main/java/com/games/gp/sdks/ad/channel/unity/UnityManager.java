/*
 * Adapts the Unity Ads SDK to BaseChannel for rewarded video only; the banner and interstitial
 * init hooks do nothing. DoInitVideoLogic reads the app id and initializes the SDK with a listener
 * that turns SDK events into BaseChannel callbacks. ShowVideo then checks readiness for the
 * requested position before it asks the SDK to show. CanPlay and IsReady only answer true for
 * Video, and IsReady also needs the SDK to report that position's placement as ready.
 */
package com.games.gp.sdks.ad.channel.unity;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.List;

public class UnityManager extends BaseChannel {

    private static UnityManager _instance = new UnityManager();
    private UnityManager() {}

    public static UnityManager getInstance() {
        return _instance;
    }

    @Override
    protected void DoInitBannerLogic(ShowData.PushType type) {

    }

    @Override
    protected void DoInitAdLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        // The app id comes from the Other params at index 0, not from the Video list. An empty id
        // is reported as a Video param error, and the method returns before the SDK is
        // initialized.
        String appId = getAdParam(0, ShowData.PushType.Other);
        if("".equals(appId)) {
            OnParamError(ShowData.PushType.Video);
            return;
        }

        UnityAds.initialize(AdSDKApi.GetContext(), appId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsStart(String placementId) {
                OnAdDisplay(ShowData.PushType.Video, placementId);
            }

            @Override
            public void onUnityAdsReady(String placementId) {
                // Ready events are passed on only for placements in the configured Video list. For
                // example, with Video params ["rewarded"], a ready event for "other_slot" is
                // ignored.
                List<String> videoIds = getAdParams(ShowData.PushType.Video);
                if(videoIds.contains(placementId)) {
                    OnAdLoaded(ShowData.PushType.Video, placementId);
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Close is reported first for every finish state. Then COMPLETED reports
                // completion, ERROR reports a play error with the state name as reason, and
                // SKIPPED reports a skip.
                OnAdClose(ShowData.PushType.Video,  placementId);
                switch (finishState) {
                    case COMPLETED:
                        OnAdCompletion(ShowData.PushType.Video, placementId);
                        break;
                    case ERROR:
                        OnAdPlayError(ShowData.PushType.Video, placementId, finishState.name());
                        break;
                    case SKIPPED:
                        OnAdSkip(placementId);
                        break;
                    default: break;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String placementId) {
                // SDK errors are always reported as Video play errors, with the error enum name as
                // the reason.
                OnAdPlayError(ShowData.PushType.Video, placementId, error.name());
            }
        });
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.unity;
    }

    @Override
    public void ShowVideo(int position) {
        // The base class runs before the readiness check for the same position.
        super.ShowVideo(position);
        if(IsReady(position, ShowData.PushType.Video)) {
            UnityAds.show(AdSDKApi.GetContext());
        } else {
            logI("视频没准备好");
        }
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        // Only Video is supported by this channel.
        boolean result = false;
        switch (type) {
            case Video:
                result = true;
                break;
            default: break;
        }
        return result;
    }

    @Override
    public boolean CanPlay(int position, ShowData.PushType _type) {
        boolean result = false;
        switch (_type) {
            case Video:
                // A Video position can play only when its configured placement id is non-empty.
                String adId = getAdParam(position, ShowData.PushType.Video);
                if(!"".equals(adId)) {
                    result = true;
                }
                break;
            default: break;
        }
        return result;
    }

    @Override
    public boolean IsReady(int position,ShowData.PushType _type) {
        boolean result = false;
        // The SDK is asked about the placement only after CanPlay passes. So non-Video types, and
        // positions without an id, are never ready.
        if(CanPlay(position, _type)) {
            switch (_type) {
                case Video:
                    String adId = getAdParam(position, ShowData.PushType.Video);
                    result = UnityAds.isReady(adId);
                    break;
                default: break;
            }
        }

        return result;
    }
}
