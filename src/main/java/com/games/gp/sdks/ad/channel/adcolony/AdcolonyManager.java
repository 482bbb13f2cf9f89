/*
 * Connects the AdColony SDK to the channel base for interstitial (AD) and rewarded video ads. Each
 * init method configures the SDK once and stores a per-type listener in Redis. It then requests
 * every configured zone. The listener callbacks pass load, no-fill, display, close and completion
 * events to the base hooks and re-request zones. Show methods check IsReady and show the cached
 * interstitial. Requests share a per-type five-second throttle that most callers bypass. Request
 * finds its listener in Redis, so the listener must be stored before any zone is requested.
 */
package com.games.gp.sdks.ad.channel.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.ShowData;

import java.util.ArrayList;
import java.util.List;

public class AdcolonyManager extends BaseChannel {
    /**
     * Eager singleton; the private constructor keeps this the only instance.
     */
    private static AdcolonyManager _instance = new AdcolonyManager();

    private AdcolonyManager() {
    }

    public static AdcolonyManager getInstance() {
        return _instance;
    }


    private void ConfigZones() {
        //一次性配置所有广告点位信息
        String key = GetChannel().name() + "__ConfigZones__status";
        Object value = Redis.getKey(key);
        // Both init methods call this, but the Redis marker lets only the first call configure the
        // SDK. That first call passes the zones of both AD and Video together.
        if (value != null) {
            return;
        }
        // The marker is set before configuring, so it stays set even when no zones exist and
        // configure is skipped.
        Redis.setKey(key, this);
        // The app id is read from position 0 of the Other push type.
        String appId = getAdParam(0, ShowData.PushType.Other);
        List<String> ads = getAdParams(ShowData.PushType.AD);
        List<String> videos = getAdParams(ShowData.PushType.Video);
        ArrayList<String> zones = new ArrayList<String>();
        zones.addAll(ads);
        zones.addAll(videos);
        if (zones.size() != 0) {
            String[] params = new String[zones.size()];
            AdColony.configure(AdSDKApi.GetContext(), appId, zones.toArray(params));
        }
    }

    @Override
    protected void DoInitVideoLogic() {
        ConfigZones();
        final AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                logI("Video onRequestFilled:" + ad.getZoneID() );
                OnAdLoaded(ShowData.PushType.Video, ad.getZoneID());
                // Caches the filled interstitial under its zone id so ShowVideo and IsReady can
                // fetch it later.
                setAdView(ad.getZoneID(), ShowData.PushType.Video, ad);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                logI("Video onRequestNotFilled:" + zone.getZoneID() );
                OnAdNoFill(ShowData.PushType.Video, zone.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                //播放广告
                OnAdDisplay(ShowData.PushType.Video, ad.getZoneID());
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                logI("Video onClosed:" + ad.getZoneID());
                // 广告关闭
                OnAdClose(ShowData.PushType.Video, ad.getZoneID());
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                logE("Video onExpiring" + ad.getZoneID());
                // An expiring video is re-requested at once, bypassing the throttle.
                Request(ShowData.PushType.Video, ad.getZoneID(), true);
            }
        };

        // The reward listener is global to the SDK and is set only here. A successful reward
        // counts as completion and any other result as a skip. Either way the zone is
        // re-requested, because the video listener's onClosed does not request again.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                logI("onReward" + reward.getRewardName() + " , " + reward.getRewardAmount() + " , " + reward.success());
                if (reward.success()) {
                    OnAdCompletion(ShowData.PushType.Video, reward.getZoneID());
                } else {
                    OnAdSkip(reward.getZoneID());
                }
                Request(ShowData.PushType.Video, reward.getZoneID(), true);
            }
        });
        String key = GetChannel().name() + "__" + ShowData.PushType.Video.name() + "___listener";
        // Must be stored before the request loop below, since Request looks the listener up by
        // this exact key.
        Redis.setKey(key, listener);


        //for循环调用zone顺序获取视频
        List<String> list = getAdParams(ShowData.PushType.Video);
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                String zone = list.get(i);
                // Empty zone ids are skipped; a null or empty list instead reports a "no video"
                // play error.
                if (!"".equals(zone)) {
                    Request(ShowData.PushType.Video, zone, true);
                }
            }
        } else {
            OnAdPlayError(ShowData.PushType.Video, "", "no video");
        }
    }

    @Override
    protected void DoInitAdLogic() {
        ConfigZones();
        final AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                setAdView(ad.getZoneID(), ShowData.PushType.AD, ad);
                logI("Ad onRequestFilled:" + ad.getZoneID());
                OnAdLoaded(ShowData.PushType.AD, ad.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                logI("Ad onRequestNotFilled:" + zone.getZoneID() );
                OnAdNoFill(ShowData.PushType.AD, zone.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                //播放广告
                OnAdDisplay(ShowData.PushType.AD, ad.getZoneID());
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                logE("ad onClosed" + ad.getZoneID());
                OnAdClose(ShowData.PushType.AD, ad.getZoneID());
                // For interstitials, closing also counts as completion and immediately loads a
                // replacement for the same zone.
                OnAdCompletion(ShowData.PushType.AD, ad.getZoneID());
                Request(ShowData.PushType.AD, ad.getZoneID(), true);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                logE("ad onExpiring" + ad.getZoneID());
                Request(ShowData.PushType.AD, ad.getZoneID(), true);
            }

        };
        String key = GetChannel().name() + "__" + ShowData.PushType.AD.name() + "___listener";
        Redis.setKey(key, listener);

        //for循环调用zone顺序获取插屏
        List<String> list = getAdParams(ShowData.PushType.AD);
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                String zone = list.get(i);
                if (!"".equals(zone)) {
                    Request(ShowData.PushType.AD, zone, true);
                }
            }
        } else {
            OnAdPlayError(ShowData.PushType.AD, "", "no ad");
        }


    }

    @Override
    protected void DoInitBannerLogic(ShowData.PushType type) {

    }


    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // IsReady may itself start a throttled re-request when the cached ad has expired.
        if (IsReady(position, ShowData.PushType.Video)) {
            AdColonyInterstitial view = (AdColonyInterstitial) getAdView(position, ShowData.PushType.Video, false);
            if (view == null) {
                // Ready but no cached object found, reported as a cache error rather than thrown.
                OnAdPlayError(ShowData.PushType.Video, "", "cache error");
            } else {
                view.show();
            }
        } else {
            logI("视频还没有加载成功");
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        if (IsReady(position, ShowData.PushType.AD)) {
            AdColonyInterstitial view = (AdColonyInterstitial) getAdView(position, ShowData.PushType.AD, false);
            if (view == null) {
                OnAdPlayError(ShowData.PushType.AD, "", "cache error");
            } else {
                view.show();
            }
        } else {
            logI("插屏还没有加载成功");
        }
    }



    private boolean canRequest(ShowData.PushType type) {
        //判断是否可以请求
        long cur = System.currentTimeMillis();
        // The key is per channel and type, not per zone, so all zones of one type share a single
        // five-second window.
        String key = GetChannel().name() + "__" + type.name() + "___reqTime";

        long last = 0;
        Object value = Redis.getKey(key);
        if (value != null) {
            last = (long) value;
        }
        // With no stored time, last is 0 and the check passes. Example: last=10000 and cur=14000
        // gives 4000, which is not over 5000, so the request is refused. At cur=15001 the
        // difference is 5001 and it is allowed.
        return (cur - last) > (1000 * 5);
    }

    private void Request(ShowData.PushType type, String zone, boolean ignoreLimit) {
        //发送广告请求
        if (ignoreLimit || canRequest(type)) {
            printInitMsg(type, zone);
            String key = GetChannel().name() + "__" + type.name() + "___listener";
            AdColonyInterstitialListener listener = (AdColonyInterstitialListener) Redis.getKey(key);
            AdColony.requestInterstitial(zone, listener);
            //记录事件毫秒
            key = GetChannel().name() + "__" + type.name() + "___reqTime";
            // The time is stored even for requests that bypassed the limit, so any request
            // restarts the five-second window.
            Redis.setKey(key, System.currentTimeMillis());
        }
    }


    @Override
    public ChannelType GetChannel() {
        return ChannelType.adcolony;
    }

    @Override
    public boolean CanPlay(int position, ShowData.PushType _type) {
        // Only checks that an app id and a zone are configured at this position; it says nothing
        // about whether an ad is loaded.
        String appId = getAdParam(position, ShowData.PushType.Other);
        String zone = getAdParam(position, _type);
        return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(zone));
    }

    @Override
    public boolean IsReady(int position, ShowData.PushType _type) {
        boolean ready = false;
        if (CanPlay(position, _type)) {
            switch (_type) {
                case Video:
                    AdColonyInterstitial videoView = (AdColonyInterstitial) getAdView(position, _type, false);
                    if (videoView != null) {
                        // An expired cached ad counts as not ready and triggers a throttled reload
                        // of the zone at this position. Types other than Video and AD always stay
                        // not ready.
                        if (videoView.isExpired()) {
                            Request(ShowData.PushType.Video, getAdParam(position, _type), false);
                        } else {
                            ready = true;
                        }
                    }
                    break;
                case AD:
                    AdColonyInterstitial adView = (AdColonyInterstitial) getAdView(position, _type, false);
                    if (adView != null) {
                        if (adView.isExpired()) {
                            Request(ShowData.PushType.AD, getAdParam(position, _type), false);
                        } else {
                            ready = true;
                        }
                    }
                    break;
            }
        }
        return ready;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        // Only Video and AD are supported; banners are not served by this channel.
        boolean suc = true;
        switch (type) {
            case Video:
                suc = true;
                break;
            case AD:
                suc = true;
                break;
            case Banner:
                suc = false;
                break;
            case PopBanner:
                suc = false;
                break;
            default:
                suc = false;
                break;
        }
        return suc;
    }
}
