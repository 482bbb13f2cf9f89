/*
 * Base class for ad-network channels. It tracks one initialisation state per ad type and starts
 * each type's init once, with a timeout on a main-thread handler. It looks up ad unit ids first
 * under per-channel keys in Redis and then in fixed DataCenter config keys. Subclasses report SDK
 * events through the On* callbacks, which settle the init state and forward to ADCallBack and
 * AdController logs. Banner requests are posted to the same handler, where ShowBannerLogic hides
 * another channel's banner, calls the subclass ShowBanner hook, lays the view out and resumes it.
 * The static fields are shared by every channel instance.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.impl.ADCallBack;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the channel identity, readiness checks and the DoInit* work, and may override
 * the ShowBanner(int, boolean) hook.
 */
public abstract class BaseChannel {
    /**
     * OnAdDisplay sets this and OnAdClose clears it, only for AD and Video. Because it is static,
     * any channel can change the flag for all of them.
     */
    public static boolean hasVideoOrAdViewShowing = false;
    /**
     * The channel that last ran ShowBannerLogic to the end. ShowBannerLogic uses it to hide that
     * channel's banner when a different channel shows one.
     */
    public static BaseChannel mCurrentBannerChannel = null;

    /**
     * NOCALL until an Init* method runs, then CALLING until OnInitStatusChange records SUCCESS,
     * FAIL or TIMEOUT. Once a type has left NOCALL, its Init* method never starts it again.
     */
    public enum InitizeStatus {
        NOCALL,
        CALLING,
        SUCCESS,
        FAIL,
        TIMEOUT
    }

    /**
     * Per-ad-type state. Being a non-static inner class, each instance belongs to this channel.
     */
    public class ChannelStatus {
        public InitizeStatus mStatus = InitizeStatus.NOCALL;
        public OnResultListener mInitListener;
        /**
         * -1 until a Show method stores the requested position. The callbacks then report this
         * cached value as the position of the event.
         */
        public int mPosition = -1;
        public int initCount = 0;
        public int initedCount = 0;
    }

    private HashMap<PushType, ChannelStatus> mStatusMap = new HashMap<>();
    /**
     * Creates a status lazily on the first request for a type and returns that same object on
     * every later call, so state persists for the channel's lifetime.
     */
    public ChannelStatus GetStatus(PushType _type) {
        ChannelStatus stat = null;
        if (mStatusMap.containsKey(_type)) {
            stat = mStatusMap.get(_type);
        } else {
            stat = new ChannelStatus();
            mStatusMap.put(_type, stat);
        }
        return stat;
    }


    /**
     * ShowBannerLogic updates these only for big (PopBanner) shows, so they keep the last big
     * banner's placement.
     */
    protected int mXOffset = 0;
    protected int mYOffset = 0;
    protected int mWidth = 0;
    protected int mHeight = 0;

    protected Activity getActivity() {
        return AdSDKApi.GetContext();
    }

    protected void logI(String _tips) {
        Logger.d(GetChannel() + " =>>> " + _tips);
    }
    protected void logE(String _tips) {
        Logger.e(GetChannel() + " =>>> " + _tips);
    }
    protected void printInitMsg(PushType _type, String _platID) {
        this.logI(">>>ZR<<< 初始化" + _type.name + " ==> " + _platID);
    }

    protected void printVideoInitMsg(String _platID) {
        printInitMsg(PushType.Video, _platID);
    }
    protected void printADInitMsg(String _platID) {
        printInitMsg(PushType.AD, _platID);
    }


    //region 全局配置读取
    protected List<String> getAdParams(PushType _type) {
        List<String> ret = new ArrayList<String>();
        String key = GetChannel().name() + "_" + _type.name();
        List<String> params = (List<String>) Redis.getKey(key.toLowerCase());
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                String param = params.get(i);
                if (!TextUtils.isEmpty(param)) {
                    ret.add(param);
                }
            }
        }
        // The per-position lookup for -10000 runs first; if that key holds nothing, getAdParam
        // returns the config default for this channel and type.
        String defaultVal = getAdParam(-10000, _type);

        if (!TextUtils.isEmpty(defaultVal) && !ret.contains(defaultVal)) {
            ret.add(defaultVal);
        }

        return ret;
    }

    /**
     * Builds the key "<channel>_<type>_<position>" and lowercases it, so admob, Video and position
     * 3 read "admob_video_3". A null or empty entry falls through to the config defaults below,
     * and the result is never null.
     */
    protected String getAdParam(int _position, PushType _type) {
        String key = GetChannel().name() + "_" + _type.name() + "_" + _position;
        Object obj = Redis.getKey(key.toLowerCase());
        String ret;
        if (obj == null) {
            ret = "";
        } else {
            ret = obj.toString();
        }

        // Only runs when Redis has no id. Channel and type pairs with no case here, such as
        // facebook with Other, keep the empty string.
        if (TextUtils.isEmpty(ret)) {
            switch (GetChannel()) {
                case admob:
                    switch (_type) {
                        case Other:
                            ret = DataCenter.GetStringFromConfig("admobId", "");
                            break;
                        case Video:
                            ret = DataCenter.GetStringFromConfig("admobVideo", "");
                            break;
                        case AD:
                            ret = DataCenter.GetStringFromConfig("admobAd", "");
                            break;
                        case Banner:
                            ret = DataCenter.GetStringFromConfig("admobBanner", "");
                            break;
                        case PopBanner:
                            ret = DataCenter.GetStringFromConfig("admobPopBanner", "");
                            break;

                    }
                    break;
                case facebook:
                    switch (_type) {
                        case Banner:
                            ret = DataCenter.GetStringFromConfig("facebookBanner", "");
                            break;
                        case PopBanner:
                            ret = DataCenter.GetStringFromConfig("facebookPopBanner", "");
                            break;
                        case AD:
                            ret = DataCenter.GetStringFromConfig("fbPlacementId", "");
                            break;
                        case Video:
                            ret = "";
                            break;
                    }
                    break;
                case applovin:
                    switch (_type) {
                        case Other:
                            ret = "";
                            break;
                        case AD:
                            ret = DataCenter.GetStringFromConfig("applovinAdId", "");
                            break;
                        case Video:
                            ret = DataCenter.GetStringFromConfig("applovinVideoId", "");
                            break;
                        case Banner:
                            ret = "";
                            break;
                        case PopBanner:
                            ret = "";
                            break;
                    }
                    break;
                case unity:
                    switch (_type) {
                        case Other:
                            // Prefers "unityId" and uses "unityIdG" only when the first key is
                            // empty.
                            String unityId = DataCenter.GetStringFromConfig("unityId", "");
                            if ("".equals(unityId)) {
                                unityId = DataCenter.GetStringFromConfig("unityIdG", "");
                            }
                            ret = unityId;
                            break;
                        case AD:
                            ret = "";
                            break;
                        case Video:
                            ret = DataCenter.GetStringFromConfig("unityPlacementId", "");
                            break;
                        case Banner:
                            ret = "";
                            break;
                        case PopBanner:
                            ret = "";
                            break;
                    }
                    break;
                case ironsource:
                    switch (_type) {
                        case Other:
                            ret = DataCenter.GetStringFromConfig("ironsourceKey", "");
                            break;
                        case AD:
                            ret = "";
                            break;
                        case Video:
                            ret = "";
                            break;
                        case Banner:
                            ret = "";
                            break;
                        case PopBanner:
                            ret = "";
                            break;
                    }
                    break;
                case vungle:
                    switch (_type) {
                        case Other:
                            ret = DataCenter.GetStringFromConfig("vungleId", "");
                            break;
                        case AD:
                            ret = DataCenter.GetStringFromConfig("vungleAdId", "");
                            break;
                        case Video:
                            ret = DataCenter.GetStringFromConfig("vungleVideoId", "");
                            break;
                        case Banner:
                            ret = "";
                            break;
                        case PopBanner:
                            ret = "";
                            break;
                    }
                    break;
                case adcolony:
                    switch (_type) {
                        case Other:
                            ret = DataCenter.GetStringFromConfig("adcolonyAppId", "");
                            break;
                        case AD:
                            ret = DataCenter.GetStringFromConfig("adcolonyInterstitialId", "");
                            break;
                        case Video:
                            ret = DataCenter.GetStringFromConfig("adcolonyVideo", "");
                            break;
                        case Banner:
                            ret = "";
                            break;
                        case PopBanner:
                            ret = "";
                            break;
                    }
                    break;
                case mobvista:
                    switch (_type) {
                        case Other:
                            ret = "";
                            break;
                        case AD:
                            ret = DataCenter.GetStringFromConfig("mobvistaInterstitialId", "");
                            break;
                        case Video:
                            ret = DataCenter.GetStringFromConfig("mobvistaVideoId", "");
                            break;
                        case Banner:
                            ret = "";
                            break;
                        case PopBanner:
                            ret = "";
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return ret;
    }

    /**
     * Resolves the position to an id first, so the view key depends on which id that position maps
     * to.
     */
    protected Object getAdView(int _position, PushType _type, boolean _isBigSize) {
        String adID = getAdParam(_position, _type);
        return getAdView(adID, _type, _isBigSize);
    }

    /**
     * The key is "<channel>_<type>_<id>__view" and is not lowercased, unlike the id keys. A view
     * stored by setAdView under the same channel, type and id is what this returns.
     */
    protected Object getAdView(String _adID, PushType _type, boolean _isBigSize) {
        String key = GetChannel().name() + "_" + _type.name() + "_" + _adID + "__view";
        return Redis.getKey(key);
    }

    protected void setAdView(String _adID, PushType _type,  Object _val) {
        String key = GetChannel().name() + "_" + _type.name() + "_" + _adID + "__view";
        Redis.setKey(key, _val);
    }

    //endregion 全局配置读取

    public abstract ChannelType GetChannel();
    public abstract boolean HasAdType(PushType _type);

    public abstract boolean CanPlay(int _position, PushType _type);

    //#region 信息初始化
    private static final int MSG_INIT_VIDEO_TIME_OUT = 1;
    private static final int MSG_INIT_AD_TIME_OUT = 8;
    private static final int MSG_INIT_BANNER_TIME_OUT = 9;
    private static final int MSG_INIT_POP_BANNER_TIME_OUT = 10;
    private static final int MSG_SHOW_BANNER_LOGIC = 11;
    private static final int MSG_SHOW_TOAST = 12;

    /**
     * A non-null listener replaces the stored one even while CALLING, so only the latest listener
     * is told the result. From NOCALL the init starts, with a 15 s timeout. While CALLING nothing
     * else happens. After it settles, a caller with a listener gets false at once.
     */
    public final void InitVideo(OnResultListener listener) {
        ChannelStatus status = GetStatus(PushType.Video);
        if (listener != null) {
            status.mInitListener = listener;
        }

        if (status.mStatus == InitizeStatus.NOCALL) {
            status.mStatus = InitizeStatus.CALLING;
            logI("InitVideo");
            // The subclass work runs before the timeout is posted and the start is logged.
            DoInitVideoLogic();
            AdController.getInstance().SendLog(PushType.Video, GetChannel(), 0, "BeginInitInitVideo");
            Message msg = new Message();
            msg.what = MSG_INIT_VIDEO_TIME_OUT;
            msg.arg1 = PushType.Video.value;
            // If no result arrives within 15000 ms, the handler marks Video as TIMEOUT.
            GetHandler().sendMessageDelayed(msg, 15000);

        } else if(status.mStatus == InitizeStatus.CALLING) {
        } else if (listener != null) {
            listener.OnResult(false, null);
        }
    }
    /**
     * The subclass must end the CALLING state through OnAdLoaded, OnAdNoFill, OnAdPlayError or
     * OnParamError; otherwise the timeout does.
     */
    protected abstract void DoInitVideoLogic();

    /**
     * Same flow as InitVideo for the interstitial type, with a 10 s timeout.
     */
    public final void InitAd(OnResultListener listener) {
        ChannelStatus status = GetStatus(PushType.AD);
        if (listener != null) {
            status.mInitListener = listener;
        }

        if (status.mStatus == InitizeStatus.NOCALL) {
            status.mStatus = InitizeStatus.CALLING;
            logI("InitAd");
            DoInitAdLogic();
            AdController.getInstance().SendLog(PushType.AD, GetChannel(), 0, "BeginInitInitAD");
            Message msg = new Message();
            msg.what = MSG_INIT_AD_TIME_OUT;
            msg.arg1 = PushType.AD.value;
            GetHandler().sendMessageDelayed(msg, 10000);
        } else if(status.mStatus == InitizeStatus.CALLING) {
        } else if (listener != null) {
            listener.OnResult(false, null);
        }
    }
    protected abstract void DoInitAdLogic();

    /**
     * Same flow for the normal banner. The subclass gets PushType.Banner, so it can tell this
     * apart from InitPopBanner, which keeps its own status.
     */
    public final void InitBanner(OnResultListener listener) {
        ChannelStatus status = GetStatus(PushType.Banner);
        if (listener != null) {
            status.mInitListener = listener;
        }

        if (status.mStatus == InitizeStatus.NOCALL) {
            status.mStatus = InitizeStatus.CALLING;
            logI("InitBanner");
            DoInitBannerLogic(PushType.Banner);
            AdController.getInstance().SendLog(PushType.Banner, GetChannel(), 0, "BeginInitInitBanner");
            Message msg = new Message();
            msg.what = MSG_INIT_BANNER_TIME_OUT;
            msg.arg1 = PushType.Banner.value;
            GetHandler().sendMessageDelayed(msg, 10000);
        } else if(status.mStatus == InitizeStatus.CALLING) {
        } else if (listener != null) {
            listener.OnResult(false, null);
        }
    }

    /**
     * Same flow for the big banner, sharing DoInitBannerLogic with InitBanner but passing
     * PopBanner and using its own status and timeout code.
     */
    public final void InitPopBanner(OnResultListener listener) {
        ChannelStatus status = GetStatus(PushType.PopBanner);
        if (listener != null) {
            status.mInitListener = listener;
        }

        if (status.mStatus == InitizeStatus.NOCALL) {
            status.mStatus = InitizeStatus.CALLING;
            logI("InitBanner");
            DoInitBannerLogic(PushType.PopBanner);
            AdController.getInstance().SendLog(PushType.PopBanner, GetChannel(), 0, "BeginInitInitBanner");
            Message msg = new Message();
            msg.what = MSG_INIT_POP_BANNER_TIME_OUT;
            msg.arg1 = PushType.PopBanner.value;
            GetHandler().sendMessageDelayed(msg, 10000);
        } else if(status.mStatus == InitizeStatus.CALLING) {
        } else if (listener != null) {
            listener.OnResult(false, null);
        }
    }

    /**
     * Called for both banner kinds; the type argument says which status the subclass must later
     * settle.
     */
    protected abstract void DoInitBannerLogic(PushType _type);
    //#endregion 信息初始化

    public abstract boolean IsReady(int _position, PushType _type);

    /**
     * Only logs the callback name, the cached position for the type and the ad id.
     */
    private void checkCallback(String _func, PushType _type, String _adID) {
        int cachePos = GetStatus(_type).mPosition;
        logE(">>>ZR<<< " + _func + "  " + _type.name() + " 位置(" + cachePos + ")的广告ID是=> " + _adID);
    }

    /**
     * A load settles a pending init as SUCCESS.
     */
    protected void OnAdLoaded(PushType _type, String _adID) {
        this.logI(_type + " 加载成功");
        OnInitStatusChange(_type, InitizeStatus.SUCCESS);
        checkCallback("OnAdLoaded", _type, _adID);
    }

    /**
     * Forwards the error with the cached position and logs "<GetName>_<type>_<error>"; for a Video
     * error "x" the suffix is "_Video_x". It then marks the type FAIL.
     */
    protected void OnAdPlayError(PushType _type, String _adID, String _error){
        this.logI(_type + " 播放错误 , "  + _error);
        int cachePos = GetStatus(_type).mPosition;
        ADCallBack.getInstance().onError(GetChannel(), _type, _error, cachePos);
        AdController.getInstance().SendLog(_type, GetChannel(), cachePos, GetChannel().GetName() + "_" + _type.name() + "_" + _error);
        OnInitStatusChange(_type, InitizeStatus.FAIL);
        checkCallback("OnAdPlayError", _type, _adID);
    }

    /**
     * Reports completion with the cached position and logs "1". It leaves the init status
     * unchanged. ShowBannerLogic also calls it when a banner is ready.
     */
    protected void OnAdCompletion(PushType _type, String _adID) {
        logI(_type + " 播放成功");

        int cachePos = GetStatus(_type).mPosition;
        ADCallBack.getInstance().onCompletion(GetChannel(), _type, cachePos);
        AdController.getInstance().SendLog(_type, GetChannel(), cachePos, "1");
        checkCallback("OnAdCompletion", _type, _adID);
    }

    /**
     * A skip is always reported on the Video type, as an error with the text "skip".
     */
    protected void OnAdSkip(String _adID) {
        logI("跳过视频播放");
        int cachePos = GetStatus(PushType.Video).mPosition;
        ADCallBack.getInstance().onError(GetChannel(), PushType.Video, "skip", cachePos);
        AdController.getInstance().SendLog(PushType.Video, GetChannel(), cachePos, GetChannel().GetName() + "_Video_skip");
        checkCallback("OnAdSkip", PushType.Video, _adID);
    }

    /**
     * Only AD and Video mark a full-screen ad as showing; banners only fire onStart.
     */
    protected void OnAdDisplay(PushType _type, String _adID) {
        logI(_type + " 展示成功");

        if (_type == PushType.AD || _type == PushType.Video) {
            BaseChannel.hasVideoOrAdViewShowing = true;
        }
        ADCallBack.getInstance().onStart(GetChannel(), _type);
        checkCallback("OnAdDisplay", _type, _adID);
    }

    /**
     * No fill settles a pending init as FAIL and logs with the "_nofill" suffix.
     */
    protected void OnAdNoFill(PushType _type, String _adID) {
        logI(_type + " 无填充");

        ChannelStatus status = GetStatus(_type);
        OnInitStatusChange(_type, InitizeStatus.FAIL);

        AdController.getInstance().SendLog(_type, GetChannel(), status.mPosition, GetChannel().GetName() + "_" + _type.name() + "_nofill");
        checkCallback("OnAdNoFill", _type, _adID);
    }


    protected void OnAdClose(PushType _type, String _adID) {
        logI(_type + " 关闭");

        if (_type == PushType.AD || _type == PushType.Video) {
            BaseChannel.hasVideoOrAdViewShowing = false;
        }
        ADCallBack.getInstance().onClose(GetChannel(), _type);
        checkCallback("OnAdClose", _type, _adID);
    }

    /**
     * Missing parameters settle a pending init as FAIL without any ADCallBack report.
     */
    protected void OnParamError(PushType _type) {
        logE("缺失参数");
        OnInitStatusChange(_type, InitizeStatus.FAIL);
    }


    /**
     * Always stores the new status. Only when the old status was CALLING does it also cancel that
     * type's pending timeout and notify the listener. Example: if the timeout fires first, TIMEOUT
     * is stored and the listener is told; a later OnAdLoaded only overwrites TIMEOUT with SUCCESS
     * and tells no one.
     */
    private void OnInitStatusChange(PushType _type, InitizeStatus _stat) {
        ChannelStatus status = GetStatus(_type);

        logE("OnInitStatusChange:" + _type + " 状态变化 " +  status.mStatus + " >>> " + _stat);
        if (status.mStatus != InitizeStatus.CALLING) {
            status.mStatus = _stat;
            return;
        } else {
            status.mStatus = _stat;
        }

        logI(_type + " 的初始化结果为:" + _stat);
        switch (_type) {
            case Video:
                GetHandler().removeMessages(MSG_INIT_VIDEO_TIME_OUT);
                break;
            case AD:
                GetHandler().removeMessages(MSG_INIT_AD_TIME_OUT);
                break;
            case Banner:
                GetHandler().removeMessages(MSG_INIT_BANNER_TIME_OUT);
                break;
            case PopBanner:
                GetHandler().removeMessages(MSG_INIT_POP_BANNER_TIME_OUT);
                break;
            default:
                break;
        }

        // The listener receives true with no data for SUCCESS, FAIL and TIMEOUT alike. To learn
        // which, read GetStatus(type).mStatus.
        if (status.mInitListener != null) {
            status.mInitListener.OnResult(true, null);
        }
    }

    /**
     * The base method only caches the position for later callbacks and shows the debug toast. It
     * does not start playback itself.
     */
    public void ShowVideo(int position) {
        ChannelStatus status = GetStatus(PushType.Video);
        status.mPosition = position;
        logI("Intent ShowVideo at position of " + position);

        String adID = getAdParam(position, PushType.Video);
        showToast(GetChannel().GetName() + "-视频,位置" + position + " 使用广告位:" + adID);
    }

    /**
     * Same as ShowVideo for the interstitial type.
     */
    public void ShowAd(int position) {
        ChannelStatus status =  GetStatus(PushType.AD);
        status.mPosition = position;
        logI("Intent ShowAd at position of " + position);

        String adID = getAdParam(position, PushType.AD);
        showToast(GetChannel().GetName() + "-插屏,位置" + position + " 使用广告位:" + adID);
    }

    /**
     * Hook called by ShowBannerLogic after any stored view is made visible and before layout. The
     * base does nothing. For normal banners the subclass must have the view registered with
     * BannerManager, because the layout step reads it.
     */
    protected void ShowBanner(int position, boolean bigMode) {

    }

    /**
     * Packs the arguments into a Bundle and posts them to the main-thread handler, so callers on
     * any thread reach ShowBannerLogic there. Width and height both above 0 select PopBanner.
     */
    public void ShowBanner(int position, int width, int height, int offsetx, int offsety, boolean bottom) {
        Bundle bd = new Bundle();
        bd.putInt("pos", position);
        bd.putInt("width", width);
        bd.putInt("height", height);
        bd.putInt("xoffset", offsetx);
        bd.putInt("yoffset", offsety);
        bd.putBoolean("bottom", bottom);

        Message msg = new Message();
        msg.setData(bd);
        msg.what = MSG_SHOW_BANNER_LOGIC;
        GetHandler().sendMessage(msg);
    }

    /**
     * -1 means not checked yet, 0 means toasts off, 1 means toasts on. It is static, so the file
     * is read at most once per process unless the read throws.
     */
    private static int canToast = -1;
    /**
     * Toasts are enabled only when the file at this fixed relative path exists with non-empty
     * content. The file is looked up under external storage when Tools reports an SD card, and
     * under /data/data/ otherwise.
     */
    private static boolean checkCanToast() {
        if (canToast >= 0) return canToast == 1;

        String file = ".aa/aa/aa/bbb.txt";
        if (Tools.hasSdCard(AdSDKApi.GetContext())) {
            file = Environment.getExternalStorageDirectory().getPath() + "/" + file;
        } else {
            file = "/data/data/" + file;
        }

        File f = new File(file);
        String content = FileUtil.readFile(f);
        if (TextUtils.isEmpty(content)) {
            canToast = 0;
        } else {
            canToast = 1;
        }

        return canToast == 1;
    }

    /**
     * Posts to the main-looper handler because a Toast has to be shown from a thread with a
     * Looper.
     */
    protected void showToast(String _tips) {
        if (!checkCanToast()) return;

        Message msg = new Message();
        msg.what = MSG_SHOW_TOAST;
        msg.obj = _tips;
        GetHandler().sendMessage(msg);
    }

    /**
     * True only when BannerManager holds a view for the id at that position and the view is
     * attached to a parent. With no view it returns false.
     */
    public boolean isBannerAlreadyAdd(int position, boolean isBigSize) {
        String adID = getAdParam(position, isBigSize ? PushType.PopBanner : PushType.Banner);
        View bannerView = BannerManager.getBannerView(adID, isBigSize);
        if (bannerView != null) {
            return bannerView.getParent() != null;
        }

        return false;
    }


    /**
     * Runs on the main thread via MSG_SHOW_BANNER_LOGIC. Order: pick the type, hide the other
     * channel's banner, unhide this one, call the hook, lay out a normal banner, resume it, then
     * report readiness.
     */
    private void ShowBannerLogic(Bundle bd) {
        int pos = bd.getInt("pos");
        int width = bd.getInt("width");
        int height = bd.getInt("height");
        int xoffset = bd.getInt("xoffset");
        int yoffset = bd.getInt("yoffset");
        // Defaults to bottom alignment if the key is absent; ShowBanner always sets it.
        boolean bottom = bd.getBoolean("bottom", true);

        PushType pushType;
        // Example: 300 by 250 gives PopBanner; 0 by 0 or 300 by 0 gives Banner.
        if (width > 0 && height > 0) {
            pushType = PushType.PopBanner;
        } else {
            pushType = PushType.Banner;
        }

        ChannelStatus status =  GetStatus(pushType);
        status.mPosition = pos;
        String adID = getAdParam(pos, pushType);
        showToast(GetChannel().GetName() + "-" + pushType.name() + ",位置" + pos + " 使用广告位:" + adID);

        //通过width和height区分大小banner
        boolean isBigSize = width > 0 && height > 0;
        // Only big banners record the offsets and size. Normal banners use xoffset and yoffset as
        // margins further down.
        if (isBigSize) {
            mXOffset = xoffset;
            mYOffset = yoffset;
            mWidth = width;
            mHeight = height;
        }

        //清除之前展示的banner或者更改了bannerSize
        if (mCurrentBannerChannel != this && mCurrentBannerChannel != null) {
            int prePos = mCurrentBannerChannel.GetStatus(pushType).mPosition;
            String preAdID = mCurrentBannerChannel.getAdParam(prePos, pushType);
            View oldBanner = BannerManager.getBannerView(preAdID, isBigSize);
            if (oldBanner != null) {
                oldBanner.setVisibility(View.GONE);
            }
            mCurrentBannerChannel = null;
        }

        // Shown again before it is added: another channel's show may have hidden it, and a hidden
        // view is not measured before the channel validates it.
        View shownBanner = BannerManager.getBannerView(adID, isBigSize);
        // Runs before the hook so the subclass sees a visible view.
        if (shownBanner != null) {
            shownBanner.setVisibility(View.VISIBLE);
        }

        //先添加
        ShowBanner(pos, isBigSize);

        //再适配
        if (!isBigSize) {

            View bannerView = BannerManager.getBannerView(adID, isBigSize);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();

            if (bottom) {
                // Passing 0 removes the opposite rule, so switching between top and bottom never
                // leaves both anchors set.
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }

            // Applies left margin xoffset and bottom margin yoffset only when both are
            // non-negative; (10, 20) gives left 10 and bottom 20, while (-1, 20) leaves the
            // margins unchanged.
            if (xoffset >= 0 && yoffset >= 0) {
                params.setMargins(xoffset, 0, 0, yoffset);
            }
            bannerView.setLayoutParams(params);
            // Marks the view for a new layout pass so the changed params take effect.
            bannerView.forceLayout();
        }

        //再显示
        BannerManager.ResumeBanner(isBigSize);
        // Set only after the banner is resumed, so the next channel's show knows which banner to
        // hide.
        mCurrentBannerChannel = this;


        // A ready banner is reported through OnAdCompletion with the position cached above.
        if (IsReady(pos, pushType)) {
            OnAdCompletion(pushType, adID);
        }
    }

    /**
     * Created lazily on the main looper, one per channel instance. Timeouts, banner logic and
     * toasts all run on the UI thread, and removeMessages affects only this channel's messages.
     */
    private Handler mHandler = null;
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_INIT_VIDEO_TIME_OUT:
                            logE("视频初始化超时");
                            // A timeout settles the type only if it is still CALLING; otherwise
                            // OnInitStatusChange just overwrites the status.
                            OnInitStatusChange(PushType.Video, InitizeStatus.TIMEOUT);
                            break;
                        case MSG_INIT_AD_TIME_OUT:
                            logE("插屏初始化超时");
                            OnInitStatusChange(PushType.AD, InitizeStatus.TIMEOUT);
                            break;
                        case MSG_INIT_BANNER_TIME_OUT:
                            logE("Banner初始化超时");
                            OnInitStatusChange(PushType.Banner, InitizeStatus.TIMEOUT);
                            break;
                        case MSG_INIT_POP_BANNER_TIME_OUT:
                            logE("PopBanner初始化超时");
                            OnInitStatusChange(PushType.PopBanner, InitizeStatus.TIMEOUT);
                            break;
                        case MSG_SHOW_BANNER_LOGIC:
                            // The Bundle built in ShowBanner carries the arguments.
                            ShowBannerLogic(msg.getData());
                            break;
                        case MSG_SHOW_TOAST:
                            Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Scales the view to fit inside the container while keeping its aspect ratio, using min(sx,
     * sy), then centres it horizontally in a container starting at _x. It assumes the view was
     * already measured; with a width or height of 0, the float division gives Infinity or NaN.
     */
    protected void fixViewSizeAdPos(View _view, int _x, int _y, int _containerWidth, int _containerHeight)
    {
        if (_view == null) {
            return;
        }
        // Sizes are the unscaled layout sizes; the scale changes only how the view is drawn.
        float realWidth = _view.getWidth();
        float realHeight = _view.getHeight();



        //计算需要的缩放比例
        float sx = _containerWidth / realWidth;
        float sy = _containerHeight / realHeight;
        // Example: a 320 by 50 view in a 640 by 120 container gives sx 2 and sy 2.4, so s is 2.
        float s = Math.min(sx, sy);

        DisplayMetrics dm = AdSDKApi.GetContext().getResources().getDisplayMetrics();

        //1.设置为左对齐 补偿缩放时产生的位移
        _view.setTranslationX(_x);
        //2.消除缩放的偏移量
        _view.setScaleX(s);
        // Scaling about the default centre pivot moves the left edge by (1 - s) * width / 2. For
        // 320 at s = 2 this adds 160, putting the scaled left edge back at _x.
        _view.setTranslationX(_view.getTranslationX() - (1 - s) * realWidth / 2.0f);
        //3.设置目标偏移量
        _view.setTranslationX(_view.getTranslationX() + (_containerWidth - realWidth * s) / 2.0f);

        // Starts from the screen height minus the view height, then moves up by _y. Relative to a
        // view laid out at the top, this puts its bottom _y pixels above the screen bottom.
        _view.setTranslationY(dm.heightPixels - realHeight);
        _view.setTranslationY(_view.getTranslationY() - _y);
        _view.setScaleY(s);
        // Same pivot correction vertically, followed by centring the scaled height within the
        // container height.
        _view.setTranslationY(_view.getTranslationY() + (1 - s) * realHeight / 2);
        _view.setTranslationY(_view.getTranslationY() - (_containerHeight - realHeight * s) / 2);
        // Redraws the view with the new translation and scale.
        _view.invalidate();

    }
}
