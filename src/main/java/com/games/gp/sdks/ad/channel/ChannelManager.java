/*
 * Keeps, for each push type, an ordered list of ad channels that have asked to be initialized, and
 * runs their initialization one channel at a time. AddChannel fills the lists. StartInit then
 * starts four separate chains, one each for AD, Video, Banner and PopBanner. Each chain takes the
 * head of its list, removes it, and calls that channel's matching init method. The init callback
 * calls InitNext again, so the next channel starts only after the previous one reports. Each chain
 * consumes its list until the list is empty.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {
    /**
     * Per-type queue of channels in registration order; InitNext drains it, so a fully run chain
     * leaves its list empty.
     */
    private  static HashMap<ShowData.PushType, List<ChannelType>> maps = new HashMap<ShowData.PushType, List<ChannelType>>();

    public  static void AddChannel(ShowData.PushType _pushType, ChannelType _channel){
        // VIP users get no AD, Banner or PopBanner channels, so those init chains end at once;
        // Video channels are still queued.
        if(AdSDKApi.IsVip() && ((_pushType == ShowData.PushType.AD) || (_pushType == ShowData.PushType.Banner) || (_pushType == ShowData.PushType.PopBanner))){
            return;
        }
        if(_channel == ChannelType.Null){return;}
        if( !maps.containsKey(_pushType) ){maps.put(_pushType,new ArrayList<>());}
        List<ChannelType> list = maps.get(_pushType);
        // Duplicates are ignored, so each channel is initialized at most once per type, in the
        // order it was first added.
        if(!list.contains(_channel)){list.add(_channel);}
    }

    private static void RemoveChannel(ShowData.PushType _pushType, ChannelType _type){
       // Called only after GetNextChannel returned a real channel, so the list for this type
       // exists.
       maps.get(_pushType).remove(_type);
    }

    /**
     * Peeks at the head without removing it; returns Null when the type was never registered or
     * its list is drained.
     */
    private static ChannelType GetNextChannel(ShowData.PushType _type){
        if(!maps.containsKey(_type)){return ChannelType.Null;}
        List<ChannelType> datas = maps.get(_type);
        if(datas.size()==0){return ChannelType.Null;}
        return datas.get(0);
    }


    /// 执行初始化逻辑
    public static void   StartInit(){
        // The four chains run independently; one type's slow init does not hold back the others.
        InitNext(ShowData.PushType.AD);
        InitNext(ShowData.PushType.Video);
        InitNext(ShowData.PushType.Banner);
        InitNext(ShowData.PushType.PopBanner);
    }

    private static void InitNext(ShowData.PushType _type){
        final ChannelType channel = GetNextChannel(_type);
        if(channel == ChannelType.Null) {
            Logger.e("[InitChannel]" + _type + " 初始化结果");
        }else{
            Logger.e("[InitChannel]开始初始化 : " + channel + "(" + _type+")");
        }
        if(channel == ChannelType.Null){return;}
        // The channel is removed before its init starts, so the callback's InitNext sees the next
        // channel rather than restarting this one forever.
        RemoveChannel(_type,channel);
        switch (_type){
            case AD:
                GetChannel(channel).InitAd(new OnResultListener() {
                    @Override
                    public void OnResult(boolean value, Object extra) {
                        Logger.i("[InitChannel]"+_type+" 插屏初始化结果: "+value);
                        // The chain advances whatever the result value is; it stalls only if the
                        // channel never calls back.
                        InitNext(_type);
                    }
                });
                break;
            case Banner:
                GetChannel(channel).InitBanner(new OnResultListener() {
                    @Override
                    public void OnResult(boolean value, Object extra) {
                        Logger.i("[InitChannel]"+_type+" Banner初始化结果: "+value);
                        InitNext(_type);
                    }
                });
                break;
            case Video:
                GetChannel(channel).InitVideo(new OnResultListener() {
                    @Override
                    public void OnResult(boolean value, Object extra) {
                        Logger.i("[InitChannel]"+_type+" 视频初始化结果: "+value);
                        InitNext(_type);
                    }
                });
                break;
            case PopBanner:
                GetChannel(channel).InitPopBanner(new OnResultListener() {
                    @Override
                    public void OnResult(boolean value, Object extra) {
                        Logger.i("[InitChannel]"+_type+" PopBanner初始化结果: "+value);
                        InitNext(_type);
                    }
                });
                break;
        }
    }


    /// 获取广告点管理器
    public static BaseChannel        GetChannel(ChannelType _channel){
        // Each ChannelType value supplies its own channel instance.
        return _channel.Manager();
    }
}
