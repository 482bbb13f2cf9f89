/*
 * Runs the AppLovin ad channel. It initializes the AppLovin SDK once and creates one interstitial
 * dialog or rewarded-video object per configured position. When no position is configured but an
 * SDK key exists, it creates a single default object keyed "ad" or "video" instead. Each object is
 * preloaded, and its ready flag and loaded ad are stored through Redis under keys built from the
 * ad type and position id. Show calls check that flag, show the registered view and clear the
 * flag. AppLovin callbacks forward events to BaseChannel's On* hooks and preload again after an ad
 * is hidden.
 */
package com.games.gp.sdks.ad.channel.applovin;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.ShowData;

import java.util.List;
import java.util.Map;

public class ApplovinManager extends BaseChannel {

	/**
	 * Created eagerly; because the constructor is private, getInstance is the only way to reach
	 * the channel.
	 */
	private static ApplovinManager _instance = new ApplovinManager();

	/**
	 * 视频广告缓存key
	 */
	private static final String CACHE_KEY_VIDEO = "video";

	/**
	 * 插屏广告缓存key
	 */
	private static final String CACHE_KEY_AD = "ad";


    public static ApplovinManager getInstance() {
        return _instance;
    }

    /**
     * Filled from manifest meta-data in InitSDK and empty until then, so getAdParam's default-key
     * fallback and the default-position branches only take effect after InitSDK has run.
     */
    private String applovinKey = "";

    private ApplovinManager() {
    }

    /**
     * Both DoInitVideoLogic and DoInitAdLogic call InitSDK, and this flag keeps the second call
     * from reading the key and initializing the SDK again.
     */
    private boolean isAlreadyInit = false;

	private void InitSDK() {
		if(!isAlreadyInit){
			isAlreadyInit = true;
			applovinKey = Utils.getMetaData(AdSDKApi.GetContext(),"applovin.sdk.key");
			AppLovinSdk.initializeSdk(getActivity());
		}
	}

	/**
	 * Example: type Video with posId "video" is stored under "Video_video__status".
	 */
	private void setAdStatus(ShowData.PushType _type, String posId,boolean _ready){
		Redis.setKey(_type.name() + "_" + posId + "__status",_ready);
	}
	
	private boolean getAdStatus(ShowData.PushType _type, String posId){
		Object status = Redis.getKey(_type.name()+"_"+posId+"__status");
		// A key that was never set reads as not ready.
		return status == null?false:(Boolean)status;
	}
	private void setAdInfo(ShowData.PushType _type, String posId,AppLovinAd info){
		Redis.setKey(_type.name() + "_" + posId + "__info",info);
	}
	
	private AppLovinAd getAdInfo(ShowData.PushType _type, String posId){
		// Returns null when nothing has been stored for the position; ShowAd then falls back to
		// the dialog's plain show().
		return (AppLovinAd)Redis.getKey(_type.name()+"_"+posId+"__info");
	}

	@Override
	protected String getAdParam(int position, ShowData.PushType _type) {
		String adId = super.getAdParam(position, _type);
		// Example: with no configured id for the index and a non-empty SDK key, type Video yields
		// "video" and type AD yields "ad", which match the ids registered by the default init
		// branches. Other types keep the empty id.
		if (TextUtils.isEmpty(adId) && !TextUtils.isEmpty(applovinKey)) {
			if(_type == ShowData.PushType.AD){
				adId = CACHE_KEY_AD;
			}else if (_type == ShowData.PushType.Video) {
				adId = CACHE_KEY_VIDEO;
			}
		}
		return adId;
	}

	/**
	 * An ad without a zone id is reported under the matching default key, so callbacks for default
	 * objects use the same id they were registered with.
	 */
	private String getZoneId(ShowData.PushType _type,AppLovinAd _ad){
		String zone = _ad.getZoneId();
		if(TextUtils.isEmpty(zone)){
			if(_type == ShowData.PushType.AD){
				zone = CACHE_KEY_AD;
			}else if (_type == ShowData.PushType.Video) {
				zone = CACHE_KEY_VIDEO;
			}
		}
		return zone;
	}

	/**
	 * 视频广告监听
	 */
	private AppLovinAdRewardListener mRewardListener = new AppLovinAdRewardListener() {
        // Reward callbacks only log; completion or skip is reported from videoPlaybackEnded
        // instead.
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
    		logI("userRewardVerified:" + appLovinAd.getType());
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
    		logI("userOverQuota:" + appLovinAd.getType());
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
    		logI("userRewardRejected:" + appLovinAd.getType());
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
    		logI("validationRequestFailed:" + appLovinAd.getType());
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
    		logI("userDeclinedToViewAd:" + appLovinAd.getType());
        }
    };

	/**
	 * 视频播放监听
	 */
	private AppLovinAdVideoPlaybackListener mPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
	        logI("videoPlaybackBegan:" + appLovinAd.getType());
			OnAdDisplay(ShowData.PushType.Video,getZoneId(ShowData.PushType.Video,appLovinAd));
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
	        logI("videoPlaybackEnded:" + appLovinAd.getType() + " , " + percentViewed + " , " + fullyWatched);
			String pos = getZoneId(ShowData.PushType.Video,appLovinAd);
			// Only a fully watched video counts as completion; a video stopped partway, for
			// example with percentViewed 40, is reported through OnAdSkip.
			if (fullyWatched) {
				OnAdCompletion(ShowData.PushType.Video,pos);
			}else{
				OnAdSkip(pos);
			}
        }
    };
    
    
    /**
     * Shared by every video object. Hiding reports a close for Video and preloads again for the
     * ad's zone id, so a later ShowVideo can find a ready ad.
     */
    private AppLovinAdDisplayListener mDisplayListener = new AppLovinAdDisplayListener(){

		@Override
		public void adDisplayed(AppLovinAd appLovinAd) {
			logI("adDisplayed:" + appLovinAd.getType());
		}

		@Override
		public void adHidden(AppLovinAd appLovinAd) {
			String zone = getZoneId(ShowData.PushType.Video, appLovinAd);
			OnAdClose(ShowData.PushType.Video, zone);
			RequestVideo(zone);
		}
    	
    };

	@Override
	protected void DoInitVideoLogic() {
		InitSDK();
		List<String> videos = getAdParams(ShowData.PushType.Video);
		// Three cases: no ids and no SDK key is an error, no ids with a key sets up the default
		// "video" object, otherwise each configured id is set up.
		if (videos.size() == 0 && TextUtils.isEmpty(applovinKey)) {
			OnAdPlayError(ShowData.PushType.Video,"","no video");
		}else if (videos.size() == 0) {
			initVideo(CACHE_KEY_VIDEO);
		}else {
			for (int i = 0; i < videos.size(); i++) {
				String videoId = videos.get(i);
				// Empty entries in the configured list are skipped rather than registered.
				if(!"".equals(videoId)){
					initVideo(videoId);
				}
			}
		}
	}
	
    private void initVideo(String videoId) {
    	printVideoInitMsg(videoId);
    	AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;
    	// The default object is created without a zone, while configured ids are used as zone ids.
    	if(CACHE_KEY_VIDEO.equals(videoId)){
        	appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getActivity());
    	}else{
    		appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(videoId,AppLovinSdk.getInstance(getActivity()));
    	}
    	// The view must be registered before RequestVideo, which looks it up by the same id.
    	setAdView(videoId, ShowData.PushType.Video, appLovinIncentivizedInterstitial);
    	RequestVideo(videoId);
    }


    private void RequestVideo(final String adId){
		AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = (AppLovinIncentivizedInterstitial)getAdView(adId, ShowData.PushType.Video, false);
		// Without a registered view nothing is preloaded and no callback fires.
		if (appLovinIncentivizedInterstitial != null) {
			appLovinIncentivizedInterstitial.preload(new AppLovinAdLoadListener() {
				@Override
				public void adReceived(AppLovinAd appLovinAd) {
					logI("adReceived : " + appLovinAd.getAdIdNumber());
					// Info and ready flag are stored under the position id used by IsReady, while
					// OnAdLoaded receives the ad's zone id.
					setAdInfo(ShowData.PushType.Video, adId, appLovinAd);
					setAdStatus(ShowData.PushType.Video, adId,true);
					OnAdLoaded(ShowData.PushType.Video, getZoneId(ShowData.PushType.Video,appLovinAd));
				}

				@Override
				public void failedToReceiveAd(int errorCode) {
					logI("failedToReceiveAd : " + errorCode);
					setAdStatus(ShowData.PushType.Video, adId,false);
					// Error code 204 is reported through OnAdNoFill; any other code goes to
					// OnAdPlayError with the code as text.
					if(errorCode == 204){
						OnAdNoFill(ShowData.PushType.Video,adId);
					}else{
						OnAdPlayError(ShowData.PushType.Video,adId,""+errorCode);
					}
				}
			});
		}
	}
	
	@Override
	protected void DoInitAdLogic() {
		InitSDK();
		List<String> adKeys = getAdParams(ShowData.PushType.AD);
		if(adKeys.size() == 0 && TextUtils.isEmpty(applovinKey)){
			OnAdPlayError(ShowData.PushType.AD,"","no ad");
		}else if(adKeys.size() == 0){
			initAd(CACHE_KEY_AD);
		}else{
			for(int i = 0; i < adKeys.size(); i++){
				String adKey = adKeys.get(i);
				if(!"".equals(adKey)){
					initAd(adKey);
				}
			}
		}
	}
	
	private void initAd(final String adId){
		printADInitMsg(adId);
		// Each position gets its own dialog, whose listener captures adId so that a hidden ad
		// reloads that same position.
		AppLovinInterstitialAdDialog view = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());
		view.setAdDisplayListener(new AppLovinAdDisplayListener(){

			@Override
			public void adDisplayed(AppLovinAd appLovinAd) {
				String zone = getZoneId(ShowData.PushType.AD,appLovinAd);
				logI("adDisplayed:" + zone);
				OnAdDisplay(ShowData.PushType.AD,zone);
			}

			@Override
			public void adHidden(AppLovinAd appLovinAd) {
				String zone = getZoneId(ShowData.PushType.AD,appLovinAd);
				logI("adHidden:" + zone);
				OnAdClose(ShowData.PushType.AD,zone);
				// Closing an interstitial is reported both as close and as completion, after which
				// the same position is loaded again.
				OnAdCompletion(ShowData.PushType.AD,zone);
				RequestAd(adId);
			}
			
		});
		setAdView(adId, ShowData.PushType.AD, view);
		RequestAd(adId);
	}
	
	private void RequestAd(final String adId){
		AppLovinAdLoadListener listener = new AppLovinAdLoadListener(){
			@Override
			public void failedToReceiveAd(int errorCode) {
				 logI("failedToReceiveAd : " + errorCode);
				setAdStatus(ShowData.PushType.AD, adId,false);
				if(errorCode == 204){
					OnAdNoFill(ShowData.PushType.AD,adId);
				}else{
					OnAdPlayError(ShowData.PushType.AD,adId,""+errorCode);
				}
			}

			@Override
			public void adReceived(AppLovinAd appLovinAd) {
				String zone = getZoneId(ShowData.PushType.AD,appLovinAd);
				logI("adReceived:" + zone);
				setAdInfo(ShowData.PushType.AD, adId, appLovinAd);
				setAdStatus(ShowData.PushType.AD, adId,true);
				OnAdLoaded(ShowData.PushType.AD,zone);
			}
			
		};
		// The default "ad" key loads an interstitial-size ad with no zone; any other id is loaded
		// as a zone id.
		if (CACHE_KEY_AD.equals(adId)) {
			AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
		}else {
			AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAdForZoneId(adId, listener);
		}
	}

	/**
	 * Left empty: CanPlay and HasAdType report banners as unsupported.
	 */
	@Override
	protected void DoInitBannerLogic(ShowData.PushType _type) {

	}


	@Override
	public void ShowVideo(int index) {
		super.ShowVideo(index);
		// IsReady reads the flag set by the load callbacks.
		if (IsReady(index,ShowData.PushType.Video)) {
			String adId = getAdParam(index, ShowData.PushType.Video);
			AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = (AppLovinIncentivizedInterstitial) getAdView(adId, ShowData.PushType.Video, false);
			if (appLovinIncentivizedInterstitial == null) {
				OnAdPlayError(ShowData.PushType.Video,"","cache error");
			}else {
				appLovinIncentivizedInterstitial.show(AdSDKApi.GetContext(),mRewardListener,mPlayListener,mDisplayListener);
				// The flag is cleared right after showing, so a second call before the reload
				// completes does not show the same ad again.
				setAdStatus(ShowData.PushType.Video, adId,false);
			}
		}else {
			logI("视频还没有加载成功");
		}
	}

	@Override
	public void ShowAd(int index) {
		super.ShowAd(index);
		if (IsReady(index,ShowData.PushType.AD)) {
			String adId = getAdParam(index, ShowData.PushType.AD);
			AppLovinInterstitialAdDialog appLovinInterstitialAdDialog = (AppLovinInterstitialAdDialog) getAdView(adId, ShowData.PushType.AD, false);
			if (appLovinInterstitialAdDialog == null) {
				OnAdPlayError(ShowData.PushType.AD,"","cache error");
			}else {
				AppLovinAd appLovinAd = getAdInfo(ShowData.PushType.AD, adId);
				// The stored loaded ad is rendered directly when present; otherwise the dialog
				// shows whatever it holds.
				if(appLovinAd == null)
					appLovinInterstitialAdDialog.show();
				else{
					appLovinInterstitialAdDialog.showAndRender(appLovinAd);
				}
				setAdStatus(ShowData.PushType.AD, adId,false);
			}
		}else{
			logI("插屏还没有加载成功");
		}
	}
    
    @Override
    public ChannelType GetChannel() {
        return ChannelType.applovin;
    }

    @Override
    public boolean CanPlay(int index,ShowData.PushType _type) {
        // Banner and PopBanner yield false, and any other type not listed keeps the initial false.
        boolean result = false;
        switch (_type) {
            case Video:
            case AD:
                result = true;
                break;
            case Banner:
            case PopBanner:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public boolean IsReady(int index,ShowData.PushType _type) {
    	boolean result = false;
        if (CanPlay(index,_type)) {
        	// posId may be the default "video" or "ad" key, resolved the same way as when the
        	// views were registered.
        	String posId = getAdParam(index, _type);
            switch (_type) {
                case Video:
                	result = getAdStatus(_type, posId);
                    break;
                case AD:
                	result = getAdStatus(_type, posId);
                    break;
            }
        }
        return result;
    }
    
	@Override
	public boolean HasAdType(ShowData.PushType type) {
		// Gives the same type answer as CanPlay but without a position index.
		boolean result = false;
		switch (type) {
		case Video:
		case AD:
			result = true;
			break;
		case Banner:
		case PopBanner:
			result = false;
			break;
		}
		return result;
	}
}
