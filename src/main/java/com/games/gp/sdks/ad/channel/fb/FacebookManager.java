/*
 * Connects the Facebook Audience Network SDK to the ad framework's channel base, serving
 * interstitials plus small and large banners. One instance is built eagerly; its constructor
 * records whether the Facebook app is installed and switches SDK test devices on or off from a
 * marker file. Init methods create one interstitial or AdView per configured placement id,
 * register it through setAdView or BannerManager, and forward SDK callbacks to the base class's
 * On* events. Interstitial loads go through a main-looper handler, both at creation and after each
 * dismissal, so a new ad is fetched once the shown one closes; the same handler repositions large
 * banners after they are shown.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacebookManager extends BaseChannel {

	/**
	 * Created when the class loads, so the constructor's calls to AdSDKApi.GetContext() need a
	 * usable context by the first access to getInstance.
	 */
	private static FacebookManager _instance = new FacebookManager();

	/**
	 * Gates interstitial init, HasAdType for AD, and CanPlay for every type, so banners are also
	 * never playable without the app.
	 */
	private boolean hasFB = false;

	private final static int MSG_LOAD_AD = 1;

	private final static int MSG_VALIDATE_BANNER = 3;

	/**
	 * Built lazily by GetHandler on the main looper and reused for all messages.
	 */
	private Handler mHandler = null;

	public static FacebookManager getInstance() {

		return _instance;
	}

	private FacebookManager() {
		hasFB = Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
		boolean isAdTest = false;
		try {
			// Test mode turns on only when the file under external storage (or /data/data without
			// an SD card) reads exactly as the marker string returned by FileUtil.readFile.
			String path = ".aa/aa/aa/fb.txt", marker = "lt_test_device";
			if (Tools.hasSdCard(AdSDKApi.GetContext())) {
				path = Environment.getExternalStorageDirectory().getPath() + "/" + path;
			} else {
				path = "/data/data/" + path;
			}
			File file = new File(path);
			if (file.exists()) {
				String str = FileUtil.readFile(file);
				if (marker.equals(str)) {
					isAdTest = true;
				}
			}
		} catch (Exception e) {
		}
		// Any failure while locating or reading the file leaves isAdTest false, so test devices
		// are cleared.
		if (isAdTest) {
			AdSettings.isTestMode(AdSDKApi.GetContext());
			ArrayList<String> list = new ArrayList<String>();
			// The hash defaults to empty when the preference is missing, in which case an empty
			// entry is added as the test device.
			String deviceIdHash = AdSDKApi.GetContext().getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", "");
			list.add(deviceIdHash.trim());
			Logger.e("add to test devices: " + deviceIdHash.trim());
			AdSettings.addTestDevices(list);
		} else {
			AdSettings.clearTestDevices();
		}
	}

	@Override
	protected void DoInitAdLogic() {
		if (!hasFB) {
			logE("没有安装Facebook客户端");
			OnParamError(PushType.AD);
			return;
		}
		// A null or empty id list is reported as a play error rather than a param error; empty
		// entries inside the list are skipped and each remaining id gets its own interstitial.
		List<String> adIds = getAdParams(PushType.AD);
		if (adIds == null || adIds.size() == 0) {
			OnAdPlayError(PushType.AD, "", "no ad");
			return;
		}
		String adId;
		for (int i = 0; i < adIds.size(); i++) {
			adId = adIds.get(i);
			if ("".equals(adId))
				continue;
			InitAd(adId);
		}
	}

	private void InitAd(final String adId) {
		// DoInitAdLogic already skips empty ids, so this guard only matters for another caller.
		if ("".equals(adId)) {
			OnParamError(PushType.AD);
			return;
		}

		printADInitMsg(adId);
		final InterstitialAd fullscreenAd = new InterstitialAd(AdSDKApi.GetContext(), adId);

		// Registered before any load so the MSG_LOAD_AD handler can look the ad up by adId.
		setAdView(adId, PushType.AD, fullscreenAd);

		fullscreenAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				logE("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
				// No-fill is reported separately; every other failure is reported as a play error
				// carrying the numeric code as text.
				if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
					OnAdNoFill(PushType.AD, ad.getPlacementId());
				} else {
					OnAdPlayError(PushType.AD, ad.getPlacementId(), adError.getErrorCode() + "");
				}
				// The listener is bound to adId, so a differing placement id in the callback is
				// only logged, not acted on.
				if (!adId.equals(ad.getPlacementId())) {
					logE("onError 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
				}
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				OnAdDisplay(PushType.AD, ad.getPlacementId());
				if (!adId.equals(ad.getPlacementId())) {
					logE("onInterstitialDisplayed 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
				}
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				OnAdClose(PushType.AD, ad.getPlacementId());
				OnAdCompletion(PushType.AD, ad.getPlacementId());
				if (!adId.equals(ad.getPlacementId())) {
					logE("onInterstitialDismissed 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
				}
				// Queues a fresh load for the same placement after dismissal, so IsReady can
				// report true again for the next show.
				Message msg = new Message();
				msg.what = MSG_LOAD_AD;
				msg.obj = adId;
				GetHandler().sendMessage(msg);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				OnAdLoaded(PushType.AD, ad.getPlacementId());
				if (!adId.equals(ad.getPlacementId())) {
					logE("onAdLoaded 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				logI("onAdClicked");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				logI("onLoggingImpression");
			}

		});

		// The first load is also posted to the main-looper handler instead of being called
		// directly.
		Message msg = new Message();
		msg.what = MSG_LOAD_AD;
		msg.obj = adId;
		GetHandler().sendMessage(msg);
	}

	@Override
	protected void DoInitVideoLogic() {

	}

	@Override
	public void ShowAd(int position) {
		super.ShowAd(position);
		// If the ad exists but has not loaded yet, nothing is shown and no event is reported.
		InterstitialAd fullscreenAd = (InterstitialAd) getAdView(position, PushType.AD, false);
		if (fullscreenAd == null) {
			OnAdPlayError(PushType.AD, "", "cache error");
			return;
		}
		if (fullscreenAd.isAdLoaded()) {
			fullscreenAd.show();
		}
	}

	@Override
	protected void DoInitBannerLogic(final PushType _type) {
		if (!hasFB) {
			logE("没有安装Facebook客户端");
			OnParamError(_type);
			return;
		}

		List<String> bannerIds = getAdParams(_type);
		if (bannerIds == null || bannerIds.size() == 0) {
			OnAdPlayError(_type, "", "no banner");
			return;
		}
		String bannerId;
		for (int i = 0; i < bannerIds.size(); i++) {
			bannerId = bannerIds.get(i);
			if ("".equals(bannerId))
				continue;
			// PopBanner maps to the 300x250 rectangle; every other banner type gets the 50-high
			// strip.
			if (_type == PushType.PopBanner) {
				createBanner(true, bannerId);
			} else {
				createBanner(false, bannerId);
			}
		}
	}

	private AdView createBanner(final boolean bigMode, final String bannerId) { //bigMode 是否是300*250的广告位 ， true为大按钮，  false为50的按钮
		// The type is recomputed from bigMode so callbacks report PopBanner or Banner consistently
		// with BannerManager's bigMode key.
		final PushType type = bigMode ? PushType.PopBanner : PushType.Banner;
		logI(">>>>createBanner:" + bigMode + " >>> " + bannerId);
		printInitMsg(type, bannerId);

		AdSize size;
		if (bigMode) {
			size = AdSize.RECTANGLE_HEIGHT_250;
		} else {
			size = AdSize.BANNER_HEIGHT_50;
		}

		final AdView adView = new AdView(AdSDKApi.GetContext(), bannerId, size);

		adView.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				logE(">>>>" + type + " onError : " + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
				OnAdPlayError(type, ad.getPlacementId(), adError.getErrorMessage());
				// The status stored here (false on error, true on load) is what IsReady reads to
				// decide banner readiness.
				BannerManager.setBannerStatus(bannerId, bigMode, false);

				if (!bannerId.equals(ad.getPlacementId())) {
					logE(">>>> onError " + type + " 回调的广告参数和预估的不一致:" + bannerId + " " + ad.getPlacementId());
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				logE(">>>>" + type + " onAdLoaded : " + ad.getPlacementId());
				OnAdLoaded(type, ad.getPlacementId());
				OnAdCompletion(type, ad.getPlacementId());//每次onAdLoaded就发一次completion
				adView.forceLayout();

				BannerManager.setBannerStatus(bannerId, bigMode, true);
				if (!bannerId.equals(ad.getPlacementId())) {
					logE("onAdLoaded " + type + " 回调的广告参数和预估的不一致:" + bannerId + " " + ad.getPlacementId());
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				logE(">>>>" + type + " onAdClicked : " + ad.getPlacementId());
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				logE(">>>>" + type + " onLoggingImpression : " + ad.getPlacementId());
			}

		});
		// Stored before loadAd so ShowBanner finds the view while it is still loading; its status
		// stays unset until onAdLoaded.
		BannerManager.setBannerView(bannerId, bigMode, adView);
		adView.loadAd();

		return adView;
	}

	@Override
	protected void ShowBanner(int position, boolean bigMode) {
		super.ShowBanner(position, bigMode);
		logI(">>>>ShowBanner>>>>>" + bigMode);
		PushType _type = PushType.Banner;
		if (bigMode) {
			_type = PushType.PopBanner;
		}
		// The position selects a single placement id; an empty id stops with a param error.
		String bannerId = getAdParam(position, _type);
		if ("".equals(bannerId)) {
			OnParamError(_type);
			return;
		}

		AdView adView = (AdView) BannerManager.getBannerView(bannerId, bigMode);
		// Creates the view on demand when init has not produced one for this id and size.
		if (adView == null) {
			adView = createBanner(bigMode, bannerId);
		}

		// Adds the view only when detached, so showing again does not add the same view to the
		// container twice.
		if (adView.getParent() == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			BannerManager.getBannerContainer(bigMode).addView(adView, params);
			adView.forceLayout();
		}
		if (bigMode) {//处理大开关可见 修复banner位置
			// Repositioning is posted to the main thread using the base class's offset and size
			// fields, then the view is made visible.
			Message msg = new Message();
			msg.obj = adView;
			msg.what = MSG_VALIDATE_BANNER;
			GetHandler().sendMessage(msg);
		}
	}

	private Handler GetHandler() {
		if (mHandler == null) {
			// Overrides dispatchMessage, handling each message before passing it on to super.
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case MSG_LOAD_AD:
						String adId = msg.obj.toString();
						InterstitialAd fullscreenAd = (InterstitialAd) getAdView(adId, PushType.AD, false);
						if (fullscreenAd != null) {
							fullscreenAd.loadAd();
							break;
						}
						// When no interstitial is registered for the id, the message is dropped
						// without reaching super.dispatchMessage.
						return;
					case MSG_VALIDATE_BANNER:
						final View view = (View) msg.obj;
						fixViewSizeAdPos(view, mXOffset, mYOffset, mWidth, mHeight);
						view.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					super.dispatchMessage(msg);
				}
			};
		}
		return mHandler;
	}

	public ChannelType GetChannel() {
		return ChannelType.facebook;
	}

	/**
	 * Banner types report true even without the app, but CanPlay still returns hasFB, so IsReady
	 * stays false for them in that case.
	 */
	public boolean HasAdType(PushType _type) {
		switch (_type) {
		case AD:
			return hasFB;
		case Banner:
			return true;
		case PopBanner:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Playable only when the position has a non-empty placement id and the Facebook app is
	 * installed.
	 */
	public boolean CanPlay(int position, PushType _type) {
		String adId = getAdParam(position, _type);
		if ("".equals(adId))
			return false;
		return hasFB;
	}

	public boolean IsReady(int position, PushType _type) {
		boolean ready = false;
		if (!CanPlay(position, _type))
			return ready;
		String placementId = getAdParam(position, _type);
		// Interstitials are ready once loaded; banners need both a registered view and a last
		// status of loaded.
		switch (_type) {
		case AD:
			InterstitialAd fullscreenAd = (InterstitialAd) getAdView(position, _type, false);
			if (fullscreenAd != null)
				ready = fullscreenAd.isAdLoaded();
			break;
		case Banner:
			View adBanner = BannerManager.getBannerView(placementId, false);
			boolean status = BannerManager.getBannerStatus(placementId, false);
			if (adBanner != null && status)
				ready = true;
			break;
		case PopBanner:
			View adPopBanner = BannerManager.getBannerView(placementId, true);
			boolean statusPopBanner = BannerManager.getBannerStatus(placementId, true);
			if (adPopBanner != null && statusPopBanner)
				ready = true;
			break;
		default:
			break;
		}
		return ready;
	}

}
