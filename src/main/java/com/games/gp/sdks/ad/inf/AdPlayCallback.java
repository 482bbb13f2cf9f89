/*
 * Events a channel reports while it plays an ad, each naming the channel and ad type; completion
 * and error also carry the ad position, and error a reason text.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

public interface AdPlayCallback {
    void onStart(ChannelType _channel, PushType _type);

    void onCompletion(ChannelType _channel, PushType _type, int position);

    void onClose(ChannelType _channel, PushType _type);

    void onError(ChannelType _channel, PushType _type, String reason, int position);
}
