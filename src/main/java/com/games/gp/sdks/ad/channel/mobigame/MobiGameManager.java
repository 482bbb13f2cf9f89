/*
 * Adapts the MobiGame ad implementation to BaseChannel under the gmg channel type for interstitial
 * (AD) and video placements. Each init method runs once, guarded by its own flag. It passes
 * GPSDK.staIshorizontal and a listener that maps MobiGame events onto BaseChannel notifications.
 * Show methods call MobiGame only when it reports ready. IsReady requires CanPlay first, and
 * CanPlay also blocks an interstitial while MobiAdGamePage is showing.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

public class MobiGameManager extends BaseChannel{
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static MobiGameManager Instance = new MobiGameManager();
    private MobiGameManager() {
    }
    public static MobiGameManager getInstance(){
        return Instance;
    }

    /**
     * Set to true before MobiGame.InitAd is called, so a second DoInitAdLogic call returns early
     * even while the first is still waiting for callbacks.
     */
    private boolean isAlreadyInitAd = false;
    @Override
    protected void DoInitAdLogic() {
        if(this.isAlreadyInitAd){
            return;
        }
        this.isAlreadyInitAd = true;


        Logger.d("开始初始化Mobi广告");
        // GPSDK.staIshorizontal is passed through unchanged as the orientation argument for the
        // interstitial.
        MobiGame.InitAd(GPSDK.staIshorizontal, new MobiGame.MobiAdListener() {
            @Override public void OnAdReady() {
                MobiGameManager.this.OnAdLoaded(ShowData.PushType.AD , "");
            }
            @Override public void OnAdFail(String error) {
                MobiGameManager.this.OnAdPlayError(ShowData.PushType.AD , "" , error);
            }
            @Override public void OnNoFill() {
                MobiGameManager.this.OnAdNoFill(ShowData.PushType.AD , "");
            }
            @Override public void OnAdStart() {
                MobiGameManager.this.OnAdDisplay(ShowData.PushType.AD , "");
            }
            @Override public void OnAdClose() {
                // Calls BaseChannel's OnAdClose directly. This class declares no override, so it
                // behaves like the this.OnAdClose used on the video path. Completion follows
                // close, so every closed interstitial counts as completed.
                MobiGameManager.super.OnAdClose(ShowData.PushType.AD , "");
                MobiGameManager.this.OnAdCompletion(ShowData.PushType.AD , "");
            }
            @Override public void OnAdClick() {
                Logger.d(MobiGameManager.this.GetChannel().GetName() +" Ad OnClick");
            }
            @Override public void ImageNotLoaded() {
                Logger.d(MobiGameManager.this.GetChannel().GetName() +" Ad ImageNotLoaded");
            }
        });
    }

    private boolean mIsVideoInited = false;
    @Override
    protected void DoInitVideoLogic() {
        if(this.mIsVideoInited){
            return;
        }
        this.mIsVideoInited = true;

        Logger.d("开始初始化Mobi视频");
        MobiGame.InitVideo(GPSDK.staIshorizontal, new MobiGame.MobiVideoListener() {
            @Override public void OnVideoReady() {
                MobiGameManager.this.OnAdLoaded(ShowData.PushType.Video , "");
            }
            @Override public void OnVideoFail(String error) {
                MobiGameManager.this.OnAdPlayError(ShowData.PushType.Video , "" , error);
            }
            @Override public void OnNoFill() {
                MobiGameManager.this.OnAdNoFill(ShowData.PushType.Video , "");
            }
            @Override public void OnVideoStart() {
                MobiGameManager.this.OnAdDisplay(ShowData.PushType.Video , "");
            }
            @Override public void OnVideoClose() {
                // A video close reports only the close; whether it completed is decided separately
                // in OnVideoEnd.
                MobiGameManager.this.OnAdClose(ShowData.PushType.Video , "");
            }
            @Override public void OnVideoClick() {
                Logger.d(MobiGameManager.this.GetChannel().GetName() +" Video OnClick");
            }
            @Override public void OnVideoEnd(boolean skip) {
                // A skipped video reports OnAdSkip, which takes no ad type, instead of completion,
                // so only videos watched to the end count as completed.
                if(skip){
                    MobiGameManager.this.OnAdSkip("");
                }else{
                    MobiGameManager.this.OnAdCompletion(ShowData.PushType.Video , "");
                }
            }
        });
    }


    @Override
    protected void DoInitBannerLogic(ShowData.PushType type) {
    }

    @Override
    public void ShowAd(final int position) {
        super.ShowAd(position);
        // If MobiGame is not ready, nothing is shown and nothing is reported or logged.
        if(MobiGame.IsAdReady())
            MobiGame.ShowAd();
    }

    @Override
    public void ShowVideo(final int position) {
        super.ShowVideo(position);
        if(MobiGame.IsVideoReady())
            MobiGame.ShowVideo();
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.gmg;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        boolean hasAd = false;
        switch (type){
            case AD:    //广告
            case Video:     //视频
                hasAd = true;
                break;
            case Banner:    //Banner
                hasAd = false;
                break;
            case PopBanner:
                hasAd = false;
                break;
            default:
                hasAd = false;
        }
        return hasAd;
    }

    @Override
    public boolean CanPlay(int position, ShowData.PushType _type) {
        boolean canPlay = false;
        switch (_type){
            case AD:    //广告
                canPlay = MobiGame.CanShowAd();
                // Refuses a new interstitial while a MobiAdGamePage instance is on screen, so a
                // second one cannot open over it even when MobiGame allows it.
                if(canPlay && MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing()){
                    canPlay = false;
                }
                break;
            case Video:     //视频
                canPlay = MobiGame.CanShowVideo();
                break;
            // Banner and PopBanner fall through with canPlay still false, matching HasAdType.
            case Banner:    //Banner
                break;
            case PopBanner:
                break;
        }
        return canPlay;
    }
    @Override
    public boolean IsReady(int position, ShowData.PushType _type) {
        boolean isReady = false;
        // Readiness is checked only after CanPlay passes, so a showing interstitial page makes AD
        // not ready even if MobiGame has one loaded.
        if(this.CanPlay(position , _type)){
            switch (_type){
                case AD:    //广告
                    isReady = MobiGame.IsAdReady();
                    break;
                case Video:     //视频
                    isReady = MobiGame.IsVideoReady();
                    break;
            }
        }
        return isReady;
    }
}
