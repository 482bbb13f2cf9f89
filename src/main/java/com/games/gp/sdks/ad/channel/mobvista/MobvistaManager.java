/*
 * Plugs the Mobvista SDK into the ad-channel framework as one channel that serves rewarded video
 * and interstitial ads. Init requests are posted to a main-looper Handler. That handler reads the
 * app id, key and reward id from config, starts the SDK once, and then, for each configured unit
 * id, builds an SDK handler, registers it with setAdView and posts a load message. SDK callbacks
 * are turned into the base class's loaded, display, close, completion, skip and error events.
 * Video readiness is asked of the SDK handler, while interstitial readiness is a Boolean kept in
 * Redis per unit, set on load success and cleared on show. Show and readiness calls find their SDK
 * handler by position, so nothing can be shown until the matching init has run on the handler.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaManager extends BaseChannel
{

    /**
     * Message codes switched on in GetHandler; the two load messages carry the unit id as msg.obj.
     */
    private static final int MSG_LOAD_VIDEO        = 2;
    private static final int MSG_LOAD_AD           = 3;
    private static final int MSG_INIT_AD_LOGIC     = 4;
    private static final int MSG_INIT_VIDEO_LOGIC  = 5;

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach this
     * object.
     */
    private static MobvistaManager _instance = new MobvistaManager();
    /**
     * A non-empty mAppKey means the SDK was started, which lets TryInitSDK return early; CanPlay
     * also needs both mAppId and mAppKey to be non-empty.
     */
    private String mAppId = "";
    private String mAppKey = "";
    private String mRewardId = "";

    private MobvistaManager() { }

    public static MobvistaManager getInstance() {
        return _instance;
    }

    /**
     * Built lazily by GetHandler, bound to the main looper.
     */
    private Handler mHandler = null;


    /**
     * Returns true at once after a successful start, so sdk.init runs only once. When the id or
     * key is missing it returns false, and a later call reads the config again. mAppId may already
     * be stored even when the key is missing. mRewardId may stay empty, which does not block init.
     */
    private boolean TryInitSDK()
    {
        if (!TextUtils.isEmpty(mAppKey))
        {
            return true;
        }
        mAppId = DataCenter.GetStringFromConfig("mobvistaAppId", "");
        if (TextUtils.isEmpty(mAppId))
        {
            return false;
        }        
        mAppKey = DataCenter.GetStringFromConfig("mobvistaAppKey", "");
        if (TextUtils.isEmpty(mAppKey))
        {
            return false;
        }

        mRewardId = DataCenter.GetStringFromConfig("mobvistaRewardId", "");
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String> map = sdk.getMVConfigurationMap(mAppId, mAppKey);
        sdk.init(map, AdSDKApi.GetContext());
        return true;
    }


    /**
     * Only posts a message; the real work runs later on the main thread in __DoInitVideoLogic.
     */
    protected void DoInitVideoLogic()
    {
        GetHandler().sendEmptyMessage(MSG_INIT_VIDEO_LOGIC);
    }

    /**
     * Incomplete config raises a parameter error and an empty id list raises a play error with no
     * unit id. Otherwise each non-empty video id gets its own handler, and empty entries are
     * skipped without any event.
     */
    protected void __DoInitVideoLogic()
    {
        if (!TryInitSDK())
        {
            OnParamError(ShowData.PushType.Video);
            return;
        }
        List<String> videoIds = getAdParams(ShowData.PushType.Video);
        if (videoIds == null || videoIds.size() == 0)
        {
            OnAdPlayError(ShowData.PushType.Video,"","no video");
            return;
        }
        for (int i = 0; i < videoIds.size(); ++i)
        {
            String videoId = videoIds.get(i);
            if (!"".equals(videoId))
            {
                initVideo(videoId);
            }
        }
    }

    /**
     * Builds one rewarded-video handler for the unit, turns its callbacks into base-class events,
     * registers it under videoId, and then posts MSG_LOAD_VIDEO so that load() runs from the
     * handler.
     */
    private void initVideo(final String videoId)
    {
        if ("".equals(videoId))
        {
            OnParamError(ShowData.PushType.Video);
            return;
        }
        printVideoInitMsg(videoId);
        MVRewardVideoHandler videoView = new MVRewardVideoHandler(AdSDKApi.GetContext(), videoId);
        
         videoView.setRewardVideoListener(new RewardVideoListener()
         {

             @Override
             public void onVideoLoadSuccess(String unitId) {
                 // The event uses the id captured when the handler was built, not the unitId the
                 // SDK passes back; a mismatch is only logged.
                 OnAdLoaded(ShowData.PushType.Video, videoId);

                 if(!videoId.equals(unitId)){
                     logE("onVideoLoadSuccess 回调的广告参数和预估的不一致:"+videoId + " "+unitId);
                 }
             }

             @Override
             public void onVideoLoadFail(String error) {
                 OnAdPlayError(ShowData.PushType.Video, videoId, error);
             }

             @Override
             public void onShowFail(String error) {
                 OnAdPlayError(ShowData.PushType.Video, videoId, error);
             }

             @Override
             public void onAdShow() {
                OnAdDisplay(ShowData.PushType.Video, videoId);
             }

             @Override
             public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount)
            {
                 OnAdClose(ShowData.PushType.Video, videoId);
                 if (isCompleteView)
                 {
                    OnAdCompletion(ShowData.PushType.Video, videoId);
                }
                 else
                 {
                    OnAdSkip(videoId);
                }
             }

             @Override
             public void onVideoAdClicked(String s) {
                logI("Video onVideoAdClicked");
             }
         });
        

        // Registration has to come before the load message. The handler looks the view up by id
        // and silently drops the load when it finds nothing.
        setAdView(videoId, ShowData.PushType.Video, videoView);
        
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = videoId;
        GetHandler().sendMessage(msg);



    }

    //---------- Ad -----------
    @Override
    protected void DoInitAdLogic()
    {
        GetHandler().sendEmptyMessage(MSG_INIT_AD_LOGIC);
    }

    /**
     * Same flow as the video path but for interstitial ids, with its own "no ad" error when the
     * list is empty.
     */
    protected void __DoInitAdLogic()
    {
        if (!TryInitSDK())
        {
            OnParamError(ShowData.PushType.AD);
            return;
        }
        List<String> adIds = getAdParams(ShowData.PushType.AD);
        if (adIds == null || adIds.size() == 0)
        {
            OnAdPlayError(ShowData.PushType.AD,"","no ad");
            return;
        }
        for (int i = 0; i < adIds.size(); ++i)
        {
            String adId = adIds.get(i);
            if (!"".equals(adId))
            {
                InitAd(adId);
            }
        }
    }

    /**
     * Builds one interstitial handler from a preload map holding only "unit_id", registers it, and
     * posts an initial MSG_LOAD_AD to preload it.
     */
    private void InitAd(final String adId)
    {
        if ("".equals(adId))
        {
            OnParamError(ShowData.PushType.AD);
            return;
        }
        printADInitMsg(adId);
        HashMap<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("unit_id", adId);
        MVInterstitialHandler interstitialView = new MVInterstitialHandler(AdSDKApi.GetContext(), preloadMap);

        interstitialView.setInterstitialListener(new InterstitialListener()
        {

            // After a close, both close and completion are reported. If AdController says the
            // channel still has AD show times left, the same unit is preloaded again so the next
            // ShowAd finds it ready.
            @Override
            public void onInterstitialClosed() {
                OnAdClose(ShowData.PushType.AD, adId);
                OnAdCompletion(ShowData.PushType.AD, adId);
                if (AdController.getInstance().IsChannelHasShowTimes(GetChannel(), ShowData.PushType.AD))
                {
                    Message msg = new Message();
                    msg.what = MSG_LOAD_AD;
                    msg.obj = adId;
                    GetHandler().sendMessage(msg);
                }
            }

            @Override
            public void onInterstitialAdClick() {

                logI("onInterstitialAdClick");
            }

            @Override
            public void onInterstitialLoadFail(String error) {
                OnAdPlayError(ShowData.PushType.AD, adId, error);
            }

            @Override
            public void onInterstitialLoadSuccess() {

                // Together with the false written on show success, this flag is the only readiness
                // signal that ShowAd and IsReady use for interstitials.
                Redis.setKey(getInterstitialReadyKey(adId),true);
                OnAdLoaded(ShowData.PushType.AD, adId);
            }

            @Override
            public void onInterstitialShowFail(String error) {
                OnAdPlayError(ShowData.PushType.AD, adId, error);
            }

            @Override
            public void onInterstitialShowSuccess() {

                Redis.setKey(getInterstitialReadyKey(adId), false);
                OnAdDisplay(ShowData.PushType.AD, adId);
            }
        });
        // Must run before the load message below, because MSG_LOAD_AD looks the handler up by this
        // id.
        setAdView(adId, ShowData.PushType.AD, interstitialView);



        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = adId;
        GetHandler().sendMessage(msg);






    }


    /**
     * Banners are not served by this channel, which matches HasAdType returning false for Banner.
     */
    protected void DoInitBannerLogic(ShowData.PushType _type)
    {

    }




    /**
     * Looks up the video handler registered for the position. A missing handler reports a "cache
     * error" play error, while a handler that is not yet loaded only logs and raises no event.
     */
    @Override
    public void ShowVideo(int position)
    {
        super.ShowVideo(position);
        MVRewardVideoHandler rewardVideoView = (MVRewardVideoHandler)getAdView(position,ShowData.PushType.Video, false);

        if (rewardVideoView == null)
        {
            OnAdPlayError(ShowData.PushType.Video,"","cache error");
            return;
        }
        if (rewardVideoView.isReady())
        {
            // mRewardId is whatever config supplied, and may be empty.
            rewardVideoView.show(mRewardId, "123");
        }
        else
        {
            logI("视频还没有加载成功");
        }
    }

    /**
     * Builds a per-unit key from the channel and type names. For unit "u1" this gives
     * "mobvista__AD_u1__ad_ready_key".
     */
    private String getInterstitialReadyKey(String _id){

        return  GetChannel().name()+"__"+ShowData.PushType.AD.name()+"_" + _id+"__ad_ready_key";
    }

    @Override
    public void ShowAd(int position)
    {
        super.ShowAd(position);
        MVInterstitialHandler interstitialView = (MVInterstitialHandler)getAdView(position,ShowData.PushType.AD, false);
        if (interstitialView == null)
        {
            OnAdPlayError(ShowData.PushType.AD,"","cache error");
            return;
        }
        // The unit id is needed because readiness is stored per unit id, not per position.
        String adId = getAdParam(position, ShowData.PushType.AD);

        Object readyFlag = Redis.getKey(getInterstitialReadyKey(adId));

        boolean isAdReady =false;
        // A key that was never set counts as not ready; the stored value is a Boolean that is
        // unboxed here.
        if(readyFlag !=null){
            isAdReady = (boolean)readyFlag;
        }

        // When the ad is not ready, the call only logs, so callers should check IsReady first.
        if (isAdReady)
        {
            interstitialView.show();
        }
        else
        {
            logI("插屏还没有加载成功");
        }
    }




    @Override
    public ChannelType GetChannel()
    {
        return ChannelType.mobvista;
    }

    /**
     * Checks only that config was loaded and that the position maps to a non-empty unit id. It
     * does not check whether an ad has loaded.
     */
    @Override
    public boolean CanPlay(int position,ShowData.PushType _type)
    {
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey))
        {
            String adId = getAdParam(position, _type);
            if (!"".equals(adId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false unless CanPlay passes. Video asks the SDK handler, AD reads the Redis flag,
     * and Banner and PopBanner always stay false.
     */
    @Override
    public boolean IsReady(int position, ShowData.PushType _type)
    {
        if (!CanPlay(position, _type))
        {
            return false;
        }
        boolean _isReady = false;

        switch (_type)
        {
            case Video:
            {
                MVRewardVideoHandler rewardVideoView = (MVRewardVideoHandler)getAdView(position,ShowData.PushType.Video, false);
                if (rewardVideoView != null)
                {
                    _isReady = rewardVideoView.isReady();
                }
                break;
            }
            case Banner:
            {
                break;
            }
            case AD:
            {
                String adId = getAdParam(position, ShowData.PushType.AD);

                Object readyFlag = Redis.getKey(getInterstitialReadyKey(adId));

                if(readyFlag !=null) {
                    _isReady = (boolean)readyFlag;
                }
                break;
            }
            case PopBanner:
                break;
        }
        return _isReady;
    }

    /**
     * Only Video and AD are supported. The final return covers any enum value not listed in the
     * switch.
     */
    @Override
    public boolean HasAdType(ShowData.PushType _type)
    {
        switch (_type)
        {
            case Video:
                return true;
            case Banner:
                return false;
            case AD:
                return true;
            case PopBanner:
                return false;
        }
        return false;
    }

    /**
     * Created on first use. dispatchMessage is overridden so the switch runs before
     * super.dispatchMessage, which then calls the default, empty handleMessage.
     */
    private Handler GetHandler()
    {
        if (mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case MSG_INIT_VIDEO_LOGIC:
                        {
                            __DoInitVideoLogic();
                            break;
                        }
                        case MSG_LOAD_VIDEO:
                        {
                            // Load messages are always built with the unit id string as obj, so
                            // toString gives that id back.
                            String videoId = msg.obj.toString();
                            MVRewardVideoHandler videoView = (MVRewardVideoHandler)getAdView(videoId,ShowData.PushType.Video, false);
                            if (videoView == null)
                            {
                                // A unit whose view was never registered is skipped, which also
                                // skips super.dispatchMessage for this message.
                                return;
                            }
                            videoView.load();
                            break;
                        }
                        case MSG_INIT_AD_LOGIC:
                        {
                            __DoInitAdLogic();
                            break;
                        }
                        case MSG_LOAD_AD:
                        {
                            String adId = msg.obj.toString();
                            MVInterstitialHandler interstitialView = (MVInterstitialHandler)getAdView(adId,ShowData.PushType.AD, false);
                            if (interstitialView == null)
                            {
                                return;
                            }
                            interstitialView.preload();
                            break;
                        }
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
