/*
 * A single instance, created on the first getInstance call, receives play results from the
 * channels and passes them on to AdController. Completion records the play count and then reports
 * success, errors report failure, and start and close are ignored.
 */
package com.games.gp.sdks.ad.inf.impl;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.ShowData;

public class ADCallBack implements AdPlayCallback {

    private static ADCallBack _instance=null;

    private ADCallBack(){
    }

    public static ADCallBack getInstance(){
        if(_instance==null){
            _instance =new ADCallBack();
        }
        return _instance;
    }

    @Override
    public void onStart(ChannelType _channel, ShowData.PushType _type)
    {

    }

    @Override
    public void onCompletion(ChannelType _channel, ShowData.PushType _type, int position)
    {
        // The channel's play count is recorded before success is reported. ShowData.Parse compares
        // this count against each channel's max times when it decides which channels to register.
        AdController.getInstance().addChannelTimes(_channel, _type, position);
        AdController.getInstance().OnPlaySuccess(_type, position);
    }

    @Override
    public void onClose(ChannelType _channel, ShowData.PushType _type)
    {

    }

    @Override
    public void onError(ChannelType _channel, ShowData.PushType _type, String reason, int position)
    {
        // Only the type and position are forwarded; the channel and reason are dropped.
        AdController.getInstance().OnPlayFailed(_type, position);
    }
}
