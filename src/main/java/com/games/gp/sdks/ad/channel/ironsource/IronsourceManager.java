/*
 * Adapts the IronSource mediation SDK to the BaseChannel contract for interstitial (AD) and
 * rewarded video (Video) placements; banners are not supported. TryInit registers both SDK
 * listeners and initializes IronSource with an app key, and a Redis key makes it run only once per
 * channel name. The listener callbacks turn SDK events into BaseChannel notifications (loaded,
 * displayed, closed, completed, error), and each closed interstitial triggers a new load. ShowAd
 * and ShowVideo call the SDK only when IsReady confirms a non-empty app key and SDK readiness for
 * that type.
 */
package com.games.gp.sdks.ad.channel.ironsource;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.ShowData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronsourceManager extends BaseChannel{
    /**
     * Created eagerly with the class; the private constructor makes this the only instance.
     */
    private static IronsourceManager _instance = new IronsourceManager();
    private IronsourceManager() {
    }
    public static IronsourceManager getInstance(){
        return  _instance;
    }
    private void TryInit(){
        // The guard key is the channel name plus a suffix. The first call stores this object under
        // it, so later calls from either DoInitVideoLogic or DoInitAdLogic skip listener
        // registration and init.
        String key = this.GetChannel().GetName() +"__try_init_key";
        Object it = Redis.getKey(key);
        if(it == null){
            Redis.setKey(key , this);
            // Position -1 with type Other is the same app-key lookup that CanPlay uses. If the key
            // is empty, init still runs, but CanPlay keeps every show from happening.
            String appkey = this.getAdParam(-1, ShowData.PushType.Other);
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {

                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.d("Video onRewardedVideoAdOpened" );
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.d("Video onRewardedVideoAdClosed");
                    // Close is reported before completion, so any closed rewarded video counts as
                    // completed. onRewardedVideoAdRewarded only logs and does not affect this.
                    IronsourceManager.this.OnAdClose(ShowData.PushType.Video , "");
                    IronsourceManager.this.OnAdCompletion(ShowData.PushType.Video , "");
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    Logger.d("Video onRewardedVideoAvailabilityChanged:"+available );
                    // Only a change to available is forwarded; losing availability is not
                    // reported, and IsReady asks the SDK directly instead.
                    if(available){
                        IronsourceManager.this.OnAdLoaded(ShowData.PushType.Video , "");
                    }
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    Logger.d("Video onRewardedVideoAdStarted" );
                    IronsourceManager.this.OnAdDisplay(ShowData.PushType.Video , "");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    Logger.d("Video onRewardedVideoAdEnded" );
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Logger.d("Video onRewardedVideoAdRewarded:"+placement.getRewardName()+" , "+placement.getRewardAmount() );
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    Logger.d("Video onRewardedVideoAdShowFailed:"+ironSourceError.getErrorMessage()+" , "+ironSourceError.getErrorCode() );
                    // The int error code is passed on as its decimal string through concatenation
                    // with an empty string.
                    IronsourceManager.this.OnAdPlayError(ShowData.PushType.Video , "" , ironSourceError.getErrorCode()+"" );
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    Logger.d("Video onRewardedVideoAdClicked:"+placement.getRewardName()+" , "+placement.getRewardAmount() );
                }
            });
            IronSource.setInterstitialListener(new InterstitialListener() {
                //Invoked when Interstitial Ad is ready to be shown after load function was called.
                @Override
                public void onInterstitialAdReady() {
                    Logger.d("AD onInterstitialAdReady");
                    IronsourceManager.this.OnAdLoaded(ShowData.PushType.AD , "");
                }
                //Invoked when there is no Interstitial Ad Available after calling load function.
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    Logger.d("AD onInterstitialAdLoadFailed:"+error.getErrorMessage()+" , "+error.getErrorCode() );
                    // A load failure goes through the same OnAdPlayError path as a show failure,
                    // so both look alike to BaseChannel.
                    IronsourceManager.this.OnAdPlayError(ShowData.PushType.AD , "" , error.getErrorCode()+"" );
                }
                //Invoked when the Interstitial Ad Unit has opened. This is the impression indication.
                @Override
                public void onInterstitialAdOpened() {
                    Logger.d("AD onInterstitialAdOpened");
                    IronsourceManager.this.OnAdDisplay(ShowData.PushType.AD , "");
                }
                //Invoked when the ad is closed and the user is about to return to the application.
                @Override
                public void onInterstitialAdClosed() {
                    Logger.d("AD onInterstitialAdClosed");
                    IronsourceManager.this.OnAdClose(ShowData.PushType.AD , "");
                    IronsourceManager.this.OnAdCompletion(ShowData.PushType.AD , "");
                    // Starts the next interstitial load right after close; without it, a later
                    // ShowAd would find nothing ready until DoInitAdLogic loads again.
                    IronSource.loadInterstitial();
                }
                //Invoked when the ad was opened successfully.
                @Override
                public void onInterstitialAdShowSucceeded() {
                    Logger.d("AD onInterstitialAdShowSucceeded");
                }
                //Invoked when the ad fails to show.
                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                    Logger.d("AD onInterstitialAdShowFailed:"+error.getErrorMessage()+" , "+error.getErrorCode() );
                    IronsourceManager.this.OnAdPlayError(ShowData.PushType.AD , "" , error.getErrorCode()+"" );
                }
                //Invoked when end user clicked on the interstitial ad.
                @Override
                public void onInterstitialAdClicked() {
                    Logger.d("AD onInterstitialAdClicked");
                }
            } );
            // Listeners are set before init so that SDK events after initialization reach this
            // channel.
            IronSource.init(this.getActivity(), appkey);
        }
    }
    @Override
    protected void DoInitVideoLogic() {
        // Video needs no explicit load call here; readiness arrives through
        // onRewardedVideoAvailabilityChanged.
        TryInit();
    }

    @Override
    protected void DoInitAdLogic() {
        // TryInit must come first so the interstitial listener and SDK init exist before the load.
        // The load itself runs on every call, even when TryInit returned early.
        TryInit();
        IronSource.loadInterstitial();
    }

    @Override
    protected void DoInitBannerLogic(ShowData.PushType type) {
    }

    @Override
    public void ShowVideo(final int position) {
        super.ShowVideo(position);
        if(this.IsReady(position , ShowData.PushType.Video)){
            // The placement name comes from the ad param for this position and Video type, and it
            // is passed straight to showRewardedVideo.
            String id = getAdParam(position , ShowData.PushType.Video);
            IronSource.showRewardedVideo(id);
        }else{
            Logger.d("ironsource 视频还没有加载成功");
        }
    }
    @Override
    public void ShowAd(final int position) {
        super.ShowAd(position);
        if(this.IsReady(position , ShowData.PushType.AD)){
            String id = this.getAdParam(position , ShowData.PushType.AD);
            IronSource.showInterstitial(id );
        }else{
            Logger.d("ironsource 插屏还没有加载成功");
        }
    }
    @Override
    public ChannelType GetChannel() {
        return ChannelType.ironsource;
    }

    @Override
    public boolean CanPlay(int position, ShowData.PushType _type) {
        // Ignores _type: every type is playable when the Other app key for the position is
        // non-empty.
        String appkey = this.getAdParam(position, ShowData.PushType.Other);
        return !TextUtils.isEmpty(appkey);
    }

    @Override
    public boolean IsReady(int position, ShowData.PushType _type) {
        // Stays false for Banner, PopBanner and any other type, even when CanPlay is true.
        boolean ret = false;
        if(this.CanPlay(position , _type)){
            switch (_type){
                case AD:    //广告
                    ret = IronSource.isInterstitialReady( );
                    break;
                case Video:     //视频
                    ret = IronSource.isRewardedVideoAvailable();
                    break;
                default:
            }
        }
        return ret;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        boolean ret = false;
        switch (type){
            case AD:    //广告
            case Video:     //视频
                ret = true;
                break;
            case Banner:    //Banner
                ret = false;
                break;
            case PopBanner:    //Banner
                ret = false;
                break;
            default:
                ret = false;
        }
        return ret;
    }
}
