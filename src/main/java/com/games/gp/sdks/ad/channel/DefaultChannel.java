/*
 * Placeholder channel reported as ChannelType.Null. It never reports itself playable or ready and
 * claims no ad type. Its init hooks only log, and its show calls run the base behaviour and then
 * log. A single eagerly created instance is shared through GetInstance.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.ShowData;

public class DefaultChannel extends BaseChannel {

    static private DefaultChannel Instance = new DefaultChannel();

    static public DefaultChannel  GetInstance(){
        return Instance;
    }



    @Override
    public boolean     CanPlay(int position, ShowData.PushType _type)  {
        // Always false, so callers never choose this channel to show anything.
        return false;
    }

    @Override
    public boolean     IsReady(int position, ShowData.PushType _type){
        return false;
    }

    @Override
    public boolean  HasAdType(ShowData.PushType type) {
        return false;
    }

    @Override
    protected void DoInitAdLogic() {
        logI("DoInitAdLogic");
    }

    @Override
    protected void DoInitVideoLogic() {
        logI("DoInitVideoLogic");
    }

    @Override
    protected void DoInitBannerLogic(ShowData.PushType type) {
        logI("DoInitBannerLogic");
    }


    @Override
    public void    ShowAd(int position){
        super.ShowAd(position);
        Logger.i("DefaultChannel ShowAd");
    }


    @Override
    public void    ShowVideo(int position){
        super.ShowVideo(position);
        Logger.i("DefaultChannel ShowVideo");
    }

    @Override
    public ChannelType GetChannel()
    {
        // Reports Null, the same value ChannelManager treats as "no channel".
        return ChannelType.Null;
    }
}
