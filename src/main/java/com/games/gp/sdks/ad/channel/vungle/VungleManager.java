/*
 * Adapts the Vungle SDK to BaseChannel for interstitial (AD) and Video ads. Both init hooks call
 * TryInit, which sets up the shared VunglePub once and registers a single event listener for all
 * placements. That listener uses checkTypeUseAdId to decide whether each placement's events are
 * reported as AD or Video callbacks. ShowAd and ShowVideo first confirm readiness through IsReady,
 * then play the position's placement with the global ad config. IsReady depends on TryInit having
 * run, because it returns false while vunglePub is null.
 */
package com.games.gp.sdks.ad.channel.vungle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

public class VungleManager extends BaseChannel {

    private static VungleManager Instance = new VungleManager();

    private VungleManager(){}

    public static VungleManager getInstance(){
        return Instance;
    }

    /**
     * A non-null value marks TryInit as done. Once it is set, later init calls do nothing, even
     * when the app id was empty and the SDK was never initialized.
     */
    private static VunglePub vunglePub;

    /**
     * The placement lists are filled by TryInit only when the app id is non-empty. While either
     * list is null, every placement is treated as Video.
     */
    private List<String> adIds = null;
    private List<String>  videoIds = null;
    /**
     * The AD list is checked first, so an id in both lists counts as AD, and an id in neither list
     * gives Null. For example, with adIds ["i1"] and videoIds ["v1"], "v1" maps to Video and "x"
     * maps to Null.
     */
    private ShowData.PushType checkTypeUseAdId(String adId) {
        if(adIds == null || videoIds == null || TextUtils.isEmpty(adId)) {
            return ShowData.PushType.Video;
        }
        return adIds.contains(adId)?ShowData.PushType.AD:(videoIds.contains(adId)?ShowData.PushType.Video: ShowData.PushType.Null);
    }

    private void TryInit() {
        if(vunglePub == null) {
            // vunglePub is assigned before the app id check. If the id is empty, the SDK stays
            // uninitialized and later calls do not retry.
            vunglePub = VunglePub.getInstance();
            String vungleId = getAdParam(-10000, ShowData.PushType.Other);
            if (!TextUtils.isEmpty(vungleId)) {
                adIds = getAdParams(ShowData.PushType.AD);
                videoIds = getAdParams(ShowData.PushType.Video);
                // The AD ids and then the Video ids are merged into one array. This way the SDK is
                // initialized with every configured placement in a single call.
                List<String> list = new ArrayList<String>();
                list.addAll(adIds);
                list.addAll(videoIds);
                String[] array = new String[list.size()];
                list.toArray(array);

                vunglePub.init(getActivity(),
                        vungleId,
                        array,
                        new VungleInitListener() {
                            @Override
                            public void onSuccess() {
                                Logger.e("Vungle Init Success");
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                Logger.e("Vungle Init onFailure:" + throwable.getMessage());
                            }
                        });
                // Sound is switched on in the global config, which ShowAd and ShowVideo pass to
                // playAd.
                AdConfig config = vunglePub.getGlobalAdConfig();
                if (config != null) {
                    config.setSoundEnabled(true);
                }
                vunglePub.addEventListeners(new VungleAdEventListener() {
                    @Override
                    public void onAdAvailabilityUpdate(@NonNull String placementId, boolean isReady) {
                        Logger.e("Vungle onAdAvailabilityUpdate :" + placementId + "," + isReady);
                        // Only availability that becomes true is reported as loaded. False updates
                        // are only logged.
                        if (isReady) {
                            ShowData.PushType _type = checkTypeUseAdId(placementId);
                            OnAdLoaded(_type, placementId);
                        }
                    }

                    @Override
                    public void onAdEnd(@NonNull String placementId, boolean completeView, boolean clickedCta) {
                        Logger.e("Vungle onAdEnd :" + placementId + "," + completeView + "," + clickedCta);
                        ShowData.PushType _type = checkTypeUseAdId(placementId);
                        OnAdClose(_type, placementId);
                        // Close is always reported first. An AD placement always counts as
                        // completed, while a Video counts as completed only when it was fully
                        // viewed; otherwise a skip is reported.
                        if (completeView || _type == ShowData.PushType.AD) {
                            OnAdCompletion(_type, placementId);
                        } else {
                            OnAdSkip(placementId);
                        }
                    }

                    @Override
                    public void onAdStart(@NonNull String placementId) {
                        Logger.e("Vungle onAdStart :" + placementId);
                        ShowData.PushType _type = checkTypeUseAdId(placementId);
                        OnAdDisplay(_type, placementId);
                    }

                    @Override
                    public void onUnableToPlayAd(@NonNull String placementId, String cause) {
                        Logger.e("Vungle onUnableToPlayAd :" + placementId + "," + cause);
                        ShowData.PushType _type = checkTypeUseAdId(placementId);
                        OnAdPlayError(_type, placementId, cause);
                    }
                });
            }
        }
    }

    @Override
    protected void DoInitAdLogic() {
        List<String> _listAdId= getAdParams(ShowData.PushType.AD);
        // With no AD ids configured, a play error with an empty placement and "no ad" is reported,
        // and init is skipped. Because TryInit runs only once, calling both init hooks initializes
        // the SDK once.
        if(_listAdId.size() == 0){
            OnAdPlayError(ShowData.PushType.AD,"","no ad");
        }else{
            TryInit();
        }
    }

    @Override
    protected void DoInitBannerLogic(ShowData.PushType type) {

    }

    @Override
    protected void DoInitVideoLogic() {
        List<String> _listVideoId= getAdParams(ShowData.PushType.Video);
        // This mirrors the AD branch for Video ids, reporting "no video" when the list is empty.
        if(_listVideoId.size() == 0){
            OnAdPlayError(ShowData.PushType.Video,"","no video");
        }else{
            TryInit();
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.vungle;
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // IsReady returns true only when vunglePub is non-null, so playAd is never reached before
        // init.
        if(IsReady(position, ShowData.PushType.Video)) {
            String adId = getAdParam(position, ShowData.PushType.Video);
            vunglePub.playAd(adId, vunglePub.getGlobalAdConfig());
        } else {
            logI("视频没有准备好");
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        // The interstitial path uses the same guard as ShowVideo, but reads the AD list for the
        // position.
        if(IsReady(position, ShowData.PushType.AD)) {
            String adId = getAdParam(position,ShowData.PushType.AD);
            vunglePub.playAd(adId, vunglePub.getGlobalAdConfig());
        } else {
            logI("插屏没有准备好");
        }
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        // AD and Video are supported; every other type is rejected.
        boolean result = false;
        switch (type) {
            case AD:
            case Video:
                result = true;
                break;
            default: break;
        }
        return result;
    }

    @Override
    public boolean CanPlay(int position, ShowData.PushType _type) {
        // Unlike Unity's CanPlay, this accepts any type whose configured id at the position is
        // non-empty.
        String adId = getAdParam(position, _type);
        return !"".equals(adId);
    }

    @Override
    public boolean IsReady(int position,ShowData.PushType _type) {
        boolean result = false;
        // Readiness is false until TryInit has created vunglePub. After that, only AD and Video
        // ask the SDK whether the placement is playable.
        if(vunglePub != null && CanPlay(position, _type)){
            String adId = getAdParam(position, _type);
            switch (_type) {
                case AD:
                case Video:
                    result = vunglePub.isAdPlayable(adId);
                    break;
                default: break;
            }
        }

        return result;
    }

}
