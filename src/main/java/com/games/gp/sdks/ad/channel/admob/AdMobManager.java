/*
 * Connects the AdMob SDK to the ad channel framework for interstitials, rewarded videos, normal
 * banners and pop banners. The init methods read configured unit ids, create one SDK ad object per
 * id and register listeners. The listeners forward load, display, close, reward and failure events
 * to the BaseChannel callbacks. Interstitials and videos are stored with setAdView and found again
 * by id or index through getAdView. Banner views and their loaded flags live in BannerManager. All
 * loading and pop-banner layout is posted to a main-looper Handler, and a closed interstitial or
 * video queues a fresh load so its id becomes ready again.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout.LayoutParams;

import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.List;

public class AdMobManager extends BaseChannel {

	/**
	 * Eager singleton; the private constructor keeps this the only instance.
	 */
	private static AdMobManager _instance = new AdMobManager();
	public static AdMobManager getInstance() {
		return _instance;
	}
	private AdMobManager() {
		
	}
	/**
	 * Message codes read by the handler's dispatchMessage; for the two load codes msg.obj holds
	 * the unit id string, and for the banner code it holds the banner View.
	 */
	private static final int MSG_LOAD_AD = 1;
	private static final int MSG_LOAD_VIDEO = 2;
	private static final int MSG_VALIDATE_BANNER = 3;
	/**
	 * Created on the first GetHandler call and bound to the main looper.
	 */
	private Handler mHandler = null;
	
	/**
	 * Initializes MobileAds at most once per channel name. The first caller stores itself in Redis
	 * under "<name>__init_key", so any later call finds a non-null value and skips. The key is set
	 * before the app id is checked, so an empty id reports OnParamError only on that first call.
	 * The app id comes from index 0 of PushType.Other.
	 */
	private void TryInitAdmob() {
		
		String key = GetChannel().GetName() +"__init_key";
		Object obj = Redis.getKey(key);
		if(obj == null) {
			Redis.setKey(key, this);
			String appId = getAdParam(0,PushType.Other);
			logI("admobId:" + appId);
			if("".equals(appId)) {
				OnParamError(PushType.AD);
			}else {
				MobileAds.initialize(AdSDKApi.GetContext(), appId);
			}
		}
	}
	
	@Override
	protected void DoInitVideoLogic() {
		TryInitAdmob();
		List<String> videoAdIds = getAdParams(PushType.Video);
		if(videoAdIds == null || videoAdIds.size() == 0) {
			OnAdPlayError(PushType.Video, "", "no video");
		}else {
			for(int i = 0; i < videoAdIds.size(); i++) {
				String videoId = videoAdIds.get(i);
				if(!"".equals(videoId)) {
					InitVideo(videoId);
				}
			}
		}
	}
	private void InitVideo(final String videoId) {
		if("".equals(videoId)) {
			return;
		}
		
		
		// setAdView must run before the load message is posted, because the handler looks the
		// video up by id and returns without loading if nothing is registered.
		printVideoInitMsg(videoId);
		final RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(getActivity());
		setAdView(videoId,PushType.Video,video);
		video.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				OnAdLoaded(PushType.Video,videoId);
			}
			
			@Override
			public void onRewardedVideoAdOpened() {
				OnAdDisplay(PushType.Video,videoId); 
			}
			
			@Override
			public void onRewardedVideoStarted() {
				logI("onRewardedVideoStarted");
			}
			
			@Override
			public void onRewardedVideoAdClosed() {
				OnAdClose(PushType.Video,videoId);
				// The shown video is spent: load the next one so the id becomes ready again.
				Message msg = new Message();
				msg.what = MSG_LOAD_VIDEO;
				msg.obj = videoId;
				GetHandler().sendMessage(msg);
			}
			
			@Override
			public void onRewarded(RewardItem rewardItem) {
				// The reward callback, not the close, is what counts as completion for videos.
				OnAdCompletion(PushType.Video,videoId);
			}
			
			@Override
			public void onRewardedVideoAdLeftApplication() {
				logI("onRewardedVideoAdLeftApplication");
			}
			
			@Override
			public void onRewardedVideoAdFailedToLoad(int error) {
				logI("onRewardedVideoAdFailedToLoad : " + error);
				// 3 is AdRequest.ERROR_CODE_NO_FILL, which is reported as no-fill rather than as
				// an error.
				if (error == 3) {
					OnAdNoFill(PushType.Video,videoId);
				} else {
					OnAdPlayError(PushType.Video,videoId,error+"");
				}
			}
		});
		
		// The first load is posted instead of called directly, so loadAd always runs on the main
		// thread.
		Message msg = new Message();
		msg.what = MSG_LOAD_VIDEO;
		msg.obj = videoId;
		GetHandler().sendMessage(msg);
	}

	@Override
	protected void DoInitAdLogic() {
		TryInitAdmob();
		List<String> adIds = getAdParams(PushType.AD);
		if(adIds == null || adIds.size() == 0) {
			OnAdPlayError(PushType.AD, "", "no ad");
		}else {
			for(int i = 0; i < adIds.size(); i++) {
				String adId = adIds.get(i);
				if(!"".equals(adId)) {
					InitAd(adId);
				}
			}
		}
	}
	private void InitAd(final String adId) {
		if("".equals(adId)) {
			OnParamError(PushType.AD);
			return;
		}
		printADInitMsg(adId);
		final InterstitialAd ad = new InterstitialAd(AdSDKApi.GetContext());
		setAdView(adId,PushType.AD,ad);
		ad.setAdUnitId(adId);
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// For interstitials, closing counts as both close and completion, reported in that
				// order, before a reload is queued.
				OnAdClose(PushType.AD,adId);
				OnAdCompletion(PushType.AD,adId);
				// 广告关闭后,重新加载广告资源
				Message msg = new Message();
				msg.what = MSG_LOAD_AD;
				msg.obj = adId;
				GetHandler().sendMessage(msg);
			}
			
			@Override
			public void onAdFailedToLoad(int error) {
				super.onAdFailedToLoad(error);
				if(error == 3) {
					OnAdNoFill(PushType.AD, adId);
				}else{
					OnAdPlayError(PushType.AD, adId,error+"");
				}
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				logE("onAdLeftApplication");
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				OnAdLoaded(PushType.AD, adId);
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				OnAdDisplay(PushType.AD, adId);
			}
		});
		Message msg = new Message();
		msg.what = MSG_LOAD_AD;
		msg.obj = adId;
		GetHandler().sendMessage(msg);
	}

	@Override
	protected void DoInitBannerLogic(PushType _type) {
		List<String> bannerIds = getAdParams(_type);
		if(bannerIds == null || bannerIds.size() == 0) {
			OnAdPlayError(_type, "", "no banner");
		}else {
			for(int i = 0; i < bannerIds.size(); i++) {
				String bannerId = bannerIds.get(i);
				if(!"".equals(bannerId)) {
					if(_type == PushType.Banner) {
						createBanner(false,bannerId);
					}else {
						createBanner(true,bannerId);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null only for an empty id. The view is stored in BannerManager right after its load
	 * starts, with no loaded status set here. onAdLoaded later sets the status to true and
	 * onAdFailedToLoad sets it to false, and IsReady reads that flag.
	 */
	private AdView createBanner(final boolean bigMode,final String banID) {
		if(TextUtils.isEmpty(banID)) return null;
		final PushType type = bigMode?PushType.PopBanner:PushType.Banner;
		printInitMsg(type,banID);
		AdView adView = new AdView(AdSDKApi.GetContext());
		adView.setAdUnitId(banID);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				logI(">>>>Banner onAdClosed:"  + bigMode);
			}
			@Override
			public void onAdFailedToLoad(int error) {
				logI(">>>> FailedToLoad:" + error + " : " + bigMode);
				if(error == 3) {
					OnAdNoFill(type,banID);
				}else {
					OnAdPlayError(type,banID,error+"");
				}
				BannerManager.setBannerStatus(banID, bigMode, false);
			}
			@Override
			public void onAdLeftApplication() {
				logI(">>>>Banner onAdLeftApplication:"  + bigMode);
			}

			@Override
			public void onAdOpened() {
				logI(">>>>Banner onAdOpened:"  + bigMode);
			}

			@Override
			public void onAdLoaded() {
				OnAdLoaded(type,banID);
				BannerManager.setBannerStatus(banID, bigMode, true);
				logI(">>>>onAdLoaded:"  + bigMode);
			}

			@Override
			public void onAdClicked() {
				logI(">>>>Banner onAdClicked:"  + bigMode);
		        
			}
			
			@Override
			public void onAdImpression() {
				logI(">>>>Banner onAdImpression:"  + bigMode);
			}
		});
		
		// Pop banners use the fixed 300x250 medium rectangle, and normal banners use the
		// width-adaptive smart banner.
		AdSize adSize = bigMode?AdSize.MEDIUM_RECTANGLE:AdSize.SMART_BANNER;
		adView.setAdSize(adSize);
		adView.loadAd(getRequest());
		BannerManager.setBannerView(banID, bigMode, adView);
		return adView;
	}
	
	@Override
	public void ShowVideo(int index) {
		super.ShowVideo(index);
		RewardedVideoAd video = (RewardedVideoAd)getAdView(index,PushType.Video,false);
		if(video == null) {
			OnAdPlayError(PushType.Video, "", "cache error");
			return;
		}
		if(IsReady(index,PushType.Video)) {
		 	video.show();	                
        }else{ 
        	logI("admob视频还没有加载成功");
        }
	}
	@Override
	public void ShowAd(int index) {
		super.ShowAd(index);
		InterstitialAd ad = (InterstitialAd) getAdView(index,PushType.AD,false);
		if(ad == null) {
			OnAdPlayError(PushType.AD, "", "cache error");
			return;
		}
		if (ad.isLoaded()) {  
			ad.show();  
        } else{  
        	logI("admob插屏还没有加载成功");
        }
	}
	
	@Override
	protected void ShowBanner(int index,boolean bigMode) {
		super.ShowBanner(index,bigMode);
		logI(">>>>ShowBanner>>>>>"  + bigMode);
		PushType type = bigMode?PushType.PopBanner:PushType.Banner;
		String adId = getAdParam(index,type);
		if("".equals(adId)) {
			OnParamError(type);
			return;
		}
		
		AdView banner = (AdView) BannerManager.getBannerView(adId, bigMode);
		if(banner == null){
			banner = createBanner(bigMode,adId);
		}
		// The view is added only when it has no parent, since Android throws if a view that
		// already has a parent is added again; later shows just reuse the placed view.
		if(banner.getParent() == null) {
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			
			BannerManager.getBannerContainer(bigMode).addView(banner,param);
			
			banner.requestFocus();
		}
		// Pop banners are resized and positioned on the main thread through the handler before
		// being made visible.
		if(bigMode) {
			Message msg = new Message();
			msg.obj = banner;
			msg.what = MSG_VALIDATE_BANNER;
			GetHandler().sendMessage(msg);
		}
	}
	
	@Override
	public ChannelType GetChannel() {
		return ChannelType.admob;
	}
	
	@Override
	public boolean HasAdType(PushType _type) {
		// Any type other than these four is unsupported.
		switch(_type) {
			case AD:
			case Video:
			case Banner:
			case PopBanner:
				return true;
		}		
		return false;
	}
	@Override
	public boolean CanPlay(int index, PushType _type) {
		String id = getAdParam(index,_type);
		if("".equals(id)) {
			return false;
		}
		return true;
	}
	@Override
	public boolean IsReady(int index, PushType _type) {
		if(!CanPlay(index, _type)) return false;
		String adId = getAdParam(index, _type);
		switch(_type) {
		case AD:
			InterstitialAd ad = (InterstitialAd) getAdView(index,PushType.AD,false);
			return ad != null && ad.isLoaded();
		case Video:
			RewardedVideoAd video = (RewardedVideoAd) getAdView(index,PushType.Video,false);
			return video != null && video.isLoaded();
		case Banner:
		case PopBanner:
			boolean bigType = _type == PushType.PopBanner;
			View view = BannerManager.getBannerView(adId, bigType);
			return view != null && BannerManager.getBannerStatus(adId, bigType);
		}
		return false;
	}
	// Builds the ad request, registering a test device id read from an optional debug file
	private AdRequest getRequest() {
		String id = "";
		try{
			String path = ".aa/aa/aa/admob.txt";
			// The debug file is read from external storage when an SD card is present, and from
			// under /data/data/ otherwise.
			if(Tools.hasSdCard(AdSDKApi.GetContext())) {
				path = Environment.getExternalStorageDirectory().getPath() + "/" + path;				
			}else {
				path = "/data/data/" + path;
			}
			File file = new File(path);
			if(file.exists()) {
				id = FileUtil.readFile(file);
			}
		}catch(Exception e) {}
		
		Builder builder = new AdRequest.Builder();
		if(!TextUtils.isEmpty(id)) {
			// Trimmed so a trailing newline in the file does not corrupt the device id.
			builder.addTestDevice(id.trim());
		}
		return builder.build();
	}
	private Handler GetHandler() {
		if(mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void dispatchMessage(Message msg) {
					switch(msg.what) {
						// Units are looked up by id rather than index, because a listener only
						// knows its own id. The early returns below leave dispatchMessage before
						// the super call.
						case MSG_LOAD_AD: {
							String adId = msg.obj.toString();
							InterstitialAd ad = (InterstitialAd) getAdView(adId,PushType.AD,false);
							if(ad == null) {
								return;
							}
							ad.loadAd(getRequest());
						}break;
						case MSG_LOAD_VIDEO:{
							String videoId = msg.obj.toString();
							RewardedVideoAd video = (RewardedVideoAd) getAdView(videoId,PushType.Video,false);
							if(video == null) {
								return;
							}
							video.loadAd(videoId, getRequest());
						}break;
						case MSG_VALIDATE_BANNER:{
								View view = (View) msg.obj;
								// Uses the offset and size fields mXOffset, mYOffset, mWidth and
								// mHeight to size and place the pop banner before it is shown.
								fixViewSizeAdPos(view, mXOffset, mYOffset, mWidth, mHeight);
								view.setVisibility(View.VISIBLE);
						}break;
					}
					super.dispatchMessage(msg);
				}
			};
		}
		return mHandler;
	}
}
